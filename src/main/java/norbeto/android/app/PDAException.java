package norbeto.android.app;

/**
 * A device call that the PDA could not carry out.
 */
public class PDAException extends RuntimeException {

    public PDAException(String message) {
        super(message);
    }
}
