/*
 * Stand-in for Google Maps Android API v2, which can't be had here. The map draws nothing: it
 * keeps what it is given (camera, map type, traffic, polylines, markers, ground overlays) so that
 * the app's code runs and what it shows can be read back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface CancelableCallback {
    }

    public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    public final List<GroundOverlay> groundOverlays = new ArrayList<GroundOverlay>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean traffic;
    private final UiSettings uiSettings = new UiSettings();
    private OnMapLongClickListener longClickListener;

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(camera);
        float zoom = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
    }

    /** Nothing is drawn, so the camera is at its end at once. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return 21;
    }

    public float getMinZoomLevel() {
        return 2;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
    }

    public boolean isTrafficEnabled() {
        return traffic;
    }

    /** The stand-in has no buildings to show. */
    public void setIndoorEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options);
        groundOverlays.add(overlay);
        return overlay;
    }

    /** Removes the polylines, markers and ground overlays. */
    public void clear() {
        polylines.clear();
        markers.clear();
        groundOverlays.clear();
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * A long press dx, dy pixels from the centre of the map's view, where the camera's target is.
     * A 256 pixel tile spans 360 degrees of longitude at zoom 0, half that at each further level;
     * a degree of latitude is longer by 1/cos(latitude).
     */
    void longPress(float dx, float dy) {
        if (longClickListener == null) return;
        double degrees = 360 / (256 * Math.pow(2, camera.zoom));
        double lat = camera.target.latitude - dy * degrees * Math.cos(Math.toRadians(camera.target.latitude));
        longClickListener.onMapLongClick(new LatLng(lat, camera.target.longitude + dx * degrees));
    }
}
