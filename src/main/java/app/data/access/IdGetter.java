/*
 * Extracts the long ID of an entity.
 */
package app.data.access;

public interface IdGetter<T> {
	long getId(T entity);
}
