// Stand-in for the HA analytics SDK (a cloud service that can't be had here): keeps its plugins and configuration.
package ha;

import com.alibaba.ha.adapter.Plugin;

import java.util.LinkedHashSet;
import java.util.Set;

public class HaSdk {
    private static final HaSdk INSTANCE = new HaSdk();

    public final Set<Plugin> plugins = new LinkedHashSet<>();
    public HaConfigBuilder config;

    public static HaSdk instance() {
        return INSTANCE;
    }

    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    public void initialize(HaConfigBuilder builder) {
        config = builder;
    }
}
