// Stand-in for AMap's AMapLocationClient. AMap's location service needs its servers and a key:
// this one hands on to Android, the device's last known fix from LocationManager and the place
// that Geocoder gives for it, and answers the listener once on the main looper. Like RouteSearch,
// it refuses to be made before the privacy consent that MapsInitializer records.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.MapsInitializer;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private final Context mContext;
    private AMapLocationListener mListener;

    public AMapLocationClient(Context context) throws Exception {
        if (!MapsInitializer.isPrivacyAgreed()) {
            throw new Exception("privacy not shown or agreed");
        }
        mContext = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        final AMapLocationListener listener = mListener;
        final AMapLocation location = locate();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location);
            }
        });
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            return new AMapLocation(12, "缺少定位权限");
        }
        if (fix == null) {
            return new AMapLocation(4, "没有可用的定位结果");
        }
        AMapLocation location = new AMapLocation(fix);
        try {
            List<Address> addresses = new Geocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                location.mPoiName = addresses.get(0).getFeatureName();
                location.mAddress = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // The fix stands without a place name or address.
        }
        return location;
    }
}
