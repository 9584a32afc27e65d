package norbeto.android.sdk.error;

/** The device model has no supplier of its own. */
public class UnknownDeviceException extends SdkException {

    public UnknownDeviceException(String message) {
        super(message);
    }
}
