/*
 * Installs MultiDex and then configures and starts the Sophix patch manager from
 * attachBaseContext, the earliest application callback. The nested stub class names MyApp in its
 * SophixEntry annotation.
 */
package com.dx.hygp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.multidex.MultiDex;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;

import java.util.ArrayList;

@Keep
public class SophixStubApplication extends SophixApplication {
    private final String TAG = "SophixStubApplication";

    /**
     * Its only content is the annotation naming MyApp; Keep holds it through code shrinking.
     */
    @Keep
    @SophixEntry(MyApp.class)
    static class RealApplicationStub {
    }

    private void initSophix() {

        int versionCode;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // If the package lookup throws, this fixed code is used instead, so initialization
            // still receives a version.
            versionCode = 6158;
        }


        String appVersion = String.valueOf(versionCode);
        SophixManager instance = SophixManager.getInstance();
        ArrayList<String> tags = new ArrayList<>();
        tags.add("com.dx.hygp");
        tags.add("phoneHy");
        tags.add("hy");
        tags.add("phone");
        tags.add("release");
        // Every setter returns the manager, so initialize() runs last, after the tags and the
        // load-status callback are set; status codes other than 1 and 12 are not logged.
        instance.setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData("YOUR_APP_ID", "YOUR_APP_SECRET", "YOUR_RSA_SECRET")
                .setEnableDebug(false)
                .setTags(tags)
                .setEnableFullLog()
                .setPatchLoadStatusStub((mode, code, info, handlePatchVersion) -> {
                    // 补丁加载回调通知
                    if (code == 1) {
                        // 表明补丁加载成功
                        Log.i(TAG, "sophix load patch success!");
                    } else if (code == 12) {
                        // 表明新补丁生效需要重启
                        Log.i(TAG, "sophix preload patch success. restart app to make effect.");
                    }
                }).initialize();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex goes in after the base context is attached and before initSophix.
        MultiDex.install(this);

        initSophix();
    }
}
