// Stand-in for AMap's Marker: one marker on a map.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions mOptions;
    private final List<Marker> mMap;

    public Marker(MarkerOptions options, List<Marker> map) {
        mOptions = options;
        mMap = map;
    }

    public void remove() {
        mMap.remove(this);
    }

    public LatLng getPosition() {
        return mOptions.mPosition;
    }

    /** The drawable resource of the marker's icon. */
    public int getIconResource() {
        return mOptions.mIcon.mResourceId;
    }
}
