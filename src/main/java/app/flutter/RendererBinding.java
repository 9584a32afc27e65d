/*
 * Contract for binding a Flutter renderer: attach one, pause, detach, and ask which renderer is
 * attached, which may be none.
 */
package app.flutter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public interface RendererBinding {
    void attachRenderer(@NonNull FlutterRenderer renderer);

    void pause();

    void detachRenderer();

    @Nullable
    FlutterRenderer getAttachedRenderer();
}
