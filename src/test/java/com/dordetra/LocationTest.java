/*
 * Tests IntentModule.startLocation against Robolectric's location manager. With a last known GPS
 * fix and a shadowed geocoder, the promise resolves to a map of place name, address and
 * coordinates. Without a fix it rejects with code 4, and once privacy consent is withdrawn it
 * rejects with an error.
 */
package com.dordetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.MapsInitializer;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /** The place that Android's geocoder gives for any fix. */
    @Implements(Geocoder.class)
    public static class ShadowPlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The name and address are fixed whatever the coordinates, so the expected map depends
            // only on the fix.
            Address address = new Address(Locale.CHINA);
            address.setFeatureName("西湖");
            address.setAddressLine(0, "杭州市西湖区");
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = ShadowPlaceGeocoder.class)
    public void startLocationResolvesThePlaceOfTheDevicesFix() throws Throwable {
        MainActivity activity = Js.start(null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        // The shadow returns this fix from getLastKnownLocation for the GPS provider; no live
        // updates are simulated.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Js.JsPromise promise = new Js.JsPromise();
        Js.host(activity).invoke("IntentModule", "startLocation", promise);
        // The answer may arrive on a later turn of the main looper, so the test waits for a
        // resolve or either kind of reject.
        Js.await(promise::settled);
        // The coordinates 30.27 and 120.15 come back unchanged from the fix, next to the
        // geocoder's name and address.
        assertEquals(Map.of("name", "西湖", "address", "杭州市西湖区", "lat", 30.27, "lon", 120.15),
                ((WritableMap) promise.value).toHashMap());
    }

    @Test
    public void startLocationRejectsWithoutAFixOrPrivacyConsent() throws Throwable {
        MainActivity activity = Js.start(null);
        Js.JsPromise promise = new Js.JsPromise();
        Js.host(activity).invoke("IntentModule", "startLocation", promise);
        // No fix was set, so the test expects a reject with code 4 and no value.
        Js.await(promise::settled);
        assertNull(promise.value);
        assertEquals("4", promise.code);

        // Once map privacy consent is withdrawn, startLocation must reject with an exception
        // during the call itself; no wait comes before the check.
        MapsInitializer.updatePrivacyAgree(activity, false);
        Js.JsPromise refused = new Js.JsPromise();
        Js.host(activity).invoke("IntentModule", "startLocation", refused);
        assertNotNull(refused.error);
    }
}
