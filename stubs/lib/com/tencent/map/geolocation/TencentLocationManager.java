// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), a location service: a plain stand-in for the
// members this app calls. The real SDK can't run here (its obfuscated classes fail the JVM's verifier; it locates
// through Android-only native code and Tencent's servers), so nothing is located: the host hands a position to
// locate(), which becomes the last known location and reaches every listener that asked for updates.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Context app;
    private final Set<TencentLocationListener> listeners = new LinkedHashSet<>();
    private TencentLocation last;

    private TencentLocationManager(Context app) { this.app = app; }

    /** One per application. */
    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new TencentLocationManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Answers 0 (request accepted); the listener hears of each position handed to locate(). */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        listeners.add(listener);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) { listeners.remove(listener); }

    /** Null until a position is known. */
    public TencentLocation getLastKnownLocation() { return last; }

    /** The host's side: the device is now in city at these coordinates; listeners hear of it on the main looper. */
    public void locate(final String city, final double latitude, final double longitude) {
        final TencentLocation location = new TencentLocation() {
            public String getCity() { return city; }
            public double getLatitude() { return latitude; }
            public double getLongitude() { return longitude; }
        };
        last = location;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (TencentLocationListener l : new ArrayList<>(listeners)) l.onLocationChanged(location, TencentLocation.ERROR_OK, "");
        });
    }
}
