/*
 * Drives an external scan-decoding service through broadcasts and reads its state from a content
 * provider. Code obtains the single shared instance from getInstance. connect must run first to
 * register one receiver, which turns incoming result, failure, control and key broadcasts into
 * DecoderListener calls or new scan commands. Outgoing commands are broadcasts carrying a command
 * extra and this app's package name, all sent by sendControlIntent. When the provider reports
 * foreground mode, connect and disconnect skip starting, commanding and waiting on the service;
 * disconnect otherwise blocks while polling the provider, then unregisters the receiver.
 */
package app.scan;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class DecoderHelper {
   private static String TAG = "DecoderHelper";
   private static DecoderHelper instance = null;
   private Context context = null;
   private boolean isConnected = false;
   /**
    * Gate for hardware key broadcasts; starts false.
    */
   private boolean mIsScanKeyEnabled = false;
   /**
    * Explicit intent naming the scan service component; connect starts it in background mode.
    */
   private Intent mScanServiceIntent;
   /**
    * Tracks receiver registration so connect does not register twice; cleared only when
    * unregistering succeeds.
    */
   private boolean registered = false;
   /**
    * Runs for each matching broadcast. The checks are separate ifs, but each tests a different
    * action, so one intent takes at most one branch.
    */
   private BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         // Extras missing from the intent default to zero; the result is delivered only when a
         // callback is set.
         if(DecoderHelper.this.callback != null && intent.getAction().equals("com.android.receive_scan_action")) {
            Log.d(DecoderHelper.TAG, "mResultReceiver receive_scan_action receive=" + intent.getStringExtra("data"));
            DecoderHelper.this.callback.onDecodeTwoResultCallback(new DecodeResult2(intent.getStringExtra("data"), intent.getByteExtra("aimId", (byte)0), intent.getByteExtra("codeId", (byte)0), intent.getIntExtra("length", 0), intent.getByteExtra("aimModifier", (byte)0), intent.getLongExtra("decodeTime", 0L)));
         }

         if(DecoderHelper.this.callback != null && intent.getAction().equals("com.android.receive_scan_fail_action")) {
            DecoderHelper.this.callback.onDecoderFailed(intent.getIntExtra("failType", 0), intent.getStringExtra("failDetail"));
         }

         // Control messages carry their event name in the command extra; connection events reach
         // the callback only when one is set.
         if(intent.getAction().equals("com.eastaeon.receive_scan_control_action")) {
            String command = intent.getStringExtra("command");
            Log.d(DecoderHelper.TAG, "mResultReceiver command=" + command);
            if(command.equals("isScaning")) {
               ;
            }

            // When the service announces readiness in background mode, the receiver replies with a
            // connect command naming this package; in foreground mode the message is ignored.
            if(command.equals("onDecoderServiceReady")) {
               if(DecoderHelper.this.isForegroundMode()) {
                  return;
               }

               Intent connectIntent = new Intent("com.eastaeon.scan_service_control_action");
               connectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               connectIntent.putExtra("command", "connect");
               connectIntent.putExtra("packageName", DecoderHelper.this.context.getPackageName());
               DecoderHelper.this.sendControlIntent(connectIntent);
            }

            if(command.equals("onDecoderDisconnected") && DecoderHelper.this.callback != null) {
               DecoderHelper.this.callback.onDecoderDisconnected();
            }

            if(command.equals("onStartDecoderDisconnect") && DecoderHelper.this.callback != null) {
               DecoderHelper.this.callback.onStartDecoderDisconnect();
            }

            if(command.equals("onDecoderConnected") && DecoderHelper.this.callback != null) {
               DecoderHelper.this.callback.onDecoderConnected();
            }

            if(command.equals("onStartDecoderConnect") && DecoderHelper.this.callback != null) {
               DecoderHelper.this.callback.onStartDecoderConnect();
            }
         }

         // Key events are acted on only while mIsScanKeyEnabled is true. Keycodes 284 and 285
         // request one throttled scan; 286 starts a scan when the provider reports a connection
         // and stops scanning otherwise; other codes do nothing.
         if(intent.getAction().equals("com.eastaeon.scankey.KEY_DOWN") && DecoderHelper.this.mIsScanKeyEnabled) {
            switch(intent.getIntExtra("keycode", 0)) {
            case 284:
            case 285:
               DecoderHelper.this.startScanOnce();
               break;
            case 286:
               if(DecoderHelper.this.isConnected()) {
                  DecoderHelper.this.startScan();
               } else {
                  DecoderHelper.this.stopScan();
               }
            }
         }

      }
   };
   /**
    * Listener for results and service events; while it is null, broadcasts are still received, but
    * result, failure and connection events are dropped.
    */
   private DecoderListener callback;
   private ContentResolver resolver;
   /**
    * Provider URI queried for the connection and foreground-mode flags.
    */
   private Uri uri;
   /**
    * Static millisecond budget used by waitForDisconnect; disconnect resets it before each poll
    * loop.
    */
   private static long waitedMillis = 0L;

   /**
    * Private, so instances come only from getInstance.
    */
   private DecoderHelper(Context mContext) {
      this.context = mContext;
      this.mScanServiceIntent = new Intent();
      this.mScanServiceIntent.setComponent(new ComponentName("com.eastaeon.scandecoderservice", "com.eastaeon.scandecoderservice.ScanService"));
      if(mContext == null) {
         Log.e(TAG, "DecoderHelper mContext args is null!!!");
      }

      // The resolver and provider URI are fixed here; every state query goes through them.
      this.resolver = mContext.getContentResolver();
      this.uri = Uri.parse("content://com.eastaeon.scandecoderservice.ScanServiceContentProvider");
   }

   /**
    * Lazily creates one shared helper; the Context from the first call is kept and later arguments
    * are ignored.
    */
   public static DecoderHelper getInstance(Context context) {
      if(instance == null) {
         instance = new DecoderHelper(context);
      }

      return instance;
   }

   /**
    * Returns false and does nothing when already registered; otherwise it registers the receiver
    * for the four actions and returns true.
    */
   public boolean connect() {
      Log.d(TAG, "connect() sdk version=12,sdk versiontime=2018-03-23 broadcast ContentResolver KeyEvent ForegroundMode");
      if(this.registered) {
         return false;
      } else {
         IntentFilter intentFilter = new IntentFilter();
         intentFilter.addAction("com.android.receive_scan_action");
         intentFilter.addAction("com.android.receive_scan_fail_action");
         intentFilter.addAction("com.eastaeon.receive_scan_control_action");
         intentFilter.addAction("com.eastaeon.scankey.KEY_DOWN");
         this.context.registerReceiver(this.receiver, intentFilter);
         this.registered = true;
         // In background mode the service is started explicitly and the caller is blocked 300 ms
         // so it can come up; in foreground mode only the receiver is registered.
         if(!this.isForegroundMode()) {
            this.context.startService(this.mScanServiceIntent);

            try {
               Log.d(TAG, "wait Connecting");
               Thread.sleep(300L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }

         return true;
      }
   }

   /**
    * Does nothing unless connect registered the receiver.
    */
   public void disconnect() {
      if(this.registered) {
         // Background mode sends disconnect, waits 300 ms, then polls until waitForDisconnect
         // returns true, blocking the calling thread for up to about 5 more seconds.
         if(!this.isForegroundMode()) {
            Log.d(TAG, "disconnect()");
            Intent disconnectIntent = new Intent("com.eastaeon.scan_service_control_action");
            disconnectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            disconnectIntent.putExtra("command", "disconnect");
            disconnectIntent.putExtra("packageName", this.context.getPackageName());
            this.sendControlIntent(disconnectIntent);
            // Resetting the shared budget gives this disconnect a full wait.
            waitedMillis = 0L;

            try {
               Log.d(TAG, "sleep wait disconnect ");
               Thread.sleep(300L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            while(!this.waitForDisconnect()) {
               ;
            }
         }

         // If unregistering throws, registered stays true, so a later disconnect tries again.
         try {
            this.context.unregisterReceiver(this.receiver);
            this.registered = false;
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   // Polls in 10 ms steps; gives up after about 5 seconds of waiting.
   public boolean waitForDisconnect() {
      // If getType reports disconnected, the method sleeps 10 ms and asks getStreamTypes with
      // filter "1". A first entry of "0" means keep waiting, and any other answer ends the wait.
      // If the service is still connected, each call sleeps 10 ms and ends only once the budget
      // passes 5000 ms, which takes 501 polls from zero.
      if(!this.isConnected()) {
         if(waitedMillis > 5000L) {
            return true;
         } else {
            try {
               Log.d(TAG, "sleep wait isDisconnect maxSleepTime=" + waitedMillis);
               waitedMillis += 10L;
               Thread.sleep(10L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            String[] streamTypes = this.resolver.getStreamTypes(this.uri, "1");
            return streamTypes != null && streamTypes.length > 0 && "0".equals(streamTypes[0])?false:true;
         }
      } else {
         try {
            waitedMillis += 10L;
            Thread.sleep(10L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
         return waitedMillis > 5000L;
      }
   }

   /**
    * Reads getStreamTypes with filter "isforegroundmode". Any first entry other than "0" means
    * true, and a null or empty answer means false. The query's cursor is closed unread before
    * asking.
    */
   public boolean isForegroundMode() {
      Cursor cursor = this.resolver.query(this.uri, null, null, null, null);
      if(cursor != null) cursor.close();
      String[] isForegroundModes = this.resolver.getStreamTypes(this.uri, "isforegroundmode");
      if(isForegroundModes != null && isForegroundModes.length > 0) {
         Log.d(TAG, "isForegroundMode() =" + isForegroundModes[0]);
         return !"0".equals(isForegroundModes[0]);
      } else {
         return false;
      }
   }

   // The provider reports the connection state through the MIME type of its URI.
   public boolean isConnected() {
      // As in isForegroundMode, a query is made and closed first. Only the type string decides the
      // result: any value other than "0", including null, counts as connected.
      Cursor cursor = this.resolver.query(this.uri, null, null, null, null);
      if(cursor != null) cursor.close();
      this.isConnected = !"0".equals(this.resolver.getType(this.uri));
      return this.isConnected;
   }

   /**
    * Reboot and shutdown use a separate settings action with a sys_operation extra instead of the
    * scan control command.
    */
   public void reboot() {
      Intent rebootIntent = new Intent("com.android.service_settings");
      rebootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      rebootIntent.putExtra("sys_operation", "reboot");
      rebootIntent.putExtra("packageName", this.context.getPackageName());
      this.sendControlIntent(rebootIntent);
   }

   /**
    * Every outgoing command leaves as a plain broadcast through this method.
    */
   public void sendControlIntent(Intent intent) {
      this.context.sendBroadcast(intent);
   }

   public void setCallback(DecoderListener callback) {
      this.callback = callback;
   }

   public void shutdown() {
      Intent intent = new Intent("com.android.service_settings");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("sys_operation", "shutdown");
      intent.putExtra("packageName", this.context.getPackageName());
      this.sendControlIntent(intent);
   }

   /**
    * startScan and stopScan send their commands unthrottled, unlike startScanOnce.
    */
   public void startScan() {
      Intent startScanIntent = new Intent("com.eastaeon.scan_service_control_action");
      startScanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startScanIntent.putExtra("command", "startScan");
      startScanIntent.putExtra("packageName", this.context.getPackageName());
      this.sendControlIntent(startScanIntent);
   }
   /**
    * Static, so the 300 ms throttle is shared by every caller in the process.
    */
   private static long lastScanTime = 0L;
   public void startScanOnce() {
      // A request is dropped silently if it comes less than 300 ms after the last accepted one:
      // after an accepted call at 1000 ms, a call at 1200 ms is ignored and one at 1300 ms is
      // sent.
      if(System.currentTimeMillis() - lastScanTime >= 300L) {
         lastScanTime = System.currentTimeMillis();
         Intent startScanOnceIntent = new Intent("com.eastaeon.scan_service_control_action");
         startScanOnceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         startScanOnceIntent.putExtra("command", "startScanOneTimes");
         startScanOnceIntent.putExtra("packageName", this.context.getPackageName());
         this.sendControlIntent(startScanOnceIntent);
      }
   }

   public void stopScan() {
      Intent stopScanIntent = new Intent("com.eastaeon.scan_service_control_action");
      stopScanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      stopScanIntent.putExtra("command", "stopScan");
      stopScanIntent.putExtra("packageName", this.context.getPackageName());
      this.sendControlIntent(stopScanIntent);
   }
}
