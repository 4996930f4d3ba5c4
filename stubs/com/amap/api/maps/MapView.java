// Stand-in for AMap's MapView. AMap's renderer is a native library: this view draws nothing and
// holds the AMap that keeps what is put on the map.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap mMap;

    public MapView(Context context) {
        super(context);
        mMap = new AMap(context);
    }

    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }
}
