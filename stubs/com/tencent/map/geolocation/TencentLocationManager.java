// Stand-in for the Tencent location SDK's manager (a cloud service that can't be had here): a single
// fresh fix is the newest one that android.location.LocationManager holds from its enabled providers
// (GPS only when the request allows it), delivered on the given looper; with none, the listener gets
// an error code and no location.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentLocationManager {
    /** The error code of a request that found no fix. */
    private static final int ERROR_NO_FIX = 404;

    private static TencentLocationManager instance;
    public static boolean userAgreedPrivacy;

    private final LocationManager locationManager;
    private final Map<TencentLocationListener, Handler> pending = new HashMap<>();

    private TencentLocationManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager(context.getApplicationContext());
        return instance;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreedPrivacy = agree;
    }

    public int requestSingleFreshLocation(TencentLocationRequest request,
                                          final TencentLocationListener listener, Looper looper) {
        Handler handler = new Handler(looper);
        pending.put(listener, handler);
        handler.post(() -> {
            if (pending.remove(listener) == null) return;
            Location fix = newestFix(request != null && request.allowGPS);
            if (fix == null) {
                listener.onLocationChanged(null, ERROR_NO_FIX, "no location fix");
            } else {
                listener.onLocationChanged(wrap(fix), TencentLocation.ERROR_OK, "OK");
            }
        });
        return 0;
    }

    /** Drops the listener's pending request, or every pending request when it is null. */
    public void removeUpdates(TencentLocationListener listener) {
        List<TencentLocationListener> gone = new ArrayList<>();
        if (listener == null) gone.addAll(pending.keySet());
        else if (pending.containsKey(listener)) gone.add(listener);
        for (TencentLocationListener l : gone) {
            pending.remove(l).removeCallbacksAndMessages(null);
        }
    }

    private Location newestFix(boolean allowGps) {
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            if (!allowGps && LocationManager.GPS_PROVIDER.equals(provider)) continue;
            try {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException e) {
                return null;
            }
        }
        return best;
    }

    private static TencentLocation wrap(final Location fix) {
        return new TencentLocation() {
            @Override
            public double getLatitude() {
                return fix.getLatitude();
            }

            @Override
            public double getLongitude() {
                return fix.getLongitude();
            }

            @Override
            public String toString() {
                return "TencentLocation{" + fix.getProvider() + " " + fix.getLatitude() + "," + fix.getLongitude() + "}";
            }
        };
    }
}
