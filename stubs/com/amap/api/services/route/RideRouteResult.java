// Stand-in for AMap's RideRouteResult.
package com.amap.api.services.route;

import java.util.Collections;
import java.util.List;

public class RideRouteResult {

    private final RouteSearch.RideRouteQuery mQuery;
    private final List<RidePath> mPaths;

    RideRouteResult(RouteSearch.RideRouteQuery query, RidePath path) {
        mQuery = query;
        mPaths = Collections.singletonList(path);
    }

    public RouteSearch.RideRouteQuery getRideQuery() {
        return mQuery;
    }

    public List<RidePath> getPaths() {
        return mPaths;
    }
}
