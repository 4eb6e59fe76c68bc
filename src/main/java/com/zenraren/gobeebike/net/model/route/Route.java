/*
 * Exposes a route's decoded path and its bounding corners as LatLng values.
 */
package com.zenraren.gobeebike.net.model.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.List;

/**
 * 一条步行路线 (routes[0] of a directions answer)
 */
public class Route {
    private Bounds bounds;
    private Polyline overview_polyline;

    public List<LatLng> getPointsLatLng() {
        // A fresh list is decoded on every call; a null overview_polyline throws
        // NullPointerException here.
        return PolyUtil.decode(overview_polyline.points);
    }

    public LatLng getNortheast() {
        return bounds.getNortheast().toLatLng();
    }

    public LatLng getSouthwest() {
        return bounds.getSouthwest().toLatLng();
    }

    private static class Polyline {
        private String points;
    }
}
