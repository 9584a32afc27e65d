/*
 * Base observable that carries a fixed key alongside the values it emits.
 */
package app.holder;

import io.reactivex.Observable;

public abstract class KeyedHolder<K, T> extends Observable<T> {

    final K key;

    protected KeyedHolder(K key) {
        this.key = key;
    }
}
