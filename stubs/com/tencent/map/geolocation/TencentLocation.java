// Stand-in for the Tencent location SDK's fix (a cloud service that can't be had here).
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();
}
