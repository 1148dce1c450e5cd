/*
 * Checks the map screen itself: the start-up state, how GPS and network positions move the camera,
 * the zoom, follow, travel-mode, settings and exit buttons, touch forwarding, and the rotating
 * layout. Each test gets a fresh MapViewNav from Phone.launch with no settings lines, so the app
 * starts from its defaults. The map is read through MapViewNav.mMap and the buttons through the
 * resource ids of their drawables.
 */
package com.obleno;

import static com.obleno.Phone.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Canvas;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    MapViewNav map;

    @Before
    public void start() throws Exception {
        // No settings lines, so the app writes its defaults.
        map = Phone.launch();
    }

    CameraPosition camera() {
        return MapViewNav.mMap.getCameraPosition();
    }

    int icon(int id) {
        // The drawable resource an ImageButton shows, taken from Robolectric's record of what the
        // drawable was created from.
        return shadowOf(((ImageButton) map.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void tap(int id, int times) {
        // All taps happen first and then one idle, so posted work runs once after them.
        for (int i = 0; i < times; i++) map.findViewById(id).performClick();
        Phone.idle();
    }

    @Test
    public void startPostsTheNotificationWaitsForAFixAndWritesTheDefaultSettings() throws Exception {
        Notification n = shadowOf((NotificationManager) map.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("ObleNo", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("בחזרה לנווט", n.extras.getString(Notification.EXTRA_TEXT));
        // With no position, the waiting dialog shows from the start.
        assertTrue(MapViewNav.my_dialog.isShowing());
        assertEquals("מחכה למיקום", shadowOf(MapViewNav.my_dialog).getTitle());
        assertEquals(17, camera().zoom, 0);
        assertNotNull(ACRA.getErrorReporter()); // throws unless Debug started ACRA
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "obleno/settings.txt").toPath());
        // Thirteen default lines, from alternatives=true first to gps_prediction=true last.
        assertEquals(13, lines.size());
        assertEquals("alternatives=true", lines.get(0));
        assertEquals("gps_prediction=true", lines.get(12));
    }

    @Test
    public void fixesMoveTheCameraAndOnlyGpsClosesTheWaitingDialog() throws Exception {
        // A network position moves the camera, but the waiting dialog stays until a GPS position
        // arrives.
        fix(32.07, 34.78, 0, 0, 30, LocationManager.NETWORK_PROVIDER);
        assertEquals(32.07, camera().target.latitude, 1e-9);
        assertTrue(MapViewNav.my_dialog.isShowing());
        fix(32.08, 34.79, 5, 90, 30, LocationManager.GPS_PROVIDER);
        assertNull(MapViewNav.my_dialog);
        assertEquals(34.79, camera().target.longitude, 1e-9);
        assertEquals(45, camera().bearing, 1e-3); // at 5 m/s half way to the GPS bearing
        // Once GPS is in use, a later network position leaves the camera where it was.
        fix(33, 35, 0, 0, 30, LocationManager.NETWORK_PROVIDER);
        assertEquals(32.08, camera().target.latitude, 1e-9);
        // An accurate fix goes through the prediction, which leads a moving fix.
        fix(32.081, 34.79, 5, 0, 5, LocationManager.GPS_PROVIDER);
        fix(32.082, 34.79, 5, 0, 5, LocationManager.GPS_PROVIDER);
        // Moving north at 5 m/s, the predicted point is already north of the latest reported
        // 32.082.
        assertTrue(camera().target.latitude > 32.0821);
    }

    @Test
    public void zoomButtonsClampWhileFollowingAndStepInFreeLook() {
        // Five steps up from zoom 17 would reach 22, but the zoom stops at 21.
        tap(R.id.plus, 5);
        assertEquals(21, camera().zoom, 0);
        // Thirty steps down stop at 2.
        tap(R.id.minus, 30);
        assertEquals(2, camera().zoom, 0);
        // me switches to free look, where plus moves the camera from 2 to 4 but leaves the
        // following zoom_level at 2.
        tap(R.id.me, 1);
        tap(R.id.plus, 2);
        assertEquals(4, camera().zoom, 0);
        assertEquals(2, MapViewNav.zoom_level, 0);
    }

    @Test
    public void meLeavesFollowingAndImageButton0Resumes() throws Exception {
        tap(R.id.me, 1);
        assertEquals(R.drawable.gps, icon(R.id.imageButton0));
        assertEquals(View.GONE, map.findViewById(R.id.me).getVisibility());
        fix(32.07, 34.78, 0, 0, 30, LocationManager.GPS_PROVIDER);
        // In free look, a position leaves the camera at its starting latitude of 0.
        assertEquals(0, camera().target.latitude, 0);
        // imageButton0 resumes following, so the next position moves the camera again.
        tap(R.id.imageButton0, 1);
        assertEquals(R.drawable.target, icon(R.id.imageButton0));
        fix(32.07, 34.78, 0, 0, 30, LocationManager.GPS_PROVIDER);
        assertEquals(32.07, camera().target.latitude, 1e-9);
    }

    @Test
    public void travelModeDialogSetsTheModeAndTheMeIcon() {
        tap(R.id.imageButton2, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog opens with the first mode checked.
        assertTrue(dialog.getListView().isItemChecked(0));
        // Item 1 is walking. Choosing it closes the dialog and changes the me icon.
        shadowOf(dialog).clickOnItem(1);
        Phone.idle();
        assertEquals("walking", MapViewNav.mode);
        assertEquals(R.drawable.me_walk, icon(R.id.me));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsAreSavedAtOnceAppliedOnCloseAndReadAtTheNextStart() throws Exception {
        // Only the key-down event is sent, and it is enough to open the settings dialog.
        map.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Each click toggles an item, and the file is written at once.
        for (int item : new int[] {3, 4, 7, 10}) shadowOf(dialog).clickOnItem(item); // satellite, traffic, tilt, night
        File file = new File(Environment.getExternalStorageDirectory(), "obleno/settings.txt");
        assertTrue(Files.readAllLines(file.toPath()).contains("traffic=true"));
        // The map is not changed yet while the dialog is open.
        assertFalse(MapViewNav.mMap.isTrafficEnabled());
        // Closing the dialog applies the new settings to the map.
        dialog.dismiss();
        Phone.idle();
        GoogleMap m = MapViewNav.mMap;
        assertTrue(m.isTrafficEnabled());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, m.getMapType());
        // With tilt on, the camera tilts to 80, and night mode gives the overlay a transparency of
        // 0.7.
        assertEquals(80, camera().tilt, 0);
        assertEquals(0.7f, MapViewNav.groundOverlay.getTransparency(), 0);
        // A new Settings read from the file sees night as saved.
        assertTrue(new Settings(map).get_state("night"));
    }

    @Test
    public void exitRemovesTheNotificationAndEndsWhileBackDoesNothing() {
        // Back is ignored on the map screen.
        map.onBackPressed();
        assertFalse(map.isFinishing());
        // From here on, System.exit throws Phone.Exit instead of ending the JVM.
        Phone.Exit.instead();
        try {
            tap(R.id.imageButton1, 1);
        } catch (Phone.Exit ended) {
            assertTrue(map.isFinishing());
            assertTrue(shadowOf((NotificationManager) map.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
            return;
        } finally {
            // Removes the manager whatever happens, so later tests can exit normally.
            System.setSecurityManager(null);
        }
        // Reached only if the tap never tried to exit.
        throw new AssertionError("the app did not end");
    }

    @Test
    public void touchesOnTheTextButtonsReachTheMap() {
        final List<LatLng> pressed = new ArrayList<LatLng>();
        MapViewNav.mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                pressed.add(point);
            }
        });
        // Each long press lands at the 1,1 corner of one of the text views that lie over the map.
        for (int id : new int[] {R.id.html_directions, R.id.toptext, R.id.bottext})
            Phone.longPress(map.findViewById(id), 1, 1);
        assertEquals(3, pressed.size());
        // Each view passes the press on at its own place on the map, so the top view's point lies
        // north of the bottom view's.
        assertTrue(pressed.get(0).latitude > pressed.get(2).latitude); // the top button is north of the bottom one
    }

    @Test
    public void aRecreatedMapScreenTakesTheFixesInsteadOfTheOldOne() {
        // A second map screen, apart from the one start() made.
        ActivityController<MapViewNav> screen = Robolectric.buildActivity(MapViewNav.class).setup();
        MapViewNav old = screen.get();
        screen.recreate();
        List<LocationListener> listeners = shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).getRequestLocationUpdateListeners();
        // After recreation, the old instance no longer receives positions and the new one does.
        assertFalse(listeners.contains(old));
        assertTrue(listeners.contains(screen.get()));
    }

    @Test
    public void rotatingLayoutMeasuresToTheDiagonalAndDrawsTurnedByTheBearing() {
        RotatingLayout layout = new RotatingLayout(map, null);
        layout.addView(new View(map));
        layout.setBearing(30);
        // The spec says 100 px, yet the layout measures to the diagonal, so a turned child can
        // still cover the whole screen.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // The diagonal is the hypotenuse of layout.dm's width and height in pixels.
        int diagonal = (int) Math.hypot(layout.dm.widthPixels, layout.dm.heightPixels);
        assertEquals(diagonal, layout.getMeasuredWidth());
        assertEquals(diagonal, layout.getMeasuredHeight());
        final List<Float> turns = new ArrayList<Float>();
        layout.layout(0, 0, diagonal, diagonal);
        // A canvas that records each rotate call.
        layout.dispatchDraw(new Canvas() {
            @Override
            public void rotate(float degrees) {
                turns.add(degrees);
            }
        });
        // Exactly one rotation, by minus the bearing.
        assertEquals(List.of(-30f), turns);
    }
}
