/*
 * Builds an ObjectBox Cursor from a transaction, a native cursor handle and a store.
 */
package app.data.access;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
	Cursor<T> openCursor(Transaction tx, long cursorHandle, BoxStore boxStore);
}
