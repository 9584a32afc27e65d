// Stand-in for the Flutter engine's standard codec (the engine can't be had here): a marker only.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
