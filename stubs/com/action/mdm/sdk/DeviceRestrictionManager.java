// Stand-in for the Action MDM SDK (Android 9 firmware): the device's restriction policies.
package com.action.mdm.sdk;

import java.util.HashSet;
import java.util.Set;

/**
 * Restriction names live in one shared set; unknown names report unrestricted.
 */
public class DeviceRestrictionManager {
    private static final DeviceRestrictionManager INSTANCE = new DeviceRestrictionManager();
    private final Set<String> restrictions = new HashSet<>();

    public static DeviceRestrictionManager getInstance() {
        return INSTANCE;
    }

    public void setRestriction(String name, boolean restricted) {
        if (restricted) restrictions.add(name);
        else restrictions.remove(name);
    }

    public boolean hasRestriction(String name) {
        return restrictions.contains(name);
    }
}
