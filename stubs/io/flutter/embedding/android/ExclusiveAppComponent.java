// Stand-in for the Flutter engine's exclusive app component (the engine can't be had here): the
// Activity that an engine is attached to.
package io.flutter.embedding.android;

public interface ExclusiveAppComponent<T> {
    void detachFromFlutterEngine();

    T getAppComponent();
}
