package norbeto.android.sdk.error;

/**
 * Receives the errors that the SDK reports through NorbetoPDA.notifyErrorOccurred.
 */
public interface ErrorHandler {
    void handleError(SdkException exception);
}
