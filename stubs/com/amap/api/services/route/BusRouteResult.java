// Stand-in for AMap's BusRouteResult: no search here gives one.
package com.amap.api.services.route;

public class BusRouteResult {
}
