/*
 * Drives the destination screen through Phone's helpers against the local maps web service, and
 * checks searches, voice input, the recent destinations and route choice end to end. startAt
 * launches the map with the given settings lines and a GPS position at 32.07,34.78, and
 * destinations opens routeView from imageButton0. search and pick type or tap and then idle the
 * main looper, so the tasks' results arrive before the assertions. Static MapViewNav state such as
 * mMap, routes and the dialogs is read directly.
 */
package com.obleno;

import static com.obleno.Phone.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DestinationTest {
    MapViewNav map;
    routeView screen;

    /**
     * Each argument becomes a line of obleno/settings.txt. The position has speed 0, bearing 0 and
     * accuracy 30.
     */
    void startAt(String... settings) throws Exception {
        map = Phone.launch(settings);
        fix(32.07, 34.78, 0, 0, 30, LocationManager.GPS_PROVIDER);
    }

    static Path history() {
        // The file under external storage that holds the recent destinations, which the tests seed
        // and read directly.
        return new File(Environment.getExternalStorageDirectory(), "obleno/history.txt").toPath();
    }

    TextView entry(int i) {
        // The i-th child of the list that routeView fills, whether a recent destination or a
        // search result.
        return (TextView) ((LinearLayout) screen.findViewById(R.id.routeview)).getChildAt(i);
    }

    void search(String text) {
        EditText field = (EditText) screen.findViewById(R.id.edit_message);
        field.setText(text);
        // Takes the same path as the keyboard's search key. Phone.setUp runs the task's background
        // work on the spot, and idle delivers its result.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Phone.idle();
    }

    void pick(int i) {
        // The tap starts the route task and finishes the screen, and idling lets the route arrive.
        entry(i).performClick();
        Phone.idle();
    }

    @Test
    public void aPlaceFoundByTextIsRoutedToAndJoinsTheRecentDestinations() throws Exception {
        // alternatives=false means a single route comes back, so the tap goes straight to setRoute
        // with no choice dialog.
        startAt("alternatives=false");
        screen = Phone.destinations(map);
        search("דיזנגוף תל");
        assertEquals("דיזנגוף סנטר\nדיזנגוף 50 תל אביב", entry(0).getText().toString());
        pick(0);
        assertTrue(screen.isFinishing());
        assertEquals(2, MapViewNav.mMap.polylines.size());
        MarkerOptions marker = MapViewNav.mMap.markers.get(0);
        assertEquals("דיזנגוף סנטר", marker.getTitle());
        assertEquals(34.7752, marker.getPosition().longitude, 1e-9);
        assertEquals("דיזנגוף סנטר", ShadowToast.getTextOfLatestToast());
        // The file then holds only the new destination, in the "title\tlat,lng" form that
        // routeView builds.
        assertEquals(List.of("דיזנגוף סנטר\t32.0754,34.7752"), Files.readAllLines(history()));
    }

    @Test
    public void nearbySearchListsThePlacesNamedSoNearestFirst() throws Exception {
        // Default settings; the nearby search needs the position that startAt supplies.
        startAt();
        screen = Phone.destinations(map);
        ((EditText) screen.findViewById(R.id.edit_message)).setText("קניון");
        screen.findViewById(R.id.btnLlocal).performClick();
        Phone.idle();
        assertEquals("קניון איילון\nקניון איילון,אבא הלל 301 רמת גן", entry(0).getText().toString());
        // The second result starts with another name, which shows the nearest-first order is kept.
        assertTrue(entry(1).getText().toString().startsWith("קניון מלחה"));
    }

    @Test
    public void voiceInputFillsTheSearchField() throws Exception {
        startAt();
        screen = Phone.destinations(map);
        screen.findViewById(R.id.btnSpeak).performClick();
        // The tap only asks for an activity, and the test plays the recognizer by answering that
        // same intent.
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        assertEquals("iw-IL", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(List.of("כיכר רבין"))));
        assertEquals("כיכר רבין", ((EditText) screen.findViewById(R.id.edit_message)).getText().toString());
    }

    @Test
    public void aRecentDestinationIsRoutedToOnATapAndRemovedOnALongPress() throws Exception {
        history().getParent().toFile().mkdirs();
        // Written before launch, so the app starts with two entries in file order.
        Files.write(history(), List.of("בית\t32.08,34.79", "עבודה\t32.06,34.77"));
        startAt("alternatives=false");
        screen = Phone.destinations(map);
        assertEquals("עבודה", entry(1).getText().toString());
        pick(1);
        assertEquals("עבודה\t32.06,34.77", MapViewNav.destination);
        // The tapped entry moves to the front of the file.
        assertEquals(List.of("עבודה\t32.06,34.77", "בית\t32.08,34.79"), Files.readAllLines(history()));
        screen = Phone.destinations(map);
        // After the reorder, index 1 holds the entry that was first, so this long press removes
        // it.
        Phone.longPress(entry(1), 1, 1);
        assertEquals(List.of("עבודה\t32.06,34.77"), Files.readAllLines(history()));
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.routeview)).getChildCount());
    }

    @Test
    public void aLongPressOnTheMapRoutesToThatPoint() throws Exception {
        startAt("alternatives=false");
        View view = map.findViewById(R.id.mapview);
        // A point 100 px east of the view's centre at the starting zoom of 17.
        Phone.longPress(view, view.getWidth() / 2f + 100, view.getHeight() / 2f);
        LatLng to = MapViewNav.mMap.markers.get(0).getPosition();
        assertEquals(32.07, to.latitude, 1e-9);
        // The world is 256 × 2^zoom px wide for 360°, so 100 px at zoom 17 is 36000 / 33554432 ≈
        // 0.00107° of longitude. The latitude is unchanged because y is the centre.
        assertEquals(34.78 + 100 * 360 / (256 * Math.pow(2, 17)), to.longitude, 1e-9);
        assertEquals(1, MapViewNav.mMap.polylines.size()); // due east: one step
    }

    @Test
    public void withAlternativesTheChosenRouteBecomesTheFirst() throws Exception {
        // The default settings ask for alternatives, so the tap opens the choice dialog.
        startAt();
        screen = Phone.destinations(map);
        search("דיזנגוף");
        pick(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(dialog, MapViewNav.new_dialog);
        assertEquals(2, dialog.getListView().getCount());
        // A position that arrives while the dialog is open must leave both drawn routes in place.
        fix(32.07, 34.78, 0, 0, 30, LocationManager.GPS_PROVIDER);
        assertEquals(4, MapViewNav.mMap.polylines.size()); // both routes stay drawn while choosing
        // Choosing the second route moves it to legs[0], and only that route stays drawn.
        shadowOf(dialog).clickOnItem(1);
        Phone.idle();
        assertNull(MapViewNav.new_dialog);
        assertEquals("מערבה ואז צפונה", MapViewNav.routes.legs.get(0).summary);
        assertEquals(2, MapViewNav.mMap.polylines.size());
    }

    @Test
    public void aNewTravelModeAsksForTheRouteAgainAtTheNextFix() throws Exception {
        startAt("alternatives=false");
        // Runs the route task directly with the map as context, as a tap in routeView would.
        new routeView.MyTask_route_static(map).execute("יעד\t32.08,34.79");
        Phone.idle();
        Routes driving = MapViewNav.routes;
        // imageButton2 opens the travel-mode dialog, where item 1 is walking.
        map.findViewById(R.id.imageButton2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Changing the mode alone keeps the current route.
        assertSame(driving, MapViewNav.routes);
        fix(32.07, 34.78, 0, 0, 30, LocationManager.GPS_PROVIDER);
        assertNotSame(driving, MapViewNav.routes);
        // The walking route asked for at the next position takes more than five times as long.
        assertTrue(MapViewNav.routes.legs.get(0).duration.value > 5 * driving.legs.get(0).duration.value);
    }

    @Test
    public void withoutAFixTheRouteWaitsAndASearchWithoutResultsSaysSo() throws Exception {
        // Launched without any position.
        map = Phone.launch();
        screen = Phone.destinations(map);
        // No places come back for this query, so the none toast shows.
        search("אין כזה מקום");
        assertEquals("לא נמצאו תוצאות", ShadowToast.getTextOfLatestToast());
        search("כיכר");
        // With no position, the route task returns null and the map keeps the wait dialog in
        // en_dialog.
        pick(0);
        assertNull(MapViewNav.routes);
        assertEquals("מחכה למיקום", shadowOf(MapViewNav.en_dialog).getTitle());
        fix(32.07, 34.78, 0, 0, 30, LocationManager.GPS_PROVIDER);
        // The first GPS position clears the wait dialog.
        assertNull(MapViewNav.en_dialog);
    }
}
