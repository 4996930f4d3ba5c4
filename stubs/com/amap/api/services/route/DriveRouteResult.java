// Stand-in for AMap's DriveRouteResult: no search here gives one.
package com.amap.api.services.route;

public class DriveRouteResult {
}
