// Stand-in for Google Play services' CameraUpdate (the Play services app these machines
// lack); keeps the target and zoom GoogleMap.moveCamera moves the camera to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
