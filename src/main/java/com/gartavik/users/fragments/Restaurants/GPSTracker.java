/*
 * Reads a device position once, at construction. For each enabled provider it records that a
 * location can be had, asks for a single update delivered on the main looper, and copies that
 * provider's last known fix into latitude and longitude through onLocationChanged. The network
 * provider is handled before GPS, so a GPS fix overwrites a network one, and any later single
 * update overwrites either. The getters return only what has arrived so far, which is 0.0 until a
 * fix comes in.
 */
package com.gartavik.users.fragments.Restaurants;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Takes the last known position of the network and GPS providers (GPS wins) and asks each for
 * one fresh fix.
 */
public class GPSTracker implements LocationListener {

    private final Context mContext;
    /**
     * Set when at least one provider is enabled and fine-location permission is granted. It does
     * not mean a fix has arrived, so latitude and longitude may still be 0.0.
     */
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service or without fine-location permission nothing is requested, and
        // canGetLocation stays false.
        if (locationManager == null || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                // The single update arrives later on the main thread through onLocationChanged and
                // replaces whatever the last known fix stored.
                locationManager.requestSingleUpdate(provider, this, mContext.getMainLooper());
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    onLocationChanged(location);
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Asks the user to switch location on and offers the location settings screen.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage("Location is not enabled. Do you want to go to the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Called directly with a last known fix and by the system for the requested single updates;
     * each call overwrites both coordinates.
     */
    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
