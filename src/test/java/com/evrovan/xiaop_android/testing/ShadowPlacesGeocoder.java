package com.evrovan.xiaop_android.testing;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.android.maps.api.SGUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's geocoding service. Robolectric's Geocoder answers only what is set on the very instance
 * asked, and the location SDK stand-ins (com.baidu.location, com.amap.api.location) make a new one
 * for each fix, so no fix ever had an address; a device's Geocoder asks its geocoding service. This
 * one answers a fix with the nearest of the places the map stand-in knows (seed-map.json
 * "mapPois", map x/y turned into longitude/latitude with the map SDK's SGUtil) within 1 km.
 * Bound in robolectric.properties.
 */
@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        JsonObject nearest = null;
        float best = 1000;
        float[] metres = new float[1];
        for (JsonElement e : StandIn.server().store.list("mapPois")) {
            JsonObject place = e.getAsJsonObject();
            SGCoordinate at = SGUtil.SG_to_WGS84(place.get("x").getAsDouble(), place.get("y").getAsDouble());
            Location.distanceBetween(latitude, longitude, at.getY(), at.getX(), metres);
            if (metres[0] <= best) {
                best = metres[0];
                nearest = place;
            }
        }
        if (nearest != null && maxResults > 0) {
            Address address = new Address(Locale.CHINA);
            String province = nearest.get("province").getAsString();
            String city = nearest.get("city").getAsString();
            address.setCountryName("中国");
            address.setCountryCode("CN");
            address.setAdminArea(province);
            address.setLocality(city);
            address.setSubLocality(nearest.get("county").getAsString());
            address.setThoroughfare(nearest.get("address").getAsString());
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setAddressLine(0, (province.equals(city) ? "" : province) + city
                    + nearest.get("county").getAsString() + nearest.get("address").getAsString());
            found.add(address);
        }
        return found;
    }
}
