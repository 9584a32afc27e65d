/*
 * Two-step contract for attaching and then detaching a rendering component.
 */
package app.flutter;

public interface RenderLifecycle {
    void attach();

    void detach();
}
