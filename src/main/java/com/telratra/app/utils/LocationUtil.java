/*
 * Gets the device position from the best enabled provider and keeps the latest latitude and
 * longitude in fields read by the getters, which stay 0.0 until a fix arrives. getLocation stores
 * the last known fix and registers the listener, which then updates the fields as new fixes or
 * status changes come.
 */
package com.telratra.app.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.telratra.framework.log.LogManager;

public class LocationUtil {

    private final static String TAG = "LocationUtil";
    private double locationLatitude;
    private double locationLongitude;
    private LocationManager locationManager;
    private Context mContext;

    public LocationUtil(Context context) {
        // The listener stays with the system after the screen goes, so it holds the application
        // context rather than the screen.
        mContext = context.getApplicationContext();
    }

    public void getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        String provider = locationManager.getBestProvider(criteria, true);
        // With no enabled provider, it logs and returns without registering the listener.
        if (provider == null) {
            updateToNewLocation(null);
            return;
        }
        Location location = locationManager.getLastKnownLocation(provider);
        updateToNewLocation(location);
        // Requests updates with a minimum interval of 60 * 1000 * 10 = 600,000 ms (10 minutes) and
        // a minimum distance of 50 m.
        locationManager.requestLocationUpdates(provider, 60 * 1000 * 10, 50,
                locationListener);
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateToNewLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Disabling the provider only logs, and the coordinates keep their last values.
            updateToNewLocation(null);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Re-reads the provider's last known fix on any status change.
            Location location = locationManager.getLastKnownLocation(provider);
            updateToNewLocation(location);
        }
    };

    /**
     * A null location leaves both fields unchanged, so the getters keep returning the previous
     * fix.
     */
    private void updateToNewLocation(Location location) {
        if (location != null) {
            locationLatitude = location.getLatitude();
            locationLongitude = location.getLongitude();
            LogManager.getInstance().e("xiangxiag", " 纬度：" + locationLatitude + " \n经度" + locationLongitude);
        } else {
            LogManager.getInstance().e(TAG, "无法获取地理信息");
        }
    }

    public double getLocationLatitude() {
        return locationLatitude;
    }

    public double getLocationLongitude() {
        return locationLongitude;
    }

}
