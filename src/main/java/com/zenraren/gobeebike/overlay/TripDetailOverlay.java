/*
 * Draws a finished trip on a Google map as a polyline through the given points, with markers at
 * its start and end, and can move the camera to fit them. Callers set the points, then call
 * addToMap, then zoomToSpan, because the bounds builder is only filled while drawing.
 * removeFromMap takes the polyline and markers off the map again.
 */
package com.zenraren.gobeebike.overlay;

import android.graphics.Color;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zenraren.gobeebike.R;

import java.util.List;

public class TripDetailOverlay {
    private GoogleMap aMap;
    /**
     * Collects every drawn point so zoomToSpan can fit the camera to them; setPoints resets it.
     */
    private LatLngBounds.Builder builder;
    private PolylineOptions mPolylineOptions;
    private List<LatLng> points;
    private Polyline mPolyline;
    private Marker startMarker;
    private Marker endMarker;
    public TripDetailOverlay(GoogleMap aMap){
        this.aMap = aMap;
        builder =new LatLngBounds.Builder();
    }
    /**
     * A new builder drops the previous trip's points from the bounds; map objects already drawn
     * stay until removeFromMap.
     */
    public void setPoints(List<LatLng> points) {
        this.points = points;
        builder = new LatLngBounds.Builder();
    }
    public void removeFromMap() {
        if (mPolyline!=null) {
            mPolyline.remove();
        }
        if (startMarker!=null) {
            startMarker.remove();
        }
        if (endMarker!=null) {
            endMarker.remove();
        }
    }
    private BitmapDescriptor getStartBitmap() {
        return BitmapDescriptorFactory.fromResource(R.drawable.img_green_icon);
    }

    private BitmapDescriptor getEndBitmap() {
        return BitmapDescriptorFactory.fromResource(R.drawable.img_red_icon);
    }

    public void addToMap() {
        initPolylineOptions();
        // Requires setPoints first; an empty list draws nothing and leaves the builder empty, so a
        // later zoomToSpan fails inside build and only prints the stack trace.
        if (points.size()==0) {
            return;
        }
        // The first point gets the start marker and the last the end marker, so a single point
        // puts both on the same spot.
        startMarker = aMap.addMarker(new MarkerOptions()
                .icon(getStartBitmap())
                .position(points.get(0)));
        for (LatLng latLng : points) {
            mPolylineOptions.add(latLng);
            builder.include(latLng);
        }
        endMarker = aMap.addMarker(new MarkerOptions()
                .icon(getEndBitmap())
                .position(points.get(points.size() - 1)));
        addPolyLine(mPolylineOptions);
    }

    public void addPolyLine(PolylineOptions options) {
        if (options == null) {
            return;
        }
        // Kept so removeFromMap can take the line off later.
        mPolyline = aMap.addPolyline(options);
    }

    public void zoomToSpan(){
        if (aMap != null) {
            try {
                LatLngBounds bounds = getLatLngBounds();
                // 100 is the padding in pixels kept around the bounds.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public LatLngBounds getLatLngBounds() {
        return builder.build();
    }
    private void initPolylineOptions() {
        mPolylineOptions = new PolylineOptions();
        mPolylineOptions.color(getRouteColor()).width(getRouteWidth());
    }
    public float getRouteWidth() {
        return 18f;
    }

    public int getRouteColor() {
        return Color.parseColor("#0092E4");
    }
}
