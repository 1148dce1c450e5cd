/*
 * Robolectric tests for the app's parts: the Kalman predictor, the settings and history files in
 * the "obleno" directory on external storage, place and route JSON parsing, the rewriting of
 * instructions, snapping to the route, distance, and speech. setUp runs before each test and gives
 * MapViewNav.settings a fresh Settings, which route parsing reads. The helpers step and routes
 * build the smallest Directions-style answer: one route with one leg. within runs a call on a
 * daemon thread with a 30 second limit. Tests share the storage directory, so each test writes the
 * files it reads.
 */
package com.obleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The rules that the jobs rest on, each part's cases together. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // The directory must exist before settings.txt or history.txt can be written; if it is
        // already there, mkdirs returns false and nothing changes.
        new File(Environment.getExternalStorageDirectory(), "obleno").mkdirs();
        // It is replaced before each test, so a state set by one test, such as left_driving, is
        // not seen by the next. It reads whatever settings.txt is on disk at that moment.
        MapViewNav.settings = new Settings(context);
    }

    static File file(String name) {
        // file("") is the obleno path itself, which the storage test turns into a plain file.
        return new File(Environment.getExternalStorageDirectory(), "obleno/" + name);
    }

    @Test
    public void kalmanExtrapolatesItsQuadraticFitOneAndAHalfSecondsPastTheLastFix() {
        Kalman kalman = new Kalman();
        double[] seconds = {0, 1, 1.5, 3.5};
        LatLng predicted = null;
        for (int i = 0; i < 4; i++) {
            double t = seconds[i];
            // Each fix passes the nanoseconds since the fix before it: 0, 1e9, 5e8 and 2e9 here.
            long nanos = (long) ((t - (i == 0 ? 0 : seconds[i - 1])) * 1e9);
            predicted = kalman.update(new LatLng(t * t + 2 * t + 3, -t), nanos);
        }
        // The last fix is at 3.5 s, so the prediction is for t = 5. The track's quadratic gives 25
        // + 10 + 3 = 38 for latitude and -5 for longitude.
        assertEquals(5 * 5 + 2 * 5 + 3, predicted.latitude, 1e-6);
        assertEquals(-5, predicted.longitude, 1e-6);
    }

    @Test
    public void settingsFileSetsListedKeysAndOnlyTrueIsTrue() throws Exception {
        // "yes" and the empty value are not "true", and "unknown" is not a listed key, so all
        // three read as false.
        Files.write(file("settings.txt").toPath(), List.of("tilt=true", "alternatives=yes", "speach=false", "unknown=true", "tolls="));
        Settings settings = new Settings(context);
        assertTrue(settings.get_state("tilt"));
        assertFalse(settings.get_state("alternatives"));
        assertFalse(settings.get_state("speach"));
        assertTrue(settings.get_state("sensor")); // not in the file: the default
        assertFalse(settings.get_state("unknown"));
        assertFalse(settings.get_state("tolls"));
    }

    /** What runs on a thread of its own, so that a hang fails the test. */
    static <T> T within(Callable<T> call) throws Exception {
        // A FutureTask carries the result back; an exception thrown by call comes out of get
        // wrapped in ExecutionException.
        FutureTask<T> task = new FutureTask<T>(call);
        Thread thread = new Thread(task);
        // A daemon thread that hangs does not keep the JVM alive after the test fails.
        thread.setDaemon(true);
        thread.start();
        // This throws TimeoutException if call has not returned within 30 seconds.
        return task.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void withNoStorageSettingsAndHistoryStartFromTheDefaults() throws Exception {
        // settings.txt goes first because a directory is deleted only when it is empty.
        file("settings.txt").delete();
        file("").delete();
        file("").createNewFile(); // obleno is a file: nothing under it can be read or written
        // alternatives defaults to true, so true here means the defaults were used.
        assertTrue(within(() -> new Settings(context).get_state("alternatives")));
        assertTrue(within(() -> new History().history.isEmpty()));
    }

    @Test
    public void placesTakeTheFormattedAddressElseNameAndVicinity() throws Exception {
        // org.json accepts unquoted keys and single-quoted strings, which keeps the fixture short.
        Places places = new Places(new JSONObject("{status:OK,results:["
                + "{name:A,formatted_address:'Main 1',geometry:{location:{lat:32.5,lng:34.25}}},"
                + "{name:B,vicinity:'Side 2',geometry:{location:{lat:1,lng:2}}}]}"));
        assertEquals("Main 1", places.results.get(0).formatted_address);
        // target is "lat,lng" taken from geometry.location.
        assertEquals("32.5,34.25", places.results.get(0).target);
        // With no formatted_address, the name and the vicinity are joined with a comma.
        assertEquals("B,Side 2", places.results.get(1).formatted_address);
        // A result with neither formatted_address nor vicinity fails the whole parse.
        assertThrows(JSONException.class, () -> new Places(new JSONObject("{status:OK,results:[{name:C,geometry:{location:{lat:1,lng:2}}}]}")));
    }

    @Test
    public void historyKeepsOneEntryATitleNewestFirstAndSavesTwenty() throws Exception {
        // The line with no tab is dropped, leaving two entries.
        Files.write(file("history.txt").toPath(), List.of("old\t1,1", "no tab", "home\t2,2"));
        History history = new History();
        assertEquals(2, history.size());
        // An entry is keyed by the text before the tab, so "home" replaces its older entry and
        // moves to index 0.
        history.add("home\t3,3");
        assertEquals("home\t3,3", history.get(0));
        assertEquals(2, history.size());
        // Removal also matches by title, ignoring the coordinates, and the file is saved at once.
        history.remove("old\t9,9");
        assertEquals(List.of("home\t3,3"), Files.readAllLines(file("history.txt").toPath()));
        // After 25 more adds, a fresh History reads only the 20 that were saved.
        for (int i = 0; i < 25; i++) history.add("p" + i + "\t0,0");
        assertEquals(20, new History().size());
    }

    /**
     * The start and end locations are zero and the text fields are empty; only the instructions,
     * polyline and numeric values matter to these tests.
     */
    static JSONObject step(String html, String points, int metres, int seconds) throws JSONException {
        JSONObject at = new JSONObject("{lat:0,lng:0}");
        return new JSONObject().put("html_instructions", html).put("polyline", new JSONObject().put("points", points))
                .put("distance", new JSONObject().put("text", "").put("value", metres))
                .put("duration", new JSONObject().put("text", "").put("value", seconds))
                .put("start_location", at).put("end_location", at);
    }

    static Routes routes(int seconds, JSONObject... steps) throws JSONException {
        // The leg's end_address "Main 1" is what end_address(...) appends to or replaces.
        JSONObject leg = new JSONObject().put("end_address", "Main 1").put("start_address", "")
                .put("distance", new JSONObject().put("text", "").put("value", 0))
                .put("duration", new JSONObject().put("text", "").put("value", seconds)).put("steps", new JSONArray(steps));
        return new Routes(new JSONObject().put("status", "OK").put("routes",
                new JSONArray().put(new JSONObject().put("summary", "").put("legs", new JSONArray().put(leg)))));
    }

    // Google's documented example: (38.5,-120.2), (40.7,-120.95), (43.252,-126.453).
    static final String EXAMPLE = "_p~iF~ps|U_ulLnnqC_mqNvxq`@";

    @Test
    public void endAddressAppendsTheCoordinatesToTheTitleOrReplacesIt() throws Exception {
        Routes routes = routes(1, step("", EXAMPLE, 1, 1));
        // An empty title before the tab keeps "Main 1" and adds the coordinates after a tab.
        routes.end_address("\t32.1,34.8");
        assertEquals("Main 1\t32.1,34.8", routes.legs.get(0).end_address);
        routes.end_address("Home\t1,2");
        assertEquals("Home\t1,2", routes.legs.get(0).end_address);
    }

    @Test
    public void eachKindOfInstructionIsRewrittenAndGetsItsManeuverAndIcon() throws Exception {
        // Each case holds the raw instruction, the expected spoken text and the expected icon.
        Object[][] cases = {
                {"המשך <b>צפונה</b>", "המשך", R.drawable.straight},
                {"פנה <b>שמאלה</b> ב<b>הרצל</b>", "פניה שמאלה", R.drawable.left_turn},
                {"פנה בפנייה השנייה ימינה", "פניה ימינה", R.drawable.right_turn},
                {"פנה קלות ימינה", "פניה הקלה ימינה", R.drawable.moderate_right_turn},
                {"בצע פנייה חדה שמאלה", "פניה החדה שמאלה", R.drawable.sharp_left_turn},
                {"פנייה מתונה שמאלה", "פניה המתונה שמאלה", R.drawable.moderate_left_turn},
                {"פנה ברמפה", "פניה במסלול", R.drawable.merge},
                {"במזלג, היצמד שמאלה", "הצמדות שמאלה במזלג", R.drawable.fork_left},
                {"היצמד לימין כדי לצאת ביציאה 5", "הצמדות ימינה במזלג", R.drawable.fork_right},
                {"צא ביציאה השלישית בכיכר", "יציאה השלישית בכיכר", R.drawable.round3},
                {"צא ביציאה 23", "יציאה ימינה", R.drawable.right_exit},
                {"התמזג אל כביש 2", "התמזגות", R.drawable.merge},
                {"בצע פרסה", "פנית פרסה", R.drawable.uturn},
                {"הגעה ליעד", "יעד", R.drawable.target},
                {"סע דרומה", "המשך", R.drawable.straight},
        };
        for (Object[] c : cases) {
            Routes.Step step = routes(1, step((String) c[0], EXAMPLE, 1, 1)).legs.get(0).steps.get(0);
            assertEquals((String) c[0], c[1], step.speak_instructions);
            assertEquals((String) c[0], c[2], step.drawable);
        }
        // The bold tags are removed and the displayed instruction gets the same rewrite as the
        // spoken one.
        assertEquals("פניה שמאלה בהרצל", routes(1, step("פנה <b>שמאלה</b> ב<b>הרצל</b>", EXAMPLE, 1, 1)).legs.get(0).steps.get(0).html_instructions);
        MapViewNav.settings.settings.get(11).state = true; // left_driving: an exit with no side is on the left
        assertEquals(R.drawable.left_exit, routes(1, step("צא ביציאה 23", EXAMPLE, 1, 1)).legs.get(0).steps.get(0).drawable);
    }

    @Test
    public void theDecodedLineHoldsEachPointsDistanceToTheStepsEndAndTheLegsTimeLeft() throws Exception {
        // The leg lasts 300 s. The first step is 1000 m in 100 s, the second 500 m in 200 s.
        Routes routes = routes(300, step("", EXAMPLE, 1000, 100), step("", EXAMPLE, 500, 200));
        List<Routes.MLatLng> line = routes.legs.get(0).steps.get(0).polyline;
        assertEquals(3, line.size());
        // Points are kept as integer millionths of a degree: 43.252 becomes 43252000.
        assertEquals(43252000, line.get(2).lat);
        assertEquals(-126453000, line.get(2).lng);
        double first = Routes.distFrom(38500000, -120200000, 40700000, -120950000);
        double second = Routes.distFrom(40700000, -120950000, 43252000, -126453000);
        // Each point holds the distance still to go along the line to its step's end, so the first
        // point holds the sum of both segments.
        assertEquals(first + second, line.get(0).distance, 1e-6);
        assertEquals(second, line.get(1).distance, 1e-6);
        assertEquals(0, line.get(2).distance, 1e-6);
        // The first point of the leg holds the leg's full 300 s.
        assertEquals(300, line.get(0).duration, 1e-6);
        // Time is charged at the step's own speed over the decoded line's length, not over its
        // 1000 m.
        double endOfFirst = 300 - (first + second) / 10; // 1000 m in 100 s
        assertEquals(endOfFirst, line.get(2).duration, 1e-6);
        // The second step starts with the time left at the end of the first step.
        assertEquals(endOfFirst, routes.legs.get(0).steps.get(1).polyline.get(0).duration, 1e-6);
    }

    @Test
    public void locateSnapsToTheRouteAndNeverBackToAnEarlierPart() throws Exception {
        Routes routes = new Routes(routeView.ask(context, "directions/json?origin=32.07,34.78&destination=32.08,34.79&mode=driving"));
        MapViewNav.routes = routes;
        // A point just off the route snaps to (32.075, 34.78), and route_step becomes the second
        // step.
        Routes.MLatLng on = routes.locate(new LatLng(32.075, 34.7801));
        assertEquals(32075000, on.lat);
        assertEquals(34780000, on.lng);
        assertSame(routes.legs.get(0).steps.get(1), routes.route_step);
        routes.locate(new LatLng(32.08, 34.789));
        // After the fix near the end, a fix back at the origin does not return curr_step to the
        // first step.
        routes.locate(new LatLng(32.07, 34.78));
        assertSame(routes.legs.get(0).steps.get(1), routes.curr_step);
        // The last step's instruction was rewritten to the destination word.
        assertEquals("יעד", routes.route_step.speak_instructions);
    }

    @Test
    public void distFromMeasuresMetresWithLongitudeShrunkByLatitude() {
        // 1000 millionths of a degree of latitude is 0.001°, about 111.32 m.
        assertEquals(111.3195, Routes.distFrom(0, 0, 1000, 0), 1e-3);
        // At latitude 60°, cos is 0.5, so the same step in longitude is half as long: 55.66 m.
        assertEquals(55.6597, Routes.distFrom(60000000, 0, 60000000, 1000), 1e-3);
    }

    @Test
    public void speakPlaysKnownWordsAndSplitsOthersIntoFirstLetterAndRest() throws Exception {
        // A single letter plays its own clip; "המתונה" splits into ha and moderate, and "במזלג"
        // into ba and fork. xyz plays nothing.
        new Speak(context).play("ל המתונה xyz במזלג");
        assertEquals(List.of("la", "ha", "moderate", "ba", "fork"), Phone.heard(3000));
        // Every player made for a clip ends up in the END state once the sentence is done.
        for (ShadowMediaPlayer player : Phone.players) assertEquals(ShadowMediaPlayer.State.END, player.getState());
        // a clip that no player can be made for is skipped
        ShadowMediaPlayer.addException(DataSource.toDataSource("android.resource://com.obleno/" + R.raw.ha), new IOException());
        // With the ha clip unplayable, only moderate is heard. within makes a hang here fail the
        // test.
        within(() -> { new Speak(context).play("המתונה"); return null; });
        assertEquals(List.of("moderate"), Phone.heard(3000));
    }
}
