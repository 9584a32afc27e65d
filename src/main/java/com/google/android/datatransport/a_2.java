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
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    if (priority == null) {
      throw new NullPointerException("Null priority");
    }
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

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof b_2)) {
      return false;
    }
    b_2<?> that = (b_2<?>) o;
    return java.util.Objects.equals(code, that.a()) && payload.equals(that.b()) && priority.equals(that.c());
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(code, payload, priority);
  }

  @Override
  public String toString() {
    return "Event{code=" + code + ", payload=" + payload + ", priority=" + priority + "}";
  }
}
