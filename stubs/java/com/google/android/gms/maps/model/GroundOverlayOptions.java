/* Stand-in for Google Maps Android API v2 (see GoogleMap): an image laid on the ground. */
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    LatLng position;
    float width, height;
    BitmapDescriptor image;
    float transparency;

    public GroundOverlayOptions position(LatLng position, float width, float height) {
        this.position = position;
        this.width = width;
        this.height = height;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }
}
