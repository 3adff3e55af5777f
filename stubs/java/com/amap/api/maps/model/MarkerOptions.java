/*
 * Stand-in for AMap's MarkerOptions (com.amap.api.maps.model.MarkerOptions): position and title of
 * a marker to add.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
