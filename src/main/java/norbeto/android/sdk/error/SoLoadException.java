package norbeto.android.sdk.error;

/** A native library could not be loaded. */
public class SoLoadException extends SdkException {

    public SoLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
