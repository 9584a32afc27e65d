// Stand-in for the Tencent location SDK's request (a cloud service that can't be had here): what kind
// of fix is asked for; only allowGPS changes which providers the stand-in reads.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    public int requestLevel;
    public boolean indoorLocationMode;
    public boolean allowGPS;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }

    public TencentLocationRequest setIndoorLocationMode(boolean indoor) {
        indoorLocationMode = indoor;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allow) {
        allowGPS = allow;
        return this;
    }
}
