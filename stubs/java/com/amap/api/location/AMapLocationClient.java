/*
 * Stand-in for AMap's AMapLocationClient (com.amap.api.location): on startLocation it takes Android's own
 * LocationManager last known fix (newest of all providers), asks android.location.Geocoder for its city
 * and address, and hands the result to the listener on the main thread, once per start. No fix or no
 * permission gives an error result. Under Robolectric a run sets the place through ShadowLocationManager
 * and ShadowGeocoder (on the one Geocoder that geocoder(Context) hands out).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static Geocoder geocoder;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Reports once per start. The real client keeps reporting at its interval until stopped.
     */
    public void startLocation() {
        started = true;
        final AMapLocation result = locate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(result);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    /** The one Geocoder every client asks for the city and address of a fix. */
    public static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext(), Locale.CHINA);
        }
        return geocoder;
    }

    private AMapLocation locate() {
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
            return new AMapLocation(12, "no location permission");
        }
        if (best == null) {
            return new AMapLocation(4, "no location fix");
        }
        AMapLocation location = new AMapLocation(best);
        try {
            List<Address> found = geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                location.city = address.getLocality() == null ? "" : address.getLocality();
                location.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
            }
        } catch (Exception e) {
            // no geocoder answer: the fix is still reported, without city and address
        }
        return location;
    }
}
