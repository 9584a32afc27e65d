package com.google.android.datatransport;

import androidx.annotation.Nullable;

/**
 * The value class behind b_2: code, payload and priority, in the order b_2's factories pass them.
 */
final class a_2<T> extends b_2<T> {
  private final Integer code;
  private final T payload;
  private final Priority priority;

  a_2(@Nullable Integer code, T payload, Priority priority) {
    this.code = code;
    this.payload = payload;
    this.priority = priority;
  }

  @Override
  public T b() {
    return payload;
  }

  @Nullable
  @Override
  public Integer a() {
    return code;
  }

  @Override
  public Priority c() {
    return priority;
  }
}
