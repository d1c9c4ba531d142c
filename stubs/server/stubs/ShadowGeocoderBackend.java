/*
 * Stand-in for the device's geocoder backend: with no backend set, a lookup fails with an IOException as on
 * a device without one; a test or run may set the addresses it answers. Named in robolectric.properties.
 */
package stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;

@Implements(Geocoder.class)
public class ShadowGeocoderBackend {
    private static List<Address> addresses = null;

    public static void setAddresses(List<Address> list) {
        addresses = list;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        // No range check: Android's Geocoder throws IllegalArgumentException for latitude outside
        // -90..90 or longitude outside -180..180.
        if (addresses == null)
            throw new IOException("Service not Available");
        return addresses.subList(0, Math.min(maxResults, addresses.size()));
    }
}
