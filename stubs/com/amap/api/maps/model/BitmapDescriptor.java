// Stand-in for AMap's BitmapDescriptor: the image resource of a marker.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }
}
