/*
 * Singleton bridge between a serial-port UHF module and an RfidCallBack. Public methods build
 * protocol command frames and send their string form through SerialPort. Text the port reports
 * comes back through onScanResults and is posted to a Handler. There a RespAndNotifyFactory parses
 * it into frames, and each frame is dispatched to protocolHandler, which forwards it to the static
 * callback. Continuous polling re-sends a multi-poll command on a 500 ms timer that each incoming
 * response pushes back.
 */
package norbeto.android.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.boogoob.uhf.protocol.RespAndNotifyFactory;
import com.boogoob.uhf.protocol.RespAndNotifyHandler;
import com.boogoob.uhf.protocol.RespOrNotifyFrame;
import com.boogoob.uhf.protocol.cmd.CmdDeviceInfo;
import com.boogoob.uhf.protocol.cmd.CmdFrame;
import com.boogoob.uhf.protocol.cmd.CmdModemGet;
import com.boogoob.uhf.protocol.cmd.CmdModemSet;
import com.boogoob.uhf.protocol.cmd.CmdPaPowerGet;
import com.boogoob.uhf.protocol.cmd.CmdPaPowerSet;
import com.boogoob.uhf.protocol.cmd.CmdPollingMulti;
import com.boogoob.uhf.protocol.cmd.CmdPollingSingle;
import com.boogoob.uhf.protocol.cmd.CmdPollingStop;
import com.boogoob.uhf.protocol.cmd.CmdTagDataRead;
import com.boogoob.uhf.protocol.cmd.CmdTagDataWrite;
import com.boogoob.uhf.protocol.cmd.CmdTagSelect;
import com.boogoob.uhf.protocol.resp.RespDeviceInfo;
import com.boogoob.uhf.protocol.resp.RespModemGet;
import com.boogoob.uhf.protocol.resp.RespModemSet;
import com.boogoob.uhf.protocol.resp.RespPaPowerGet;
import com.boogoob.uhf.protocol.resp.RespPaPowerSet;
import com.boogoob.uhf.protocol.resp.RespPollingSingle;
import com.boogoob.uhf.protocol.resp.RespPollingStop;
import com.boogoob.uhf.protocol.resp.RespTagDataError;
import com.boogoob.uhf.protocol.resp.RespTagDataRead;
import com.boogoob.uhf.protocol.resp.RespTagDataWrite;
import com.boogoob.uhf.protocol.resp.RespTagSelect;
import com.boogoob.uhf.protocol.type.DeviceInfoType;
import com.boogoob.uhf.protocol.type.MemBank;
import com.boogoob.uhf.protocol.utils.ProtocolUtils;

import java.util.List;

public class NorbetoRfidJNI implements SerialPort.ScanCallBack {
    private static NorbetoRfidJNI norbetoRfidJNI;
    /**
     * 60 * 1024 = 61440, the count sent with every multi-poll command.
     */
    private static final int MAX_POLLING_COUNT = 60 * 1024;
    private static final String KEY_MSG = "key_msg";

    private SerialPort serialPort;
    /**
     * Both gains are filled in by a RespModemGet reply and stay 0 until getModem has been
     * answered; setModem reuses them unchanged.
     */
    private int DEFAULT_MIXER_G;
    private int DEFAULT_IF_G;
    private CmdFrame cmdData;
    private boolean isPollingInfinite = false;
    private RespAndNotifyFactory factory = new RespAndNotifyFactory();
    private String pc;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates this instance. All parsing and callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.getData().containsKey(KEY_MSG)) {

                // One message may yield several frames or none; each is handled in the order
                // returned.
                List<RespOrNotifyFrame> mList = factory.receive(msg.getData().getString(KEY_MSG));
                for (RespOrNotifyFrame r : mList) {
                    r.handleBy(protocolHandler);
                }
            }
        }
    };

    private RespAndNotifyHandler protocolHandler = new RespAndNotifyHandler() {

        private RespPollingSingle latestResp;

        @Override
        public void handle(RespDeviceInfo resp) {
            Log.i("ScanLog", "RespDeviceInfo");
            // Every handler calls mRfidCallBack without a null check, so setRfidCallBack must run
            // before any response arrives.
            mRfidCallBack.onRfidResult(resp);
        }

        @Override
        public void handle(RespModemGet resp) {
            Log.i("ScanLog", "RespModemGet");
            // Keeps the module's current gains so a later setModem changes only the coding.
            DEFAULT_IF_G = resp.getIfG();
            DEFAULT_MIXER_G = resp.getMixerG();
            mRfidCallBack.onRfidResult(resp);
        }

        @Override
        public void handle(RespModemSet resp) {
            Log.i("ScanLog", "RespModemSet");
            mRfidCallBack.onRfidResult(resp);
        }

        @Override
        public void handle(RespPaPowerGet resp) {
            Log.i("ScanLog", "RespPaPowerGet");
            mRfidCallBack.onRfidResult(resp);
        }

        @Override
        public void handle(RespPaPowerSet resp) {
            Log.i("ScanLog", "RespPaPowerSet");
            mRfidCallBack.onRfidResult(resp);
        }

        @Override
        public void handle(RespPollingSingle resp) {
            Log.i("ScanLog", "RespPollingSingle");
            mRfidCallBack.onRfidResult(resp);
        }

        @Override
        public void handle(RespPollingStop resp) {
            Log.i("ScanLog", "RespPollingStop");
            mRfidCallBack.onRfidResult(resp);
        }

        @Override
        public void handle(RespTagDataError resp) {
            Log.i("ScanLog", "RespTagDataError");
            mRfidCallBack.onRfidResult(resp);
        }

        @Override
        public void handle(RespTagDataRead resp) {
            Log.i("ScanLog", "RespTagDataRead");
            mRfidCallBack.onRfidResult(resp);
        }

        @Override
        public void handle(RespTagDataWrite resp) {
            Log.i("ScanLog", "RespTagDataWrite");
            // Only successful writes reach the callback; failed ones are just logged.
            if (resp.isSuccess()) {
                mRfidCallBack.onRfidResult(resp);
            }
        }

        @Override
        public void handle(RespTagSelect resp) {
            Log.i("ScanLog", "RespTagSelect");
            mRfidCallBack.onRfidResult(resp);
        }
    };
    /**
     * Static, so it outlives and is shared by any instance, and the last setter wins.
     */
    private static RfidCallBack mRfidCallBack;

    /**
     * While polling is infinite, it re-arms itself 500 ms ahead before sending. Removing first
     * keeps at most one pending copy. If the flag is off, it still sends one final multi-poll.
     */
    private Runnable infinitePollingThread = new Runnable() {
        public void run() {
            if (isPollingInfinite) {
                handler.removeCallbacks(infinitePollingThread);
                handler.postDelayed(infinitePollingThread, 500);
            }
            write(new CmdPollingMulti(MAX_POLLING_COUNT));
        }
    };

    public interface RfidCallBack {
        void onRfidResult(RespDeviceInfo mResp);

        void onRfidResult(RespModemGet mResp);

        void onRfidResult(RespModemSet mResp);

        void onRfidResult(RespPaPowerGet mResp);

        void onRfidResult(RespPaPowerSet mResp);

        void onRfidResult(RespPollingSingle mResp);

        void onRfidResult(RespPollingStop mResp);

        void onRfidResult(RespTagDataError mResp);

        void onRfidResult(RespTagDataRead mResp);

        void onRfidResult(RespTagDataWrite mResp);

        void onRfidResult(RespTagSelect mResp);
    }

    /**
     * Hands the text to the handler thread. While polling is infinite, each response also moves
     * the re-poll 500 ms later, so a new multi-poll goes out only after a 500 ms gap with no data.
     */
    @Override
    public void onScanResults(String value) {
        Message message = Message.obtain(handler);
        Bundle mBundle = new Bundle();
        mBundle.putString(KEY_MSG, value);
        message.setData(mBundle);
        message.sendToTarget();
        if (isPollingInfinite) {
            handler.removeCallbacks(infinitePollingThread);
            handler.postDelayed(infinitePollingThread, 500);
        }
    }

    /**
     * A new instance always has a null serialPort here, so the port is created and wired to this
     * object once per instance.
     */
    public NorbetoRfidJNI(Context context) {

        if (serialPort == null) {
            serialPort = new SerialPort(context);
            serialPort.setmScanCB(this);
        }
    }

    /**
     * The count overload is ignored; only the single-argument overload carries data.
     */
    @Override
    public void onScanResults(String value, int count) {
    }

    /**
     * Lazy and unsynchronized; the context is used only on the first call.
     */
    public static NorbetoRfidJNI getInstance(Context context) {
        if (norbetoRfidJNI == null) {
            norbetoRfidJNI = new NorbetoRfidJNI(context);
        }
        return norbetoRfidJNI;
    }

    private void write(CmdFrame cmd) {
        serialPort.sendCmd(cmd.toString());
    }

    public void setRfidCallBack(RfidCallBack rfidCallBack) {
        mRfidCallBack = rfidCallBack;
    }

    public void setRfidOff() {
        Log.i("ScanLog", "setRfidOff");
        serialPort.closeUHF();
    }

    /**
     * The hardware-info query is queued for 2000 ms later before the port is reopened, and it is
     * sent even when opening fails. A close always comes first, so a port that is already open is
     * reset. Any openUHF code of 0 or more counts as success.
     */
    public boolean setRfidOn() {
        Log.i("ScanLog", "setRfidOn");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                write(new CmdDeviceInfo(DeviceInfoType.HARDWARE));
            }
        }, 2000);
        serialPort.closeUHF();
        int code = serialPort.openUHF();
        if (code >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Sends the first multi-poll at once and arms the 500 ms re-poll timer.
     */
    public void startMultiPoll() {
        Log.i("ScanLog", "startMultiPoll");
        isPollingInfinite = true;
        write(new CmdPollingMulti(MAX_POLLING_COUNT));
        handler.postDelayed(infinitePollingThread, 500);
    }

    public void startPollSingle() {
        write(new CmdPollingSingle());
    }

    /**
     * The stop frame is always sent, then any pending re-poll is cancelled so it cannot restart
     * polling.
     */
    public void stopPolling() {
        write(new CmdPollingStop());
        if (isPollingInfinite) {
            isPollingInfinite = false;
            handler.removeCallbacks(infinitePollingThread);
        }
    }

    public void selectTag(String selectEpcStr) {
        CmdTagSelect cmdTagSelect = new CmdTagSelect(selectEpcStr);
        write(cmdTagSelect);
    }

    /**
     * The power string is taken as dBm and converted to the module's PA value before sending.
     */
    public void setPa(String powerStr) {
        write(new CmdPaPowerSet(ProtocolUtils.dbmToPaPower(powerStr)));
    }

    public void getPa() {
        write(new CmdPaPowerGet());
    }

    public void setModem(String csStr) {
        int mixerG = DEFAULT_MIXER_G;
        int ifG = DEFAULT_IF_G;
        // The string is read as hexadecimal: "1A" gives coding 26. A non-hex string throws
        // NumberFormatException and nothing is sent.
        int coding = Integer.parseInt(csStr, 16);
        write(new CmdModemSet(mixerG, ifG, coding));
    }

    public void getModem() {
        write(new CmdModemGet());
    }

    /**
     * Each read and write overload records its frame in cmdData and sends it; they differ only in
     * memory bank and read or write.
     */
    public void epcRead(int offset, int length) {
        cmdData = new CmdTagDataRead(MemBank.EPC, offset, length);
        write(cmdData);
    }

    public void epcWrite(String data, int offset, int length) {
        write(cmdData = new CmdTagDataWrite(MemBank.EPC, offset, length, data));
    }

    public void rfuRead(int offset, int length) {
        write(cmdData = new CmdTagDataRead(MemBank.RFU, offset, length));
    }

    public void rfuWrite(String data, int offset, int length) {
        write(cmdData = new CmdTagDataWrite(MemBank.RFU, offset, length, data));
    }

    public void tidRead(int offset, int length) {
        write(cmdData = new CmdTagDataRead(MemBank.TID, offset, length));
    }

    public void tidWrite(String data, int offset, int length) {
        write(cmdData = new CmdTagDataWrite(MemBank.TID, offset, length, data));
    }

    public void userRead(int offset, int length) {
        write(cmdData = new CmdTagDataRead(MemBank.USER, offset, length));
    }

    public void userWrite(String data, int offset, int length) {
        write(cmdData = new CmdTagDataWrite(MemBank.USER, offset, length, data));
    }


}
