/* Stand-in for Google Maps Android API v2 (see GoogleMap): the map's controls, of which it draws none. */
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
