// Stand-in for the Flutter engine's message codec type (the engine can't be had here); messages stay
// in-process, so it only marks which codec a platform view's arguments use.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
