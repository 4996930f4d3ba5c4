// Stand-in for AMap's Polyline: one line on a map.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {

    private final PolylineOptions mOptions;
    private final List<Polyline> mMap;

    public Polyline(PolylineOptions options, List<Polyline> map) {
        mOptions = options;
        mMap = map;
    }

    public void remove() {
        mMap.remove(this);
    }

    public List<LatLng> getPoints() {
        return mOptions.mPoints;
    }

    public int getColor() {
        return mOptions.mColor;
    }
}
