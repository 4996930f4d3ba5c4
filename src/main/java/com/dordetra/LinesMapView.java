/*
 * An AMap MapView whose onCreate runs inside its constructor with no saved state.
 */
package com.dordetra;

import android.content.Context;

import com.amap.api.maps.MapView;

public class LinesMapView extends MapView {

	public LinesMapView(Context context) {
		super(context);
		super.onCreate(null);
	}

}
