package com.norbeto.sdk.pdacompat;

/**
 * A call to the API server failed or returned no result.
 */
public class RemoteApiCallException extends RuntimeException {

    public RemoteApiCallException(String message) {
        super(message);
    }

    public RemoteApiCallException(Throwable cause) {
        super(cause);
    }
}
