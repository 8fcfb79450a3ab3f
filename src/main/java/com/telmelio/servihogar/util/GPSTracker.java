package com.telmelio.servihogar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the device location from the GPS and network providers. With a listener, every enabled
 * provider delivers its fixes to that listener until StopLocation; without one, getLocation gives
 * the newest last known fix.
 */
public class GPSTracker {

    private static final long MIN_TIME_BW_UPDATES = 1000; // ms
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 0; // m
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context mContext;
    private final LocationListener listener;
    private final LocationManager locationManager;

    public GPSTracker(Context context, LocationListener listener) {
        this.mContext = context;
        this.listener = listener;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (listener != null) {
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, listener);
                }
            }
        }
    }

    /** True when the GPS or the network provider is enabled. */
    public boolean canGetLocation() {
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }

    /** The newest last known fix of the enabled providers, or null. */
    public Location getLocation() {
        Location best = null;
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        return best;
    }

    public void StopLocation() {
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("Ubicación desactivada")
                .setMessage("La ubicación no está activada. ¿Desea abrir los ajustes?")
                .setPositiveButton("Ajustes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    /**
     * Distance in metres between two points given by latitude, longitude (degrees) and elevation
     * (metres): the haversine distance on a sphere of the earth's mean radius, combined with the
     * difference in elevation.
     */
    public static double distance_meters(double lat1, double lat2, double lon1, double lon2, double el1, double el2) {
        final double R = 6371000; // earth's mean radius, m
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double distance = R * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double height = el1 - el2;
        return Math.sqrt(distance * distance + height * height);
    }
}
