/*
 * Adapts one device model to PDASupplier. On API level 28 and above, most controls go to the
 * DeviceApplicationManager, DeviceRestrictionManager and DeviceControlManager singletons. On older
 * releases they go to an MDMApi instance instead, and isAndroid9 makes that choice again on every
 * call. Scanning is handed to a NewActApiScanner built in the constructor, and onDestroy clears
 * its callback. The machine code is read and written through NvUtils, a content-provider wrapper,
 * on the newer path and through readSN/writeSn, a second content provider, on the older one.
 * Several controls only store a flag in memory or do nothing.
 */
package norbeto.android.app.pda;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.action.actionmdm.MDMApi;
import com.action.mdm.sdk.DeviceApplicationManager;
import com.action.mdm.sdk.DeviceControlManager;
import com.action.mdm.sdk.DeviceRestrictionManager;
import com.action.mdm.sdk.IApplicationInstallObserver;

import java.io.File;
import java.io.IOException;

import norbeto.android.app.PDAException;
import norbeto.android.app.ScannerModel;
import norbeto.android.app.Utils;
import norbeto.android.app.provider.PDAHelper;
import norbeto.android.app.scanner.NewActApiScanner;
import norbeto.android.app.scanner.Scanner;
import norbeto.android.sdk.PDALog;

public class NorbetoH702 implements PDASupplier {

    private static final String TAG = "NorbetoH702";

    private final Context context;
    /**
     * Created once in the constructor and returned by getScanner. getScannerModel also reads from
     * it, and onDestroy detaches its callback.
     */
    private NewActApiScanner scanner;

    /**
     * Intent extra key carrying defaultOpen. It is added only in the API 24+ install branch, never
     * in the pre-24 branch.
     */
    private static final String DEFAULT_OPEN = "default_open";

    /**
     * Built on every API level because setIndicatorLightStatus calls it unconditionally. The other
     * controls use it only below API 28.
     */
    private MDMApi mdmApi;
    /**
     * This flag and usbDebugEnabled live only in memory: their setters and getters touch no device
     * API, and onCreate resets both to false.
     */
    private boolean autoScreenLockEnabled;
    private boolean usbDebugEnabled;

    public NorbetoH702(Context context) {
        this.context = context;
        this.scanner = new NewActApiScanner(context);
        this.mdmApi = new MDMApi(getContext());
    }

    /**
     * True for API 28 and up, since O_MR1 is 27. Every is/set pair below branches on it, so a
     * getter always reads from the same backend its setter wrote to.
     */
    private boolean isAndroid9() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1;
    }

    @Override
    public int getPlatform() {
        return 11;
    }

    @Override
    public PDAHelper getPDAHelper() {
        // Always null, so callers must handle a missing helper.
        return null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Scanner getScanner() {
        return scanner;
    }

    @Override
    public ScannerModel getScannerModel() {
        return scanner.getScannerModel();
    }

    /**
     * On API 28+ the SDK installs the APK directly and passes defaultOpen through. The result only
     * reaches the log, so the caller learns nothing of success or failure.
     */
    @Override
    public void installApkWithSilence(String absolutePath, boolean defaultOpen) {
        if (isAndroid9()) {
            DeviceApplicationManager.getInstance().installPackage(absolutePath, new IApplicationInstallObserver() {
                @Override
                public IBinder asBinder() {
                    // The observer is passed as a plain object, so it returns no binder.
                    return null;
                }

                @Override
                public void onApplicationInstalled(String packageName, int result, String message, Bundle extras) throws RemoteException {
                    Log.d(TAG, "apk安装：" + packageName + " " + message);
                }
            }, defaultOpen);
        } else {
            // A fixed name in the app's private files directory, so each install overwrites the
            // previous tmp.apk.
            String path = context.getFilesDir().getAbsolutePath() + File.separator + "tmp.apk";
            try {
                Utils.copyFile(absolutePath, path);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // A failed copy ends the install, so an earlier tmp.apk is not installed in its place.
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            Uri uri;
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // NEW_TASK is required because the stored context need not be an Activity, and
            // starting an activity from a non-Activity context without it throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 判读版本是否在7.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                Log.w(TAG, "版本大于 N ，开始使用 fileProvider 进行安装…");

                // Lets the activity that receives the content URI open the copied file, which it
                // couldn't read otherwise because it sits in private storage.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(DEFAULT_OPEN, defaultOpen);
                // getUriForFile throws IllegalArgumentException if the authority's configured
                // paths don't cover the files directory.
                uri = FileProvider.getUriForFile(context, "com.example.otg.otgmaster.fileprovider", file);
            } else {

                Log.w(TAG, "正常进行安装…");
                // A plain file URI; this branch sets no default_open extra.
                uri = Uri.fromFile(file);
            }
            // Non-standard MIME type: startActivity throws ActivityNotFoundException unless some
            // installed activity declares this type in its intent filter.
            intent.setDataAndType(uri, "application/vnd.android.package-archive-silence");
            context.startActivity(intent);
        }
    }

    @Override
    public void setInstallThirdPackagesAllowable(boolean allowable) {
        // Does nothing on API 28+. Older releases invert the flag, so allowable=false becomes
        // setDisableInstallAllApk(true).
        if (isAndroid9()) {
            //not support
        } else {
            mdmApi.setDisableInstallAllApk(!allowable);
        }
    }

    @Override
    public boolean isAllowInstallThirdPackages() {
        // On API 28+ this returns true whatever the device state, matching the no-op setter above.
        if (isAndroid9()) {
            //not support
            return true;
        } else {
            return !mdmApi.isDisableInstallAllApk();
        }
    }

    @Override
    public void setSystemScanEnabled(boolean start, boolean notice) {
        //不支持
    }

    @Override
    public void setTouchScreenEnabled(boolean enable) {
        //不支持
    }

    @Override
    public boolean isTouchScreenEnabled() {
        //不支持
        return true;
    }

    @Override
    public void setStatusBarExpandEnabled(boolean enabled) {
        // Restrictions are phrased as prohibitions, so enabled=false sets "disallow_statusbar" to
        // true; the MDM path inverts the same way.
        if (isAndroid9()) {
            DeviceRestrictionManager.getInstance().setRestriction("disallow_statusbar", !enabled);
        } else {
            mdmApi.setDisableStatusBar(!enabled);
        }
    }

    @Override
    public boolean isStatusBarExpandEnabled() {
        if (isAndroid9()) {
            return !DeviceRestrictionManager.getInstance().hasRestriction("disallow_statusbar");
        } else {
            return !mdmApi.isDisableStatusBar();
        }
    }

    @Override
    public void setHomeButtonEnabled(boolean enabled) {
        // Only the API 28+ path inverts. For example, enabled=false gives
        // setRestriction("disallow_home", true) there but setVirtualKeyEnable("home", false) on
        // older releases.
        if (isAndroid9()) {
            DeviceRestrictionManager.getInstance().setRestriction("disallow_home", !enabled);
        } else {
            mdmApi.setVirtualKeyEnable("home", enabled);
        }
    }

    @Override
    public boolean isHomeButtonEnabled() {
        if (isAndroid9()) {
            return !DeviceRestrictionManager.getInstance().hasRestriction("disallow_home");
        } else {
            return mdmApi.hasVirtualKeyEnable("home");
        }
    }

    /**
     * 设置是否允许使用返回键
     *
     * @param enabled true，允许
     */
    @Override
    public void setBackButtonEnabled(boolean enabled) {
        if (isAndroid9()) {
            DeviceRestrictionManager.getInstance().setRestriction("disallow_back", !enabled);
        } else {
            mdmApi.setVirtualKeyEnable("back", enabled);
        }
    }

    /**
     * 判断是否允许使用返回键
     */
    @Override
    public boolean isBackButtonEnabled() {
        if (isAndroid9()) {
            return !DeviceRestrictionManager.getInstance().hasRestriction("disallow_back");
        } else {
            return mdmApi.hasVirtualKeyEnable("back");
        }
    }

    @Override
    public void setRecentButtonEnabled(boolean enabled) {
        // On API 28+ this and setMenuButtonEnabled write the same "disallow_switch" restriction,
        // so changing one also changes what both getters report.
        if (isAndroid9()) {
            DeviceRestrictionManager.getInstance().setRestriction("disallow_switch", !enabled);
        } else {
            mdmApi.setVirtualKeyEnable("app_switch", enabled);
        }
    }

    @Override
    public boolean isRecentButtonEnabled() {
        if (isAndroid9()) {
            return !DeviceRestrictionManager.getInstance().hasRestriction("disallow_switch");
        } else {
            return mdmApi.hasVirtualKeyEnable("app_switch");
        }
    }

    @Override
    public void setMenuButtonEnabled(boolean enabled) {
        if (isAndroid9()) {
            DeviceRestrictionManager.getInstance().setRestriction("disallow_switch", !enabled);
        } else {
            mdmApi.setVirtualKeyEnable("menu", enabled);
        }
    }

    @Override
    public boolean isMenuButtonEnabled() {
        if (isAndroid9()) {
            return !DeviceRestrictionManager.getInstance().hasRestriction("disallow_switch");
        } else {
            return mdmApi.hasVirtualKeyEnable("menu");
        }
    }

    @Override
    public void shutdown() {
        if (isAndroid9()) {
            DeviceControlManager.getInstance().deviceShutDown();
        } else {
            mdmApi.shutdown();
        }
    }

    @Override
    public void reboot() {
        if (isAndroid9()) {
            DeviceControlManager.getInstance().deviceReboot();
        } else {
            mdmApi.reboot();
        }
    }

    @Override
    public void setBrowserEnabled(boolean enabled) {
        //不支持
    }

    /**
     * 配置开机按键状态
     *
     * @param status KPD_KEYPAD_WAKE_UP 可以唤醒设备，KPD_KEYPAD_NO_WAKE_UP 不可以唤醒唤醒
     */
    @Override
    public void configKeyWakeUp(int status) {
        //H702没有唤醒设置
    }

    /**
     * 判断是否开启自动锁定。如果处于自动锁定状态，则不需要进行键盘锁的控制
     */
    @Override
    public boolean isAutoScreenLockEnabled() {
        // Reports only the stored field, not any device setting.
        return autoScreenLockEnabled;
    }


    /**
     * 设置自动锁定的状态
     */
    @Override
    public void setAutoScreenLockEnabled(boolean enabled) {
        this.autoScreenLockEnabled = enabled;
    }

    /**
     * 获取键盘唤醒状态
     *
     * @return KPD_KEYPAD_WAKE_UP：键盘可以唤醒主板工作，KPD_KEYPAD_NO_WAKE_UP：键盘不可以唤醒主板工作，KPD_KEYPAD_LAZY_WAKE_UP：键盘不可以唤醒主板工作
     */
    @Override
    public int getKeyWakeUpStatus() {
        //不支持
        return 1;
    }

    /**
     * 设备系统时间
     *
     * @param time 系统时间，与System.currentTimeMillis() 一致
     */
    @Override
    public void setSystemTime(long time) {
        // Ignored on API 28+. Older releases pass the millisecond value to MDMApi.
        if (isAndroid9()) {
            //not support
        } else {
            mdmApi.setTime(time);
        }
    }

    @Override
    public boolean isUsbDebuggable() {
        return usbDebugEnabled;
    }

    /**
     * 是否可USB调试
     */
    @Override
    public void setUsbDebugEnabled(boolean enabled) {
        this.usbDebugEnabled = enabled;
    }

    @Override
    public String getLibraryVersion() {
        return "2.2.8";
    }

    /**
     * 设置指示灯状态
     *
     * @param light  灯
     * @param enable 是否打开
     */
    @Override
    public void setIndicatorLightStatus(int light, boolean enable) {
        // With enable=true, lights 1, 2 and 3 become setTricolor 0, 2 and 1, and any other light
        // number does nothing. With enable=false, setTricolor(3) is sent whatever light is.
        if (enable) {
            switch (light) {
                case 1:
                    mdmApi.setTricolor(0);
                    break;
                case 2:
                    mdmApi.setTricolor(2);
                    break;
                case 3:
                    mdmApi.setTricolor(1);
                    break;
            }
        } else {
            mdmApi.setTricolor(3);
        }
    }

    @Override
    public String getMachineCode() {
        // Fallback chain: the NV item (API 28+) or the SN provider (older releases), then
        // Build.getSerial on API 26+ if the result is still empty.
        String machineCode;
        if (isAndroid9()) {
            int nvItem = 6854;
            machineCode = NvUtils.readNvStr(context, nvItem);
            if (TextUtils.isEmpty(machineCode)) {
                //重试一次
                SystemClock.sleep(100);
                machineCode = NvUtils.readNvStr(context, nvItem);
            }
        } else {
            // readSN throws PDAException when its provider is missing. That escapes this method
            // before the Build.getSerial fallback is reached.
            machineCode = readSN();
        }
        machineCode = Utils.notNullValue(machineCode);
        if (TextUtils.isEmpty(machineCode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            machineCode = Build.getSerial();
        }
        return Utils.notNullValue(machineCode);
    }

    @Override
    public void setMachineCode(String machineCode) {
        // Uses the same NV item as getMachineCode. The NV write pads the value to 20 characters
        // and its boolean result is dropped. writeSn rejects empty input with
        // IllegalArgumentException.
        if (isAndroid9()) {
            int nvItem = 6854;
            NvUtils.writeNv(context, nvItem, machineCode);
        } else {
            writeSn(machineCode);
        }
    }

    @Override
    public void onCreate() {
        // Runs on each start, so both in-memory flags always begin false whatever the previous
        // values were.
        if (usbDebugEnabled) {
            setUsbDebugEnabled(false);
        }
        if (autoScreenLockEnabled) {
            setAutoScreenLockEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        this.scanner.setScannerCallback(null);
    }

    /**
     * Static helpers over the NV content provider. Each call acquires a client, invokes a named
     * provider method with the item number under "nv_item" and any value under "nv_value", and
     * releases the client in finally. A missing provider yields false or null instead of an
     * exception.
     */
    private static class NvUtils {

        private static final String METHOD_WRITE_STR = "write_str";
        private static final String METHOD_WRITE_BYTES = "write_bytes";
        private static final String METHOD_READ_STR = "read_str";
        private static final String METHOD_READ_BYTES = "read_bytes";
        private static final String METHOD_DEBUG = "debug";

        private static final String KEY_NV_ITEM = "nv_item";
        private static final String KEY_NV_VALUE = "nv_value";

        private static final Uri NV_URI = Uri.parse("content://com.action.nvprovider.api");

        /**
         * debug
         */
        public static void setDebug(Context context, boolean isDebug) {
            // Sends the flag under the "debug" key itself rather than under nv_value.
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(NV_URI);
            if (client != null) {
                Bundle extras = new Bundle();
                extras.putBoolean(METHOD_DEBUG, isDebug);
                try {
                    client.call(METHOD_DEBUG, null, extras);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    client.release();
                }
            }
        }

        /**
         * 写字符串
         */
        public static boolean writeNv(Context context, int key, String value) {
            boolean result = false;
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(NV_URI);
            // nv存储时用空格填充到20位
            StringBuilder builder = new StringBuilder(value);
            // For example, "abc" has length 3, so 17 spaces are appended to make 20 characters. A
            // value of 20 or more characters skips the loop and is stored unpadded.
            int length = value.length();
            for (int i = 0; i < 20 - length; i++) {
                builder.append(" ");
            }
            if (client != null) {
                Bundle extras = new Bundle();
                extras.putInt(KEY_NV_ITEM, key);
                extras.putString(KEY_NV_VALUE, builder.toString());
                try {
                    Bundle callResult = client.call(METHOD_WRITE_STR, null, extras);
                    // Success means only that the provider returned a bundle; its contents are not
                    // inspected. A RemoteException leaves the result false.
                    if (callResult != null) {
                        result = true;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    client.release();
                }
            }
            return result;
        }

        /**
         * 写bytes
         */
        public static boolean writeNv(Context context, int key, byte[] value) {
            boolean result = false;
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(NV_URI);
            if (client == null) {
                return false;
            }
            Bundle extras = new Bundle();
            extras.putInt(KEY_NV_ITEM, key);
            extras.putByteArray(KEY_NV_VALUE, value);
            try {
                Bundle callResult = client.call(METHOD_WRITE_BYTES, null, extras);
                if (callResult != null) {
                    result = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                client.release();
            }
            return result;
        }

        /**
         * 读取字符串
         */
        public static String readNvStr(Context context, int key) {
            String result = null;
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(NV_URI);
            if (client == null) {
                return null;
            }
            Bundle extras = new Bundle();
            extras.putInt(KEY_NV_ITEM, key);
            try {
                Bundle bundle = client.call(METHOD_READ_STR, null, extras);
                // The trim below strips the padding that writeNv added, so a round trip returns
                // the original text unless that text had its own leading or trailing spaces.
                if (bundle != null) {
                    result = bundle.getString(KEY_NV_VALUE);
                    if (result != null) {
                        result = result.trim();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                client.release();
            }
            return result;
        }

        /**
         * 读取bytes
         */
        public static byte[] readNvBytes(Context context, int key) {
            // Mirrors readNvStr but returns the raw array, with no trimming.
            byte[] result = null;
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(NV_URI);
            if (client == null) {
                return null;
            }
            Bundle extras = new Bundle();
            extras.putInt(KEY_NV_ITEM, key);
            try {
                Bundle bundle = client.call(METHOD_READ_BYTES, null, extras);
                if (bundle != null) {
                    result = bundle.getByteArray(KEY_NV_VALUE);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                client.release();
            }
            return result;
        }
    }

    /**
     * The SN provider is called with no arguments. A RemoteException is logged and leaves the
     * initial "". If the bundle lacks "sn", getString gives null and that null is returned.
     */
    private String readSN() {
        String path = "content://cn.norbeto.apiservice.sn";
        Uri uri = Uri.parse(path);
        String sn = "";

        ContentProviderClient client = getContext().getContentResolver().acquireContentProviderClient(uri);
        if (client == null) {
            throw new PDAException("can not read SN from H702");
        }

        try {
            Bundle result = client.call("read_sn", null, null);
            if (null != result) {
                sn = result.getString("sn");
                PDALog.d(TAG, "readsn:" + sn);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            PDALog.e(TAG, "readSN", e);
        } finally {
            client.close();
        }

        //序列号为字符串类型的null时按空处理
        if ("null".equalsIgnoreCase(sn)) {
            return "";
        }
        return sn;
    }

    /**
     * The serial travels as the call's string argument with no extras. The provider's reply is
     * ignored and a RemoteException is only logged, so a failed write returns normally.
     */
    private void writeSn(String sn) {
        if (Utils.isEmpty(sn)) {
            throw new IllegalArgumentException("sn must be assign a valid value");
        }
        String path = "content://cn.norbeto.apiservice.sn";
        Uri uri = Uri.parse(path);
        ContentProviderClient client = getContext().getContentResolver().acquireContentProviderClient(uri);
        if (client == null) {
            throw new PDAException("can not write SN from H702");
        }
        try {
            client.call("write_sn", sn, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            client.close();
        }
    }
}
