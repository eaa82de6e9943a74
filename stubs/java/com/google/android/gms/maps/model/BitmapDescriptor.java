// Stand-in for Google Play services' BitmapDescriptor (the Play services app these machines
// lack); keeps the bitmap a marker icon was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Not in the real API: lets the stand-in map draw the icon. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
