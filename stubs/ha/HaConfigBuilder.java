// Stand-in for the HA analytics SDK's configuration (a cloud service that can't be had here).
package ha;

import android.app.Application;
import android.content.Context;

public class HaConfigBuilder {
    public String appKey;
    public String appVersion;
    public String appSecret;
    public String packageName;
    public String channel;
    public Application application;
    public Context context;
    public Boolean debugEnabled;
    public String rsaPublicKey;
}
