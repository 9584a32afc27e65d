// Stand-in for the Sophix hot-fix SDK's manager (a cloud service that can't be had here): keeps the
// configuration and the patch state; with no cloud, a query finds no new patch.
package com.taobao.sophix;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class SophixManager {
    /** Patch load status as the SDK reports it: mode, code, info, handled patch version. */
    public interface PatchLoadStatusListener {
        void onLoad(int mode, int code, String info, int handlePatchVersion);
    }

    private static final SophixManager INSTANCE = new SophixManager();

    public Application context;
    public String appVersion;
    public String[] secretMetaData;
    public boolean debug;
    public boolean fullLog;
    public final List<String> tags = new ArrayList<>();
    public PatchLoadStatusListener listener;
    public boolean initialized;
    public int patchesCleaned;
    public int queries;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application application) {
        context = application;
        return this;
    }

    public SophixManager setAppVersion(String version) {
        appVersion = version;
        return this;
    }

    public SophixManager setSecretMetaData(String appId, String appSecret, String rsaSecret) {
        secretMetaData = new String[]{appId, appSecret, rsaSecret};
        return this;
    }

    public SophixManager setEnableDebug(boolean enable) {
        debug = enable;
        return this;
    }

    public SophixManager setTags(List<String> list) {
        tags.clear();
        tags.addAll(list);
        return this;
    }

    public SophixManager setEnableFullLog() {
        fullLog = true;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener l) {
        listener = l;
        return this;
    }

    public void initialize() {
        initialized = true;
    }

    public void cleanPatches() {
        patchesCleaned++;
        com.taobao.sophix.b.PatchState.setPatchVersion(0);
    }

    public void queryAndLoadNewPatch() {
        queries++;
    }
}
