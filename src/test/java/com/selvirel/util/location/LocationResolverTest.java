/*
 * Checks that LocationResolver picks the more accurate last-known location between the enabled
 * providers, and that a saved location and region can be read back. The shadow location manager
 * enables GPS and network and gives each a location. The network one is at 30.0, 120.0 with
 * accuracy 500; the GPS one is at 31.25, 121.5 with accuracy 10.
 */
package com.selvirel.util.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.selvirel.util.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationResolverTest {

    /**
     * Builds a location with the given provider, position and accuracy radius in metres; a smaller
     * radius means a more precise location.
     */
    private static Location fix(String provider, double lat, double lon, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void theMostAccurateFixIsResolvedSavedAndReadBack() {
        Context app = RuntimeEnvironment.getApplication();
        ContextUtil.setContext(app);
        ShadowLocationManager shadow = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadow.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 30.0, 120.0, 500f));
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 31.25, 121.5, 10f));

        // The GPS location is chosen because its accuracy radius, 10, is smaller than the network
        // location's 500.
        LocationItem item = LocationResolver.resolveLocation();
        assertEquals(31.25, item.latitude, 1e-9);
        assertEquals(10f, item.accuracy, 0f);

        LocationResolver.saveLocation(item.latitude, item.longitude, "上海市", "上海市", "310100");
        // Coordinates are compared within 1e-4. The region strings must match exactly, in the
        // order saved: two names, then the code.
        assertArrayEquals(new double[]{31.25, 121.5}, LocationResolver.getCoordinates(), 1e-4);
        assertArrayEquals(new String[]{"上海市", "上海市", "310100"}, LocationResolver.getRegionInfo());
    }
}
