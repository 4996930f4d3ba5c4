// Stand-in for AMap's WalkRouteResult: no search here gives one.
package com.amap.api.services.route;

public class WalkRouteResult {
}
