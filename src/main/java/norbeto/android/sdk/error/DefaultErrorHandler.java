/*
 * Default ErrorHandler: logs each SdkException at error level, with a prefix chosen by its subtype
 * and the exception attached. Null exceptions are ignored.
 */
package norbeto.android.sdk.error;

import android.util.Log;

/**
 * 默认错误处理
 *
 */
public class DefaultErrorHandler implements ErrorHandler {

    private static final String TAG = "NorbetoSDK";

    @Override
    public void handleError(SdkException exception) {
        if (exception == null) {
            return;
        }
        // Subtypes not matched below get this prefix alone, without the exception message
        // appended.
        String errorMessage = "其他异常: ";
        if (exception instanceof UnknownDeviceException) {
            errorMessage = "未知设备: " + exception.getMessage();
        } else if (exception instanceof SoLoadException) {
            errorMessage = "SO加载失败: " + exception.getMessage();
        } else if (exception instanceof SoCallException) {
            errorMessage = "SO调用失败: " + exception.getMessage();
        }
        Log.e(TAG, errorMessage, exception);
    }

}
