/*
 * Exposes a native map view to React Native as "LinesMapView" and draws riding routes on it with
 * the AMap route search service. Callers store a start and an end point, each of which also drops
 * a marker, then ask for one of three ride searches: start to end, my location to start, or my
 * location to end. All three searches reuse one RouteSearch whose listener is this manager.
 * Results therefore arrive later in onRideRouteSearched, which tells them apart only by comparing
 * the query's endpoints with the stored coordinates, and keeps each drawn line in its own field
 * for the matching clear method. destoryMap tears down the shared static map and view.
 */
package com.dordetra;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.dordetra.overlay.AMapUtil;

/**
 * One manager serves every LinesMapView, but mapView and aMap are static, so all instances share
 * the most recently created view and its map.
 */
public class LinesMapViewManager extends ViewGroupManager<LinesMapView>
    implements RouteSearch.OnRouteSearchListener {
  private static LinesMapView mapView;
  private Context context;
  /**
   * Start and end coordinates are read by every search and compared against each result to pick
   * which line to draw; they stay 0.0 until the setters run.
   */
  private double startlat;
  private double startlon;

  private double endlat;
  private double endlon;
  /**
   * Each polyline field holds only the latest line of its kind; a later result replaces the
   * reference without removing the earlier line from the map.
   */
  private Polyline startPoly;
  private Polyline endPoly;
  private Polyline rpPoly;
  /**
   * Built by whichever search runs first and reused by all later ones.
   */
  private RouteSearch mRouteSearch;
  private RideRouteResult mRideRouteResult;
  public static AMap aMap;

  @Override
  public String getName() {
    return "LinesMapView";
  }

  @Override
  protected LinesMapView createViewInstance(ThemedReactContext reactContext) {
    // Kept so a search can build its RouteSearch later.
    context = reactContext;
    mapView = new LinesMapView(reactContext);
    // Markers go to aMap and polylines to mapView.getMap(), both the latest view's map.
    aMap = mapView.getMap();
    return mapView;
  }

  /**
   * Stores the point and adds a start marker; calling it again adds another marker and leaves the
   * first one on the map.
   */
  public void setStartPoint(double latitude, double longitude) {
    startlat = latitude;
    startlon = longitude;
    // 取起点坐标

    aMap.addMarker(
        new MarkerOptions()
            .position(
                AMapUtil.convertToLatLng(new LatLonPoint(startlat, startlon)))
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
  }

  public void setEndPoint(double latitude, double longitude) {
    endlat = latitude;
    endlon = longitude;
    // 取终点坐标
    aMap.addMarker(
        new MarkerOptions()
            .position(AMapUtil.convertToLatLng(new LatLonPoint(endlat, endlon)))
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));
  }

  // 搜索路线
  public void searchRoad() {
    // The first call builds the RouteSearch and registers this manager as listener; later calls
    // only submit a new query.
    if (mRouteSearch == null) {
      try {
        mRouteSearch = new RouteSearch(context);
        mRouteSearch.setRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo =
            new RouteSearch.FromAndTo(
                new LatLonPoint(startlat, startlon), new LatLonPoint(endlat, endlon));
        // 这里面的两个参数含义为： from表示导航的起点 to表示导航的终点
        RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);
        // Nothing is returned here; the answer comes back through onRideRouteSearched.
        mRouteSearch.calculateRideRouteAsyn(query);
      } catch (AMapException e) {

        // If the constructor throws, mRouteSearch stays null, so the next search tries to build it
        // again.
        Log.d(
            "ridieerror",
            e.getErrorMessage() + "," + e.getErrorType() + "," + e.getErrorType());
        e.printStackTrace();
      }
    } else {
      RouteSearch.FromAndTo fromAndTo =
          new RouteSearch.FromAndTo(new LatLonPoint(startlat, startlon), new LatLonPoint(endlat, endlon));
      // 这里面的两个参数含义为： from表示导航的起点 to表示导航的终点
      RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);
      mRouteSearch.calculateRideRouteAsyn(query);
    }
  }

  public void clearRoad() {
    // rpPoly is assigned only in onRideRouteSearched after a start-to-end result.
    if (rpPoly != null) {
      rpPoly.remove();
    }
  }

  // 查看商户位置
  public void searchToMerchant() {
    // Without a fix of my location there is no route to search.
    if (aMap.getMyLocation() == null) {
      return;
    }
    // Routes from the current location fix to the stored start point, so the result's destination
    // matches startlat and startlon and is drawn in yellow as startPoly.
    if (mRouteSearch == null) {
      try {
        mRouteSearch = new RouteSearch(context);
        mRouteSearch.setRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo =
            new RouteSearch.FromAndTo(
                new LatLonPoint(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude()),
                new LatLonPoint(startlat, startlon));
        // 这里面的两个参数含义为： from表示导航的起点 to表示导航的终点
        RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);
        mRouteSearch.calculateRideRouteAsyn(query);
      } catch (AMapException e) {

        Log.d(
            "ridieerror",
            e.getErrorMessage() + "," + e.getErrorType() + "," + e.getErrorType());
        e.printStackTrace();
      }
    } else {
      RouteSearch.FromAndTo fromAndTo =
          new RouteSearch.FromAndTo(
              new LatLonPoint(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude()),
              new LatLonPoint(startlat, startlon));
      // 这里面的两个参数含义为： from表示导航的起点 to表示导航的终点
      RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);
      mRouteSearch.calculateRideRouteAsyn(query);
    }
  }

  public void clearToMerchant() {
    if (startPoly != null) {
      startPoly.remove();
    }
  }

  // 导航到指定位置

  public void searchToUser() {
    // Same flow as searchToMerchant but toward the stored end point; the result is drawn in blue
    // as endPoly unless the location equals the stored start point exactly.
    if (aMap.getMyLocation() == null) {
      return;
    }
    if (mRouteSearch == null) {
      try {
        mRouteSearch = new RouteSearch(context);
        mRouteSearch.setRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo =
            new RouteSearch.FromAndTo(
                new LatLonPoint(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude()),
                new LatLonPoint(endlat, endlon));
        // 这里面的两个参数含义为： from表示导航的起点 to表示导航的终点
        RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);
        mRouteSearch.calculateRideRouteAsyn(query);
      } catch (AMapException e) {

        Log.d(
            "ridieerror",
            e.getErrorMessage() + "," + e.getErrorType() + "," + e.getErrorType());
        e.printStackTrace();
      }
    } else {
      RouteSearch.FromAndTo fromAndTo =
          new RouteSearch.FromAndTo(
              new LatLonPoint(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude()),
              new LatLonPoint(endlat, endlon));
      // 这里面的两个参数含义为： from表示导航的起点 to表示导航的终点
      RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);
      mRouteSearch.calculateRideRouteAsyn(query);
    }
  }

  public void clearToUser() {
    if (endPoly != null) {
      endPoly.remove();
    }
  }

  /**
   * Only ride searches are issued, so the bus, drive and walk callbacks do nothing.
   */
  @Override
  public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {}

  @Override
  public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {}

  @Override
  public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {}

  @Override
  public void onRideRouteSearched(RideRouteResult result, int errorCode) {
    // Only a successful search with at least one path, while the map is still there, draws
    // anything. Any other code leaves the map unchanged.
    if (errorCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getPaths() != null
        && mapView != null) {
      // Results are matched by exact double equality with the stored fields, so the start and end
      // must still hold the values used for the query when its answer arrives.
      if (result.getPaths().size() > 0) {

        // Example: with start (30.0, 120.0) and end (31.0, 121.0), a query from my location to
        // (30.0, 120.0) matches here and is drawn yellow; a query from (30.0, 120.0) to (31.0,
        // 121.0) skips this block and the next, and is kept by the last one as rpPoly.
        if (result.getRideQuery().getFromAndTo().getTo().getLatitude() == startlat
            && result.getRideQuery().getFromAndTo().getTo().getLongitude() == startlon) {
          // 取得规划路线
          PolylineOptions polylineOption = new PolylineOptions();
          polylineOption.width(8.0f);
          polylineOption.color(Color.YELLOW);
          // Every returned path is appended into the same options, so several paths end up as one
          // polyline with their points joined in order.
          for (int i = 0; i < result.getPaths().size(); i++) {
            RidePath ridePath = result.getPaths().get(i);
            polylineOption.addAll(AMapUtil.convertArrList(ridePath.getPolyline()));
          }

          startPoly = mapView.getMap().addPolyline(polylineOption);
        }

        // A start-to-end route is left to the check below, which keeps it as rpPoly.
        if (result.getRideQuery().getFromAndTo().getTo().getLatitude() == endlat
            && result.getRideQuery().getFromAndTo().getTo().getLongitude() == endlon
            && (result.getRideQuery().getFromAndTo().getFrom().getLatitude() != startlat
                || result.getRideQuery().getFromAndTo().getFrom().getLongitude() != startlon)) {
          // 取得规划路线
          PolylineOptions polylineOption = new PolylineOptions();
          polylineOption.width(8.0f);
          polylineOption.color(Color.BLUE);
          for (int i = 0; i < result.getPaths().size(); i++) {
            RidePath ridePath = result.getPaths().get(i);
            polylineOption.addAll(AMapUtil.convertArrList(ridePath.getPolyline()));
          }

          endPoly = mapView.getMap().addPolyline(polylineOption);
        }

        if (result.getRideQuery().getFromAndTo().getTo().getLatitude() == endlat
            && result.getRideQuery().getFromAndTo().getTo().getLongitude() == endlon
            && result.getRideQuery().getFromAndTo().getFrom().getLatitude() == startlat
            && result.getRideQuery().getFromAndTo().getFrom().getLongitude() == startlon) {
          // 取得规划路线
          PolylineOptions polylineOption = new PolylineOptions();
          polylineOption.width(8.0f);
          polylineOption.color(Color.BLUE);
          for (int i = 0; i < result.getPaths().size(); i++) {
            RidePath ridePath = result.getPaths().get(i);
            polylineOption.addAll(AMapUtil.convertArrList(ridePath.getPolyline()));
          }

          rpPoly = mapView.getMap().addPolyline(polylineOption);
        }
      }
    }
  }
  /**
   * Clears every overlay from the shared map, destroys the latest view and nulls both statics, so
   * createViewInstance must run again before markers or location searches use aMap; a late search
   * result is dropped by the mapView null check.
   */
  public static void destoryMap() {

    if (aMap != null) {
      aMap.clear();
      aMap = null;
    }
    if (mapView != null) {
      mapView.onDestroy();
      mapView = null;
    }
  }
}
