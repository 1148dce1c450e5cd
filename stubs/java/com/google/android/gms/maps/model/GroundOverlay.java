/* Stand-in for Google Maps Android API v2 (see GoogleMap): a ground overlay on the map. */
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private float transparency;

    public GroundOverlay(GroundOverlayOptions options) {
        transparency = options.transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public float getTransparency() {
        return transparency;
    }
}
