// Stand-in for Google Play services' CameraUpdateFactory (the Play services app these
// machines lack); makes camera updates to a point and zoom, or to the centre of some bounds with
// a zoom that roughly fits them in the given size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double w = Math.max(1, width - 2 * padding);
        double h = Math.max(1, height - 2 * padding);
        // At zoom z the 360 degrees of the world span 256 * 2^z pixels.
        double zoomW = lngSpan > 0 ? log2(w * 360 / (256 * lngSpan)) : MAX_ZOOM;
        double zoomH = latSpan > 0 ? log2(h * 360 / (256 * latSpan)) : MAX_ZOOM;
        float zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(zoomW, zoomH)));
        return new CameraUpdate(bounds.getCenter(), zoom);
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
