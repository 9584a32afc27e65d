package plugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Answers the calls of the channel named by the class's {@link PluginName}. */
public interface MethodHandler {
    void handle(MethodCall call, MethodChannel.Result result);
}
