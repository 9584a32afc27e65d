// Stand-in for the Flutter engine's renderer (the engine can't be had here): a type only, as the
// app's files only name it.
package io.flutter.embedding.engine.renderer;

public class FlutterRenderer {
}
