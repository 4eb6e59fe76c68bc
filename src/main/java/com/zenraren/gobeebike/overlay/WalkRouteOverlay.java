/*
 * Draws a walking route on a Google map as one polyline, and moves the camera to the route's
 * stored corner points rather than to the drawn points. setRoute must come before addToMap and
 * zoomToSpan, since both read the route.
 */
package com.zenraren.gobeebike.overlay;

import android.graphics.Color;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zenraren.gobeebike.net.model.route.Route;

public class WalkRouteOverlay {
    private GoogleMap aMap;
    private Polyline mPolyline;
    private PolylineOptions mPolylineOptions;
    private Route route;
    public WalkRouteOverlay(GoogleMap aMap){
        this.aMap = aMap;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public void removeFromMap() {
        if (mPolyline!=null) {
            mPolyline.remove();
        }
    }

    public void addToMap() {
        initPolylineOptions();
        // The whole point list comes from the route, and no markers are added.
        mPolylineOptions.addAll(route.getPointsLatLng());
        mPolyline = aMap.addPolyline(mPolylineOptions);

    }

    public void zoomToSpan(){
        if (aMap != null) {
                // Exceptions from building the bounds or moving the camera reach the caller.
                LatLngBounds bounds = getLatLngBounds();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }
    }
    public LatLngBounds getLatLngBounds() {
        // Two corners fix the box, so every route point inside them is shown with 100 pixels of
        // padding.
        LatLngBounds.Builder b=new LatLngBounds.Builder();
        b.include(route.getNortheast());
        b.include(route.getSouthwest());
        return b.build();
    }
    private void initPolylineOptions() {
        mPolylineOptions = new PolylineOptions();
        mPolylineOptions.color(getRouteColor()).width(getRouteWidth());
    }
    public float getRouteWidth() {
        return 18f;
    }
    public int getRouteColor() {
        return Color.parseColor("#6db74d");
    }
}
