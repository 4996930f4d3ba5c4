/*
 * Exercises the route map through IntentModule and the LinesMapView manager. Each test starts from
 * a freshly created map view, whose map the manager exposes as a static field, then checks
 * markers, camera, route polylines and their removal. Route searches answer asynchronously, so
 * routesAfter polls the main looper until the expected number of polylines exists.
 */
package com.dordetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.facebook.react.ReactInstanceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Both fields are reset before each test by renderMap.
     */
    private ReactInstanceManager host;
    private AMap map;

    @Before
    public void renderMap() throws Throwable {
        host = Js.host(Js.start(null));
        // destoryMap runs first so that the static map left by an earlier test is dropped before a
        // new view is created.
        host.invoke("IntentModule", "destoryMap");
        host.createView("LinesMapView");
        // After createView, the static field points at that view's map, which is where the tests
        // read markers and routes.
        map = LinesMapViewManager.aMap;
    }

    private List<Polyline> routesAfter(int count) throws InterruptedException {
        // Polylines appear only after the route answer arrives, so the count is polled rather than
        // read once.
        Js.await(() -> map.getPolylines().size() == count);
        return map.getPolylines();
    }

    @Test
    public void markersReplaceTheirOwnKindAndTheCameraFitsThem() throws Throwable {
        host.invoke("IntentModule", "setMyPoint", 30.0, 120.0);
        // The second setMyPoint replaces the first, so three markers remain and the first sits at
        // 30.1.
        host.invoke("IntentModule", "setMyPoint", 30.1, 120.1);
        host.invoke("IntentModule", "setStartPoint", 30.2, 120.2);
        host.invoke("IntentModule", "setEndPoint", 30.4, 120.4);
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(3, markers.size());
        assertEquals(30.1, markers.get(0).getPosition().latitude, 0);
        // Icons tell the kinds apart: start for the user's own point, poi_marker_pressed for the
        // start point and end for the end point.
        assertEquals(R.drawable.start, markers.get(0).getIconResource());
        assertEquals(R.drawable.poi_marker_pressed, markers.get(1).getIconResource());
        assertEquals(R.drawable.end, markers.get(2).getIconResource());
        // The camera centres on the bounds of the points: latitudes 30.1 to 30.4 and longitudes
        // 120.1 to 120.4 give 30.25 and 120.25.
        LatLng target = map.getCameraPosition().target;
        assertEquals(30.25, target.latitude, 1e-9);
        assertEquals(120.25, target.longitude, 1e-9);
    }

    @Test
    public void setMyPointBeforeAnyMapIsIgnored() throws Throwable {
        host.invoke("IntentModule", "destoryMap");
        // After destoryMap no map exists, so setMyPoint must do nothing rather than create one.
        host.invoke("IntentModule", "setMyPoint", 30.0, 120.0);
        assertNull(LinesMapViewManager.aMap);
    }

    @Test
    public void setStartEndLineDrawsBothMarkersAndTheRoute() throws Throwable {
        // With mode 1 the destination carries the start icon; mode 2 below swaps it for the end
        // icon.
        host.invoke("IntentModule", "setStartEndLine", 30.0, 120.0, 31.0, 121.0, 1);
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(R.drawable.poi_marker_pressed, markers.get(0).getIconResource());
        assertEquals(R.drawable.start, markers.get(1).getIconResource());
        List<LatLng> points = routesAfter(1).get(0).getPoints();
        // The route runs from the first point, latitude 30.0, to the second, longitude 121.0.
        assertEquals(30.0, points.get(0).latitude, 0);
        assertEquals(121.0, points.get(points.size() - 1).longitude, 0);

        host.invoke("IntentModule", "setStartEndLine", 30.0, 120.0, 31.0, 121.0, 2);
        assertEquals(R.drawable.end, map.getMapScreenMarkers().get(1).getIconResource());
        // A second call replaces the earlier route, so only one polyline remains.
        assertEquals(1, routesAfter(1).size());
    }

    @Test
    public void eachSearchDrawsItsRouteAndItsClearRemovesIt() throws Throwable {
        host.invoke("IntentModule", "setStartPoint", 30.0, 120.0);
        host.invoke("IntentModule", "setEndPoint", 31.0, 121.0);
        host.invoke("IntentModule", "searchRoad");
        Polyline road = routesAfter(1).get(0);
        host.invoke("IntentModule", "searchToMerchant", 29.0, 119.0);
        Polyline toMerchant = routesAfter(2).get(1);
        host.invoke("IntentModule", "searchToUser", 29.0, 119.0);
        routesAfter(3);
        // All three kinds of route share the mapblue colour.
        int blue = RuntimeEnvironment.getApplication().getColor(R.color.mapblue);
        for (Polyline route : map.getPolylines()) {
            assertEquals(blue, route.getColor());
        }

        // Each clear removes only its own route and leaves the others in drawing order.
        host.invoke("IntentModule", "clearToUser");
        assertEquals(List.of(road, toMerchant), map.getPolylines());
        host.invoke("IntentModule", "clearRoad");
        assertEquals(List.of(toMerchant), map.getPolylines());
        host.invoke("IntentModule", "clearToMerchant");
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void theManagersOwnRoutesDrawOnceAndClearCallsNeedNoRoute() throws Throwable {
        // The manager's own methods are called directly, without the bridge, to cover their checks
        // on missing state.
        LinesMapViewManager manager = (LinesMapViewManager) host.getViewManagers().get("LinesMapView");
        // Clearing before any route has been drawn must not throw.
        manager.clearRoad();
        manager.clearToMerchant();
        manager.clearToUser();
        manager.searchToMerchant(); // no fix yet
        // Like searchToMerchant, this must draw nothing while there is no location fix.
        manager.searchToUser();
        manager.setStartPoint(30.0, 120.0);
        manager.setEndPoint(31.0, 121.0);
        manager.searchRoad();
        // Exactly one polyline shows that the two earlier searches drew nothing and searchRoad
        // drew once.
        routesAfter(1);
        manager.clearRoad();
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void markersGoToTheNewestMapView() throws Throwable {
        // A second view makes the static map point at its own map, so markers set afterwards land
        // there.
        AMap newest = ((LinesMapView) host.createView("LinesMapView")).getMap();
        host.invoke("IntentModule", "setMyPoint", 30.0, 120.0);
        assertEquals(1, newest.getMapScreenMarkers().size());
    }

    @Test
    public void destoryMapClearsTheMapAndTheNextViewTakesAFreshOne() throws Throwable {
        host.invoke("IntentModule", "setStartPoint", 30.0, 120.0);
        host.invoke("IntentModule", "searchRoad");
        ((LinesMapViewManager) host.getViewManagers().get("LinesMapView")).searchRoad();
        host.invoke("IntentModule", "destoryMap");
        shadowOf(Looper.getMainLooper()).idle(); // the routes are answered after the map is gone
        // The old map has no markers left, even after the late route answers have run.
        assertTrue(map.getMapScreenMarkers().isEmpty());
        host.createView("LinesMapView");
        // The next view must build a new map instead of reusing the destroyed one.
        assertNotSame(map, LinesMapViewManager.aMap);
    }
}
