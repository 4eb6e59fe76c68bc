// Stand-in for the Google Maps SDK's Polyline: a line kept on the stand-in map until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> map;
    private final PolylineOptions options;

    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.options = options;
        this.map = map;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public void remove() {
        map.remove(this);
    }
}
