/*
 * Stand-in for AMap's Marker (com.amap.api.maps.model.Marker): a marker on the map view.
 */
package com.amap.api.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
