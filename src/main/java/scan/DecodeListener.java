package scan;

/**
 * Asked by the decoder while it waits for a code: whether to keep waiting, and whether to read
 * several codes in one go.
 */
public interface DecodeListener {
    boolean onKeepGoingCallback();

    boolean onMultiReadCallback();
}
