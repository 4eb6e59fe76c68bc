// Stand-in for the Google Maps SDK's PolygonOptions: an outline the stand-in map keeps.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int strokeColor;

    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /**
     * Width is ignored here; the SDK's options store it for drawing.
     */
    public PolygonOptions strokeWidth(float width) {
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
