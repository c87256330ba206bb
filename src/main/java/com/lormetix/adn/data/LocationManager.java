/*
 * Returns the passive provider's last cached location as {lat, lon} JSON when either location
 * permission is granted, else null; it never requests a fix, so the result may be old or absent.
 */
package com.lormetix.adn.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.lormetix.adn.runtime.SdkRuntime;
import com.lormetix.adn.util.JsonBuilder;

import org.json.JSONObject;

/**
 * 城市信息：应用已获定位权限时取最近一次的位置，否则为 null
 */
public class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public JSONObject getCityInfo() {
        Context context = SdkRuntime.getInstance().getContext();
        // Both permissions must be missing to bail out; checking first keeps getLastKnownLocation
        // from throwing SecurityException.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location l = lm.getLastKnownLocation(android.location.LocationManager.PASSIVE_PROVIDER);
        // Null when no app has yet obtained a fix the passive provider can reuse.
        if (l == null) {
            return null;
        }
        return new JsonBuilder().put("lat", l.getLatitude()).put("lon", l.getLongitude()).build();
    }
}
