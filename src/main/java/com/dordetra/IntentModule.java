/*
 * Native module "IntentModule" with two jobs: launching activities for JS (a named class, an image
 * viewer, another app) plus taking one location fix, and drawing on the AMap held by
 * LinesMapViewManager. The map side keeps state across calls. setMyPoint, setStartPoint and
 * setEndPoint store coordinates and replace markers. The search methods start asynchronous
 * riding-route queries built from those stored coordinates. onRideRouteSearched draws each result
 * and files its polyline by the query's endpoints, so the matching clear method can remove it.
 * Searches use whatever coordinates were last stored, which are zero before any setter ran.
 */
package com.dordetra;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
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
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.dordetra.overlay.AMapUtil;

import java.util.List;

/**
 * Registered as its own route-search listener, so every query started here reports back through
 * onRideRouteSearched; only riding queries are issued, which is why the walk, bus and drive
 * callbacks are empty.
 */
public class IntentModule extends ReactContextBaseJavaModule implements RouteSearch.OnRouteSearchListener {
	//js里跳转后传来的数据
	public static Promise promise;
	/**
	 * Static and overwritten by every constructed module; it is the context each RouteSearch is
	 * built with and the source of the route color.
	 */
	static ReactContext context = null;

	//保存定位点
	private Marker myMarker;
	//商家
	private Marker startMarker;
	//用户
	private Marker endMarker;
	/**
	 * Last position given to setMyPoint; 0 counts as unset in getLatLngBounds.
	 */
	private double myLat;
	private double myLng;
	/**
	 * Merchant point from setStartPoint: origin of searchRoad and destination of searchToMerchant.
	 * setStartEndLine does not change it.
	 */
	private double startlat;
	private double startlon;
	/**
	 * Set only by setEndPoint: destination of searchRoad and searchToUser, and the value
	 * onRideRouteSearched compares each result's destination against.
	 */
	private double endlat;
	private double endlon;
	/**
	 * The route of searchToMerchant or setStartEndLine; onRideRouteSearched keeps searchRoad's in
	 * rpPoly and searchToUser's in endPoly.
	 */
	private Polyline startPoly;//骑行路线
	//路线搜索
	private RouteSearch mRouteSearch;
	/**
	 * A new client is created on every startLocation call; this field holds the latest one.
	 */
	public AMapLocationClient mlocationClient;
	public AMapLocationClientOption mLocationOption = null;
	private RideRouteResult mRideRouteResult;
	private Polyline endPoly;
	private Polyline rpPoly;
	public IntentModule(ReactApplicationContext reactContext) {
		super(reactContext);
		//保存上下文
		context = reactContext;
	}

	@Override
	public String getName() {
		return "IntentModule";
	}

	/**
	 * className must be resolvable by Class.forName; the two doubles travel as extras "params1"
	 * and "params2". The promise is only stored in the static field, replacing any earlier one,
	 * and is not settled here; any failure, including an unknown class, is rethrown as
	 * JSApplicationIllegalArgumentException.
	 */
	@ReactMethod
	public void startActivityFromJS(String className, double params1, double params2, Promise mpromise) {

		try {
			//保存跳转的对象
			promise = mpromise;
			Activity currentActivity = getCurrentActivity();
			if (currentActivity != null) {
				Class<?> myClass = Class.forName(className);
				Intent intent = new Intent(currentActivity, myClass);
				intent.putExtra("params1", params1);
				intent.putExtra("params2", params2);
				currentActivity.startActivity(intent);
			}
		} catch (Exception e) {
			throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
		}
	}

	/**
	 * Passes the datas string and start page to VideoImageActivity as extras; with no current
	 * activity the call is dropped.
	 */
	@ReactMethod
	public void showImgs(String datas, Integer page) {
		Activity currentActivity = getCurrentActivity();
		if (currentActivity != null) {
			Intent intent = new Intent(currentActivity, VideoImageActivity.class);
			intent.putExtra("datas", datas);
			intent.putExtra("page", page);
			currentActivity.startActivity(intent);
		}

	}

	/**
	 * An empty or absent "data" extra is reported through successBack as the text "没有数据", not as
	 * an error; exceptions, such as one from a null current activity, go to errorBack with their
	 * message.
	 */
	@ReactMethod
	public void dataToJS(Callback successBack, Callback errorBack) {
		try {
			Activity currentActivity = getCurrentActivity();
			String res = currentActivity.getIntent().getStringExtra("data");
			successBack.invoke(TextUtils.isEmpty(res) ? "没有数据" : res);
		} catch (Exception e) {
			errorBack.invoke(e.getMessage());
		}
	}


	@ReactMethod
	public void finish() {
		Activity currentActivity = getCurrentActivity();
		if (currentActivity != null) {
			currentActivity.finish();
		}
	}

	/**
	 * Once-only mode means the listener settles the promise a single time: resolve with POI name,
	 * address, lat and lon when the error code is 0, otherwise reject. If the client cannot be
	 * created, the promise is rejected at once and nothing else runs.
	 */
	@ReactMethod
	private void startLocation(final Promise promise) {
		try {
			mlocationClient = new AMapLocationClient(getCurrentActivity());
		} catch (Exception e) {
			e.printStackTrace();
			promise.reject(e);
			return;
		}
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setOnceLocation(true);// 只获取一次地址
		// 设置定位回调监听
		mlocationClient.setLocationListener(new AMapLocationListener() {

			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				if (null != aMapLocation) {
					if (aMapLocation.getErrorCode() == 0) {
						//创建返回参数
						WritableMap params = Arguments.createMap();
						params.putString("name", aMapLocation.getPoiName());
						params.putString("address", aMapLocation.getAddress());
						params.putDouble("lat", aMapLocation.getLatitude());
						params.putDouble("lon", aMapLocation.getLongitude());
						promise.resolve(params);
					} else {
						// The numeric error code is passed as its decimal text, e.g. code 12
						// becomes the reject code "12".
						promise.reject("" + aMapLocation.getErrorCode(), aMapLocation.getErrorInfo());
					}
				}
			}
		});
		// Mode and interval are set on the option object before setLocationOption hands it to the
		// client, and only then does startLocation begin.
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setInterval(2000);
		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.startLocation();
	}

	/**
	 * Starts the explicit component packageName/packageClass. If that throws, for example because
	 * the package is not installed, a fixed web page is opened with ACTION_VIEW instead.
	 */
	@ReactMethod
	public void startOtherActivity(String packageName, String packageClass) {
		final Activity currentActivity = getCurrentActivity();
		if (currentActivity == null) {
			return;
		}
		if (currentActivity != null) {
			try {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(packageName, packageClass));
				currentActivity.startActivity(intent);
			} catch (Exception e) {
				Uri uri = Uri.parse("https://app.example/down/down.html");
				currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		}
	}

	/*************** 地图算法*/
	@ReactMethod
	public void setMyPoint(double lat, double lng) {
		if (LinesMapViewManager.aMap == null) {
			return;
		}
		// Removing the old marker first keeps a single position marker on the map; the stored
		// coordinates are read later only by getLatLngBounds.
		if (myMarker != null) {
			myMarker.remove();
		}
		myLat = lat;
		myLng = lng;
		myMarker = LinesMapViewManager.aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(new LatLonPoint(lat, lng)))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
	}

	@ReactMethod
	public void setStartPoint(double lat, double lng) {
		// Like setMyPoint, ignored before the map exists.
		if (LinesMapViewManager.aMap == null) {
			return;
		}
		if (startMarker != null) {
			//清除之前残留的点
			startMarker.remove();
		}
		startlat = lat;
		startlon = lng;
		startMarker = LinesMapViewManager.aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(new LatLonPoint(lat, lng)))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_marker_pressed)));

	}

	@ReactMethod
	public void setEndPoint(double lat, double lng) {
		if (LinesMapViewManager.aMap == null) {
			return;
		}
		if (endMarker != null) {
			//清除之前残留的点
			endMarker.remove();
		}
		// The end point is stored before zoomToSpan, so the camera fit includes it together with
		// the start and position points already stored.
		endlat = lat;
		endlon = lng;
		//设置区域放大缩小
		zoomToSpan();
		endMarker = LinesMapViewManager.aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(new LatLonPoint(lat, lng)))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));
	}

	@ReactMethod
	public void destoryMap() {
		// Only the manager's map is torn down here; the markers and polylines referenced by this
		// module's fields stay referenced.
		LinesMapViewManager.destoryMap();

	}

	/**
	 * The RouteSearch is built lazily by the first search of any kind and then reused. If
	 * construction throws, the failure is only logged, no query runs and mRouteSearch stays null,
	 * so the next search retries. Both branches issue the same start-to-end riding query from the
	 * stored fields.
	 */
	@ReactMethod
	public void searchRoad() {
		if (mRouteSearch == null) {
			try {
				mRouteSearch = new RouteSearch(context);
				mRouteSearch.setRouteSearchListener(this);
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(startlat, startlon), new LatLonPoint(endlat, endlon));
				RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, RouteSearch.DrivingDefault);
				mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
			} catch (AMapException e) {
				Log.d("ridieerror", e.getErrorMessage() + "," + e.getErrorType() + "," + e.getErrorType());
				e.printStackTrace();
			}
		} else {
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(startlat, startlon), new LatLonPoint(endlat, endlon));
			RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, RouteSearch.DrivingDefault);
			mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
		}
	}
	//清除路线

	@ReactMethod
	public void clearRoad() {
		// Removes only the route filed as searchRoad's; routes in startPoly and endPoly stay on
		// the map.
		if (rpPoly != null) {
			rpPoly.remove();
		}
	}

	/**
	 * Uses its parameters instead of the stored fields and leaves startlat and endlat unchanged.
	 * Role 1 gives the end marker the start icon; any other role gives it the end icon. The old
	 * startPoly is removed at once, and the new route is filed into startPoly when its destination
	 * differs from the stored end point.
	 */
	@ReactMethod
	public void setStartEndLine(double startLat, double startLng, double endLat, double endLng, int role) {

		if (startPoly != null) {
			//清除之前的路线
			startPoly.remove();
		}
		if (startMarker != null) {
			//清除之前残留的点
			startMarker.remove();
		}
		if (myMarker != null) {
			//清除之前残留的点
			myMarker.remove();
		}
		//商家
		startMarker = LinesMapViewManager.aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(new LatLonPoint(startLat, startLng)))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_marker_pressed)));
		if (endMarker != null) {
			//清除之前残留的点
			endMarker.remove();
		}
		if (role == 1) {
			//骑手
			endMarker = LinesMapViewManager.aMap.addMarker(new MarkerOptions()
					.position(AMapUtil.convertToLatLng(new LatLonPoint(endLat, endLng)))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
		} else {
			//用户
			endMarker = LinesMapViewManager.aMap.addMarker(new MarkerOptions()
					.position(AMapUtil.convertToLatLng(new LatLonPoint(endLat, endLng)))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));
		}

		// The camera fits only these two points; the stored position point is ignored here.
		zoomToSpan(startLat, startLng, endLat, endLng);
		if (mRouteSearch == null) {
			try {
				mRouteSearch = new RouteSearch(context);
				mRouteSearch.setRouteSearchListener(this);
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(startLat, startLng), new LatLonPoint(endLat, endLng));
				RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, RouteSearch.DrivingDefault);
				mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
			} catch (AMapException e) {
				Log.d("ridieerror", e.getErrorMessage() + "," + e.getErrorType() + "," + e.getErrorType());
				e.printStackTrace();
			}
		} else {
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(startLat, startLng), new LatLonPoint(endLat, endLng));
			RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, RouteSearch.DrivingDefault);
			mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
		}
	}

	//陌生人到商家

	@ReactMethod
	public void searchToMerchant(double strangerLat, double strangerLng) {
		// Queries from the given position to the stored start point; the result lands in startPoly
		// unless the stored start and end points are identical.
		if (mRouteSearch == null) {
			try {
				mRouteSearch = new RouteSearch(context);
				mRouteSearch.setRouteSearchListener(this);
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(strangerLat, strangerLng), new LatLonPoint(startlat, startlon));
				RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, RouteSearch.DrivingDefault);
				mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
			} catch (AMapException e) {
				Log.d("ridieerror", e.getErrorMessage() + "," + e.getErrorType() + "," + e.getErrorType());
				e.printStackTrace();
			}
		} else {
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(strangerLat, strangerLng), new LatLonPoint(startlat, startlon));
			RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, RouteSearch.DrivingDefault);
			mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
		}

	}

	@ReactMethod
	public void clearToMerchant() {
		// startPoly holds whichever of searchToMerchant's or setStartEndLine's routes was filed
		// last, so this removes that one.
		if (startPoly != null) {
			startPoly.remove();
		}
	}


	//陌生人到用户

	@ReactMethod
	public void searchToUser(double strangerLat, double strangerLng) {
		// Queries from the given position to the stored end point; the result is filed in endPoly,
		// or in rpPoly when the given position equals the stored start point.
		if (mRouteSearch == null) {
			try {
				mRouteSearch = new RouteSearch(context);
				mRouteSearch.setRouteSearchListener(this);
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(strangerLat, strangerLng), new LatLonPoint(endlat, endlon));
				RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, RouteSearch.DrivingDefault);
				mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
			} catch (AMapException e) {
				Log.d("ridieerror", e.getErrorMessage() + "," + e.getErrorType() + "," + e.getErrorType());
				e.printStackTrace();
			}
		} else {
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(strangerLat, strangerLng), new LatLonPoint(endlat, endlon));
			RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, RouteSearch.DrivingDefault);
			mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
		}

	}

	@ReactMethod
	public void clearToUser() {
		if (endPoly != null) {
			endPoly.remove();
		}

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int rCode) {
		// A route is drawn only on success with at least one path, while the map is still there.
		// Any other result leaves the map unchanged.
		if (rCode == AMapException.CODE_AMAP_SUCCESS && LinesMapViewManager.aMap != null) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				final List<RidePath> paths = result.getPaths();
				//给线添加属性
				PolylineOptions polylineOptions = new PolylineOptions();
				// Width 8 and the mapblue color apply to the one line built from every path.
				polylineOptions.width(8);
				polylineOptions.color(context.getResources().getColor(R.color.mapblue));
				// Every returned path's points are appended to the same options, so several
				// alternative paths are joined end to end into a single polyline.
				for (int i = 0; i < paths.size(); i++) {
					RidePath ridePath = paths.get(i);
					//将路线点添加到polylineOptions
					polylineOptions.addAll(AMapUtil.convertArrList(ridePath.getPolyline()));
				}
				// Told apart by the query: start to end is searchRoad's, another route to the end
				// point is searchToUser's, the rest are searchToMerchant's and setStartEndLine's.
				Polyline line = LinesMapViewManager.aMap.addPolyline(polylineOptions);
				// Exact double comparison against the fields as they are when the result arrives.
				// Example: with the stored end at (30.1, 120.2) and the stored start at (30.5,
				// 120.6), a query from (30.5, 120.6) to (30.1, 120.2) goes to rpPoly; a query
				// ending at (30.0, 120.0) goes to startPoly. Changing the stored points between a
				// search and its callback changes the field a result lands in.
				RouteSearch.FromAndTo fromAndTo = result.getRideQuery().getFromAndTo();
				if (fromAndTo.getTo().getLatitude() != endlat || fromAndTo.getTo().getLongitude() != endlon) {
					startPoly = line;
				} else if (fromAndTo.getFrom().getLatitude() == startlat && fromAndTo.getFrom().getLongitude() == startlon) {
					rpPoly = line;
				} else {
					endPoly = line;
				}
			}
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
	}

	/**
	 * 用来显示路线的两个点大小合适在屏幕
	 */
	public void zoomToSpan() {
		// Fits the camera to the stored points with a 100 px margin; any Throwable from building
		// the bounds or animating is printed and swallowed, so a failed fit never stops
		// setEndPoint from adding its marker.
		if (LinesMapViewManager.aMap == null)
			return;
		try {
			LatLngBounds bounds = getLatLngBounds();
			LinesMapViewManager.aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same fit, but over exactly the two given points, ignoring the stored fields.
	 */
	public void zoomToSpan(double slat, double slng, double elat, double elng) {
		if (LinesMapViewManager.aMap == null)
			return;
		try {
			LatLngBounds bounds = getLatLngBounds(slat, slng, elat, elng);
			LinesMapViewManager.aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	protected LatLngBounds getLatLngBounds() {
		LatLngBounds.Builder b = LatLngBounds.builder();
		// A point is included only when both its coordinates are non-zero, so unset points are
		// skipped; a real point on the equator or the prime meridian, such as (0, 30), is skipped
		// as well.
		if (startlat != 0 && startlon != 0) {
			b.include(new LatLng(startlat, startlon));
		}
		if (endlat != 0 && endlon != 0) {
			b.include(new LatLng(endlat, endlon));
		}
		if (myLat != 0 && myLng != 0) {
			b.include(new LatLng(myLat, myLng));
		}
		return b.build();
	}

	protected LatLngBounds getLatLngBounds(double slat, double slng, double elat, double elng) {
		LatLngBounds.Builder b = LatLngBounds.builder();
		b.include(new LatLng(slat, slng));
		b.include(new LatLng(elat, elng));
		return b.build();
	}
}
