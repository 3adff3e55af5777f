/*
 * Stand-in for Baidu's LocationClient (com.baidu.location): on start it takes Android's own LocationManager
 * last known fix (newest of all providers), asks android.location.Geocoder for its city and address, and
 * hands the result to the listeners on the main thread, once per start. Under Robolectric a run sets the
 * place through ShadowLocationManager and ShadowGeocoder (on the one Geocoder that geocoder(Context) hands out).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private static Geocoder geocoder;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        final BDLocation result = locate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(result);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    /** The one Geocoder every client asks for the city and address of a fix. */
    public static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext(), Locale.CHINA);
        }
        return geocoder;
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            return new BDLocation(167);
        }
        if (best == null) {
            return new BDLocation(62);
        }
        BDLocation location = new BDLocation(61);
        location.latitude = best.getLatitude();
        location.longitude = best.getLongitude();
        try {
            List<Address> found = geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                location.city = found.get(0).getLocality();
                location.addrStr = found.get(0).getMaxAddressLineIndex() >= 0 ? found.get(0).getAddressLine(0) : null;
            }
        } catch (Exception e) {
            // no geocoder answer: the fix is still reported, without city and address
        }
        return location;
    }
}
