/*
 * Holds a latitude and longitude and turns them into a Maps LatLng.
 */
package com.zenraren.gobeebike.net.model.route;

import com.google.android.gms.maps.model.LatLng;

public class Position {
    private double lat;
    private double lng;

    public LatLng toLatLng() {
        return new LatLng(lat, lng);
    }
}
