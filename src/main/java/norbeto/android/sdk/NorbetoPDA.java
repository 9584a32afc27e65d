/*
 * Process-wide facade for a handheld device, built around one PDASupplier that NorbetoJNI returns
 * for the application context. Device settings go to that supplier, and scanner calls go to the
 * Scanner it returns, fetched anew on each call. The class tracks the registered scanner callback:
 * scannerOff may move it into a SoftReference, and scannerOn re-registers it if it has not been
 * collected. A static error handler receives SdkExceptions through notifyErrorOccurred. Its reads
 * and writes share the class lock used when the singleton is created.
 */
package norbeto.android.sdk;

import android.content.Context;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

import norbeto.android.app.NorbetoJNI;
import norbeto.android.app.ScannerModel;
import norbeto.android.app.Utils;
import norbeto.android.app.pda.PDASupplier;
import norbeto.android.app.scanner.Scanner;
import norbeto.android.sdk.error.DefaultErrorHandler;
import norbeto.android.sdk.error.ErrorHandler;
import norbeto.android.sdk.error.SdkException;

/**
 * PDA设备SDK
 *
 */
public final class NorbetoPDA {

    // --------------------------------------------
    // static objects
    // --------------------------------------------

    private static volatile NorbetoPDA INSTANCE;

    /**
     * Can be replaced, or set to null, through setErrorHandler; while it is null,
     * notifyErrorOccurred drops every error.
     */
    private static ErrorHandler errorHandler = new DefaultErrorHandler();

    // --------------------------------------------
    // members
    // --------------------------------------------

    private PDASupplier pda;
    /**
     * Strong reference to the callback last registered; it becomes null after a release or after
     * setScannerCallback(null).
     */
    private Scanner.Callback callback;
    /**
     * Holds a released callback between scannerOff and scannerOn. It is set only when a callback
     * is released, and cleared when a non-null callback is registered.
     */
    private SoftReference<Scanner.Callback> callbackSoftReference;

    // --------------------------------------------
    // constructor(s)
    // --------------------------------------------

    private NorbetoPDA(Context context) {
        // The supplier is fetched once here and used for the lifetime of the singleton.
        pda = NorbetoJNI.getInstance(context).getPda();
        PDALog.d("init NorbetoPDA: pda is [" + pda.getClass().getSimpleName() + "]");
    }

    // --------------------------------------------
    // public methods
    // --------------------------------------------

    /**
     * 获取SDK实例，这是进行PDA操作的首要入口
     *
     * @param context Android上下文，比如Activity，Service，Application。
     * @return NorbetoPDA 入口类实例
     */
    public static NorbetoPDA getInstance(Context context) {
        // Double-checked locking on the volatile field. Only the first call's context is used;
        // later calls return the existing instance and ignore their argument.
        if (INSTANCE == null) {
            synchronized (NorbetoPDA.class) {
                if (INSTANCE == null) {
                    // The application context is passed on, so an Activity given by the caller is
                    // not kept alive by the singleton.
                    INSTANCE = new NorbetoPDA(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 是否允许安装第三方应用
     *
     * @param isAllow 开启/关闭
     */
    public void allowInstallThirdApk(boolean isAllow) {
        pda.setInstallThirdPackagesAllowable(isAllow);
    }

    /**
     * 获取SDK版本号
     *
     * @return String SDK版本
     */
    @Unreliable
    public String getLibVersion() {
        String version = pda.getLibraryVersion();
        // A fixed fallback string is returned when the library reports an empty version.
        if (Utils.isEmpty(version)) version = "2.2.8";
        return version;
    }

    /**
     * 获取机器码
     *
     * @return String 机器码
     */
    public String getMachineCode() {
        String machineCode = pda.getMachineCode();
        return Utils.notNullValue(machineCode);
    }

    /**
     * 获取扫描器
     *
     * @return Scanner 扫描器对象
     */
    public Scanner getScanner() {
        return pda.getScanner();
    }

    /**
     * 获取扫描器型号
     *
     * @return ScannerModel PDA机型
     */
    @Unreliable
    public ScannerModel getScannerModel() {
        return pda.getScannerModel();
    }

    /**
     * 是否允许静默安装
     *
     * @param packageName 包名
     * @param isSilence   开启/关闭
     */
    public void installApkWithSilence(String packageName, boolean isSilence) {
        pda.installApkWithSilence(packageName, isSilence);
    }

    /**
     * 查询触屏是否禁用
     */
    public boolean isTouchScreenLocked() {
        // The supplier reports whether touch is enabled, so the result is inverted to mean locked.
        return !pda.isTouchScreenEnabled();
    }

    /**
     * 重启机器
     */
    public void reboot() {
        pda.reboot();
    }

    /**
     * 关闭扫描器
     */
    public void scannerOff() {
        getScanner().scannerOff();
        // try to free ScannerCallback
        checkAndReleaseScannerCallback();
    }

    /**
     * 开启扫描器
     */
    public void scannerOn() {
        getScanner().scannerOn();
        // restore the released ScannerCallback
        if (callback == null && callbackSoftReference != null) {
            // The callback may have been collected since it was released. In that case nothing is
            // re-registered, and the scanner runs without a callback until setScannerCallback is
            // called again.
            Scanner.Callback callback = callbackSoftReference.get();
            if (callback != null) {
                setScannerCallback(callback);
            }
        }
    }

    /**
     * 允许自动锁屏
     */
    public void setAutoScreenLockEnabled(boolean isOpen) {
        pda.setAutoScreenLockEnabled(isOpen);
    }

    /**
     * 是否打开/禁用返回键
     */
    public void setBackButtonEnabled(boolean isOpen) {
        pda.setBackButtonEnabled(isOpen);
    }

    /**
     * 是否开启/禁用浏览器
     */
    public void setBrowserEnabled(boolean isOpen) {
        pda.setBrowserEnabled(isOpen);
    }

    /**
     * 是否开启/禁用Home键
     */
    public void setHomeButtonEnabled(boolean isOpen) {
        pda.setHomeButtonEnabled(isOpen);
    }

    /**
     * 点亮/关闭指示灯
     *
     * @param which 指示灯类型
     * @param isOn  点亮/关闭
     */
    public void setLedStatus(int which, boolean isOn) {
        pda.setIndicatorLightStatus(which, isOn);
    }

    /**
     * 设置机器码
     *
     * @param machineCode 机器码
     */
    public void setMachineCode(String machineCode) {
        pda.setMachineCode(Utils.checkNotNull(machineCode));
    }

    /**
     * 是否打开/禁用Menu
     *
     * @param isOpen 是否开启
     */
    public void setMenuButtonEnabled(boolean isOpen) {
        pda.setMenuButtonEnabled(isOpen);
    }

    /**
     * 打开/禁用系统最近应用预览
     *
     * @param isOpen 是否开启
     */
    public void setRecentButtonEnabled(boolean isOpen) {
        pda.setRecentButtonEnabled(isOpen);
    }

    /**
     * 设置扫描回调
     */
    public void setScannerCallback(Scanner.Callback callback) {
        this.callback = callback;
        getScanner().setScannerCallback(callback);
        // Registering a non-null callback discards any soft-held one, so a later scannerOn cannot
        // overwrite it. Passing null leaves the soft reference in place, which the release path
        // relies on.
        if (this.callback != null) callbackSoftReference = null;
    }

    /**
     * 打开/禁用状态栏横条下拉动作
     */
    public void setStatusBarExpandEnabled(boolean isOpen) {
        pda.setStatusBarExpandEnabled(isOpen);
    }

    /**
     * 打开系统扫描时的开关
     */
    public void setSystemScanEnabled(boolean isOpen) {
        // The second argument to the supplier is always false from this entry point.
        pda.setSystemScanEnabled(isOpen, false);
    }

    /**
     * 设置系统时间
     */
    public void setSystemTime(long date) {
        pda.setSystemTime(date);
    }

    /**
     * 启用/禁用触屏
     */
    public void setTouchScreenEnabled(boolean isOpen) {
        pda.setTouchScreenEnabled(isOpen);
    }

    /**
     * 打开/禁用USB调试
     */
    public void setUsbDebugEnabled(boolean isOpen) {
        pda.setUsbDebugEnabled(isOpen);
    }

    /**
     * 关闭PDA电源
     */
    public void shutdown() {
        pda.shutdown();
    }

    /**
     * 开始扫描
     */
    public void startScan() {
        getScanner().startScan();
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        getScanner().stopScan();
    }

    /**
     * 通知发生异常
     */
    public static void notifyErrorOccurred(SdkException exception) {
        synchronized (NorbetoPDA.class) {
            // Holding the class lock means setErrorHandler cannot swap the handler while an error
            // is being handled.
            if (errorHandler != null) {
                errorHandler.handleError(exception);
            }
        }
    }

    /**
     * 设置错误处理
     */
    public static void setErrorHandler(ErrorHandler errorHandler) {
        synchronized (NorbetoPDA.class) {
            NorbetoPDA.errorHandler = errorHandler;
        }
    }

    // --------------------------------------------
    // private methods
    // --------------------------------------------

    private void checkAndReleaseScannerCallback() {
        // A callback is released if NorbetoJNI flags its class, or the type of any field declared
        // directly in that class (fields of superclasses are not scanned). For example, a callback
        // class with one field of a flagged type is released even when the class itself is not
        // flagged.
        if (this.callback != null) {
            Class cls = this.callback.getClass();
            if (NorbetoJNI.needAutoReleaseScannerCallback(cls)) {
                PDALog.d("release ScannerCallback");
                // The soft reference is stored before registering null; since
                // setScannerCallback(null) does not clear it, it survives for scannerOn.
                callbackSoftReference = new SoftReference<>(this.callback);
                setScannerCallback(null);
                return;
            }
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                if (NorbetoJNI.needAutoReleaseScannerCallback(field.getType())) {
                    PDALog.d("release ScannerCallback");
                    callbackSoftReference = new SoftReference<>(this.callback);
                    setScannerCallback(null);
                    return;
                }
            }
        }
    }

}
