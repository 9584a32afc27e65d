/*
 * Caches reflected fields by class and name in one shared instance, so each field is looked up and
 * made accessible once and then reused.
 */
package app.data.access;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FieldCache {
	private static final FieldCache instance = new FieldCache();
	private final Map<Class<?>, Map<String, Field>> fieldCache = new HashMap<>();

	public static FieldCache getInstance() {
		return instance;
	}

	/**
	 * Synchronized because the nested HashMaps are not thread-safe. Only fields declared on clazz
	 * itself are found, and an unknown name throws IllegalStateException wrapping
	 * NoSuchFieldException.
	 */
	public synchronized Field getField(Class<?> clazz, String name) {
		Map<String, Field> classFields = this.fieldCache.get(clazz);
		if (classFields == null) {
			classFields = new HashMap<>();
			this.fieldCache.put(clazz, classFields);
		}

		Field field = classFields.get(name);
		if (field == null) {
			try {
				field = clazz.getDeclaredField(name);
				field.setAccessible(true);
			} catch (NoSuchFieldException e) {
				throw new IllegalStateException(e);
			}

			classFields.put(name, field);
		}

		return field;
	}
}
