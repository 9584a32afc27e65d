package norbeto.android.sdk.error;

/**
 * An error of the SDK, handed to the ErrorHandler.
 */
public class SdkException extends RuntimeException {

    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
