package norbeto.android.sdk.error;

/** A call into a native library failed. */
public class SoCallException extends SdkException {

    public SoCallException(String message) {
        super(message);
    }
}
