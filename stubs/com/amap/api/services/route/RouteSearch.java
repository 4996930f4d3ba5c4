// Stand-in for AMap's RouteSearch. Route planning is AMap's server, which isn't here: a ride
// query is answered later on the main looper, as a server's answer comes, with one straight path
// from the query's start to its end.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;

public class RouteSearch {

    public static final int DrivingDefault = 0;

    private OnRouteSearchListener mListener;

    /**
     * The context is ignored in this stub.
     */
    public RouteSearch(Context context) throws AMapException {
        if (!MapsInitializer.isPrivacyAgreed()) {
            throw new AMapException("privacy not shown or agreed", "client");
        }
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        mListener = listener;
    }

    public void calculateRideRouteAsyn(final RideRouteQuery query) {
        final OnRouteSearchListener listener = mListener;
        final RidePath path = new RidePath(Arrays.asList(query.getFromAndTo().getFrom(), query.getFromAndTo().getTo()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRideRouteSearched(new RideRouteResult(query, path), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public static class FromAndTo {
        private final LatLonPoint mFrom;
        private final LatLonPoint mTo;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            mFrom = from;
            mTo = to;
        }

        public LatLonPoint getFrom() {
            return mFrom;
        }

        public LatLonPoint getTo() {
            return mTo;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo mFromAndTo;

        /**
         * The mode is ignored in this stub, unlike AMap's query, which keeps it for the search.
         */
        public RideRouteQuery(FromAndTo fromAndTo, int mode) {
            mFromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return mFromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }
}
