/*
 * Provides one shared scanner module that delivers barcodes by intent to whichever Context
 * implements its Callback interface. onResume() stores that context weakly, registers the receiver
 * and switches the scanner to intent output; onPause() unregisters it, so the two calls must be
 * paired. In host trigger mode, startDecode() also schedules a message that stops decoding after
 * getLaserOnTime(), and a barcode that arrives first cancels that message. Each barcode is decoded
 * with the charset given to onResume() and passed to onScan, whose result selects onScanSuccess or
 * onScanFailure.
 */
package com.evrovel.hardware.scanner.ur.module;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.device.scanner.configuration.Triggering;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ScanModuleEx implements Handler.Callback {

    public static final int ScanMode_Host = 0;
    public static final int ScanMode_Continuous = 1;

    // ----------------------------------------------------- 定义事件回调接口
    public interface Callback {
        // 返回False表示扫描数据无效
        public boolean onScan(byte bcType, String bcData);
        // 扫描成功
        public void onScanSuccess();
        // 扫描失败
        public void onScanFailure();
    }

    // ----------------------------------------------------- 内部变量
    private String charset = "UTF-8";
    private ScanManager scanManager;
    private ScanDataReceiver receiver;
    private WeakReference<Context> contextWrapper;
    // ---------------------- 关光源的消息
    private final int What_CloseLaser = 1;
    /**
     * Created in the private constructor with this object as its callback, so delayed
     * What_CloseLaser messages come back to handleMessage.
     */
    private Handler handler;

    // ----------------------------------------------------- 常量定义
    private final int OutputMode_Intent = 0;
    private final String Extra_BarcodeType = "barcodeType";
    private final String Extra_Barcode = "barocode";
    private final String Extra_Length = "length";
    private final String SCAN_ACTION = "urovo.rcv.message";

    // ----------------------------------------------------- 内部类 ScanDataReceiver
    private class ScanDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SCAN_ACTION.equals(intent.getAction())) {
                // Cancels the pending laser-off message from startDecode, so the timer issues no
                // stopDecode for this session.
                handler.removeMessages(What_CloseLaser);
                byte bcType = intent.getByteExtra(Extra_BarcodeType, (byte) 0);
                byte[] bcData = intent.getByteArrayExtra(Extra_Barcode);
                int len = intent.getIntExtra(Extra_Length, 0);
                String str = null;
                try {
                    // A missing payload or a length beyond the array throws here; the catch below
                    // prints the error and no callback runs.
                    str = new String(bcData, 0, len, charset);
                    if (contextWrapper != null) {
                        // onResume only accepts contexts that implement Callback, so this cast
                        // holds; once the context has been garbage-collected the barcode is
                        // dropped.
                        Callback callback = (Callback) contextWrapper.get();
                        if (callback != null) {
                            if( callback.onScan(bcType, str) ) {
                                callback.onScanSuccess();
                            } else {
                                callback.onScanFailure();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ----------------------------------------------------- 单例
    private static ScanModuleEx instance;
    public static ScanModuleEx getInstance() {
        // Locking on the class makes concurrent first calls create only one instance.
        synchronized (ScanModuleEx.class) {
            if(instance == null) {
                instance = new ScanModuleEx();
            }
            return instance;
        }
    }

    // ----------------------------------------------------- 接口实现
    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == What_CloseLaser) {
            scanManager.stopDecode();
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }

    // ----------------------------------------------------- 内部函数
    private ScanModuleEx() {
        scanManager = new ScanManager();
        receiver = new ScanDataReceiver();
        // Handler(Callback) binds to the looper of the current thread, so the first getInstance()
        // call must come from a thread that has one, such as the main thread.
        handler = new Handler(this);
    }

    // 以系统构建日期判断是否支持连续扫描
    private boolean supportContinuousScan() {
        // Build.TIME is in milliseconds; the yyyy-MM-dd text is zero-padded, so its string order
        // matches calendar order.
        CharSequence dateSeq = DateFormat.format("yyyy-MM-dd", android.os.Build.TIME);
        String dateStr = dateSeq.toString();
        return dateStr.compareTo("") > 0;
    }

    // ----------------------------------------------------- 功能函数
    /**
     * 打开扫描头
     *
     * @return 是否成功
     */
    public boolean openScanner() {
        return scanManager.openScanner();
    }

    /**
     * 关闭扫描头
     *
     * @return 是否成功
     */
    public boolean closeScanner() {
        return scanManager.closeScanner();
    }

    /**
     * 获取扫描头当前状态
     *
     * @return 扫描头是否打开
     */
    public boolean isScannerOn() {
        return scanManager.getScannerState();
    }

    /**
     * @param context 上下文，必须为此接口的实现类，否则会抛出非法参数异常
     */
    public void onResume(Context context) {
        onResume(context, "UTF-8");
    }

    public void onResume(Context context, String charset) {
        if(context == null) {
            throw new IllegalArgumentException("");
        }
        if (!(context instanceof Callback)) {
            throw new IllegalArgumentException("");
        }
        // 使用弱引用保存
        contextWrapper = new WeakReference<Context>(context);
        this.charset = charset;
        context.registerReceiver(receiver, new IntentFilter(SCAN_ACTION));
        // Output mode 0 makes decode results arrive as the SCAN_ACTION broadcast that this
        // receiver listens for.
        scanManager.switchOutputMode(OutputMode_Intent);
    }

    /**
     * 断开连接
     */
    public void onPause() {
        charset = "UTF-8";
        if(contextWrapper != null) {
            Context context = contextWrapper.get();
            if(context != null) {
                context.unregisterReceiver(receiver);
            }
        }
    }

    /**
     * 设置扫描模式
     * @param mode 模式
     */
    public void setScanMode(int mode) {
        // When the check fails, host mode is accepted as a no-op and continuous mode only shows a
        // toast; any other value throws in both branches.
        if(supportContinuousScan()) {
            // 如果支持,则可以进行设置
            switch (mode) {
                case ScanMode_Host:
                    scanManager.setTriggerMode(Triggering.HOST);
                    break;
                case ScanMode_Continuous:
                    scanManager.setTriggerMode(Triggering.CONTINUOUS);
                    break;
                default:
                    throw new IllegalArgumentException("");
            }
        } else {
            // 如果不支持，则弹出提示
            switch (mode) {
                case ScanMode_Host:
                    break;
                case ScanMode_Continuous:
                    Toast.makeText(new Application(), "", Toast.LENGTH_LONG).show();
                    break;
                default:
                    throw new IllegalArgumentException("");
            }
        }
    }

    public int getScanMode() {
        if(supportContinuousScan()) {
            // 如果支持，则可以获取
            if(scanManager.getTriggerMode() == Triggering.HOST) {
                return ScanMode_Host;
            }
            if (scanManager.getTriggerMode() == Triggering.CONTINUOUS) {
                return ScanMode_Continuous;
            }
            // A trigger mode that is neither host nor continuous is reported by throwing, not by a
            // third constant.
            throw new IllegalArgumentException("");
        }
        return ScanMode_Host;
    }

    /**
     * 开始扫描
     */
    public boolean startDecode() {
        // Only host mode schedules the laser-off message; continuous mode starts decoding with no
        // timer.
        if(getScanMode() == ScanMode_Host) {
            handler.sendEmptyMessageDelayed(What_CloseLaser, getLaserOnTime());
        }
        return scanManager.startDecode();
    }

    /**
     * 停止扫描
     */
    public boolean stopDecode() {
        return scanManager.stopDecode();
    }

    public long getLaserOnTime() {
        long time = 3000L;
        try {
            // The time is scanner parameter 40 multiplied by 100 ms, so a reading of 30 gives 3000
            // ms. Any failure, including an empty array, keeps the 3000 ms default.
            time = 100 * scanManager.getParameterInts(new int[]{40})[0];
        } catch (Throwable e){
        }
        return time;
    }

}
