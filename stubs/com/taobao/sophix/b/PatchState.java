// Stand-in for the Sophix hot-fix SDK's stored patch version (a cloud service that can't be had here).
package com.taobao.sophix.b;

public class PatchState {
    public static int patchVersion;

    /** Stores the handled patch version; -1 resets it. */
    public static void setPatchVersion(int version) {
        patchVersion = version;
    }
}
