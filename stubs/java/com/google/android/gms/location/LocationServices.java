// Stand-in for Google Play services' LocationServices (the Play services app these machines
// lack); its FusedLocationApi hands getLastLocation on to Android's LocationManager of the
// client's context, asking for the last known GPS location.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = (LocationManager) client.getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return null;
            }
            return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
    };

    private LocationServices() {
    }
}
