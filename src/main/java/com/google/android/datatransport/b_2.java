package com.google.android.datatransport;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class b_2<T> {

  public abstract T b();

  @Nullable
  public abstract Integer a();

  public abstract Priority c();

  /**
   * Both factories leave the nullable Integer null and differ only in Priority.
   */
  public static <T> b_2<T> d(T payload) {
    return new a_2<>(null, payload, Priority.DEFAULT);
  }

  public static <T> b_2<T> e(T payload) {
    return new a_2<>(null, payload, Priority.VERY_LOW);
  }
}
