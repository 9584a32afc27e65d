package com.google.android.datatransport;

import androidx.annotation.Nullable;

/**
 * The value class behind TransportEvent: code, payload and priority, in the order its factories
 * pass them.
 */
final class TransportEventValue<T> extends TransportEvent<T> {
  private final Integer code;
  private final T payload;
  private final Priority priority;

  TransportEventValue(@Nullable Integer code, T payload, Priority priority) {
    this.code = code;
    this.payload = payload;
    this.priority = priority;
  }

  @Override
  public T getPayload() {
    return payload;
  }

  @Nullable
  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  public Priority getPriority() {
    return priority;
  }
}
