package app.holder;

import value.BaseValue;

public abstract class KeyedHolder<K, T> extends BaseValue<T> {

    final K key;

    protected KeyedHolder(K key) {
        this.key = key;
    }
}
