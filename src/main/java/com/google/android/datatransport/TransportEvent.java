package com.google.android.datatransport;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TransportEvent<T> {

  public abstract T getPayload();

  @Nullable
  public abstract Integer getCode();

  public abstract Priority getPriority();

  /**
   * Both factories leave the nullable Integer null and differ only in Priority.
   */
  public static <T> TransportEvent<T> ofData(T payload) {
    return new TransportEventValue<>(null, payload, Priority.DEFAULT);
  }

  public static <T> TransportEvent<T> ofTelemetry(T payload) {
    return new TransportEventValue<>(null, payload, Priority.VERY_LOW);
  }
}
