/*
 * Runs the app under Robolectric as a phone would, both for the tests and for a scripted
 * walk-through. The static helpers reset MapViewNav's statics, launch screens, send positions,
 * long presses and keys, and let main-looper time pass while listing the sound clips that start;
 * setUp must run before any launch. The run test reads one action per script line and applies it
 * with act. After each action it prints the front screen's views, any dialog, a new toast, the
 * map's camera and drawings, the sounds and the notifications. Screens the app opens are kept in
 * stack, the last one in front.
 */
package com.obleno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;


import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obleno.stubs.MapsWebService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: plays the phone's part (screen, GPS, microphone, speaker) for the app as Android
 * launches it. It performs one action a line of the file given by -Dscript and prints after each
 * what a user would see and hear. Run it with: mvn -q test -Dtest=Phone -Dscript=FILE
 * The tests use its helpers to do the same.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    /**
     * The local maps web service, made on the first setUp and reused by every later one in this
     * JVM.
     */
    static MapsWebService web;
    /**
     * Every media player the app creates, in order, filled by the create listener set in setUp.
     */
    static final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    /**
     * Each player's state at the last clips call, so a clip that keeps playing is reported only
     * once.
     */
    static final Map<ShadowMediaPlayer, ShadowMediaPlayer.State> seen = new HashMap<ShadowMediaPlayer, ShadowMediaPlayer.State>();

    /**
     * Controllers of the open screens; the last one is the front screen.
     */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    /**
     * The speech request waiting for a say line, or null.
     */
    Intent listening;
    /**
     * The last toast printed, so the same toast is never printed twice.
     */
    Toast toast;

    /** Exit on imageButton1 calls System.exit: here it ends the run instead of the JVM. */
    static class Exit extends SecurityException {
        /**
         * Installs a SecurityManager, which callers remove with System.setSecurityManager(null)
         * when they are done.
         */
        static void instead() {
            System.setSecurityManager(new SecurityManager() {
                // Allowing every other permission keeps the rest of the run working while the
                // manager is installed.
                @Override
                public void checkPermission(Permission permission) {
                }

                @Override
                public void checkExit(int status) {
                    // Thrown from the exit check, so the exit never happens and the caller catches
                    // Exit.
                    throw new Exit();
                }
            });
        }
    }

    /**
     * A fresh phone: the app's statics as at a process start, each clip lasting 300 ms, tasks run
     * on the spot, and the web services' stand-in on 127.0.0.1.
     */
    static void setUp() throws Exception {
        // The map's statics outlive any activity, so each start puts them back to their first
        // values before the new screen reads them.
        MapViewNav.mMap = null;
        MapViewNav.routes = MapViewNav.shadow = null;
        MapViewNav.my_location = null;
        MapViewNav.destination = MapViewNav.mode = null;
        MapViewNav.my_dialog = MapViewNav.en_dialog = null;
        MapViewNav.new_dialog = null;
        MapViewNav.gps = true;
        MapViewNav.directions = "";
        MapViewNav.distance = MapViewNav.recalc = 0;
        MapViewNav.force_recalc = MapViewNav.end = false;
        MapViewNav.threshold = 200;
        MapViewNav.bearing = 0;
        players.clear();
        seen.clear();
        // Every clip reports 300 ms, so a started clip finishes after that much looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // AsyncTask background work runs on the calling thread. The result still comes back
        // through the main looper, which is why callers idle afterwards.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Built from places.txt on the first call only.
        if (web == null) web = new MapsWebService(new File("stubs/places.txt"));
        // routeView.ask reads this property as its base address.
        System.setProperty("obleno.maps", web.url());
    }

    /** The map screen as Android starts it, with these lines in obleno/settings.txt (or none). */
    static MapViewNav launch(String... settings) throws Exception {
        setUp();
        File file = new File(Environment.getExternalStorageDirectory(), "obleno/settings.txt");
        file.getParentFile().mkdirs();
        // With no lines, nothing is written and the app starts from its defaults.
        if (settings.length > 0) Files.write(file.toPath(), Arrays.asList(settings));
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(MapViewNav.class).setup().get();
    }

    /** The destination screen as a tap on imageButton0 opens it. */
    static routeView destinations(MapViewNav map) {
        // The tap starts routeView with an intent, and the screen is built from exactly that
        // intent so that its extras match.
        map.findViewById(R.id.imageButton0).performClick();
        return Robolectric.buildActivity(routeView.class, shadowOf(map).getNextStartedActivity()).setup().get();
    }

    static void idle() {
        // Runs everything posted to the main looper that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fix from the GPS (or provider). */
    static void fix(double lat, double lng, float speed, float bearing, float accuracy, String provider) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speed);
        location.setBearing(bearing);
        location.setAccuracy(accuracy);
        // Current wall-clock and elapsed times, so the position counts as fresh.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Context context = RuntimeEnvironment.getApplication();
        // The position goes to every registered listener, and idle then runs whatever they posted.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** A finger held for a second at x, y of the view. */
    static void longPress(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long down = SystemClock.uptimeMillis();
        // obtain takes screen coordinates, and offsetLocation turns them into view coordinates.
        // getX and getY then equal x and y, while getRawX and getRawY keep the screen position.
        MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0);
        event.offsetLocation(-at[0], -at[1]);
        view.dispatchTouchEvent(event);
        // Holding for a second lets the long-press timeout pass before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The up event keeps the same down time, so the view reads it as one gesture.
        event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0);
        event.offsetLocation(-at[0], -at[1]);
        view.dispatchTouchEvent(event);
        idle();
    }

    /** The clips started since the last call, by name. */
    static List<String> clips() throws IllegalAccessException {
        List<String> started = new ArrayList<String>();
        for (ShadowMediaPlayer player : players) {
            ShadowMediaPlayer.State state = player.getState();
            // A player counts only on the check where it has just become STARTED. Its data source
            // is compared with each raw resource's URI, and the matching field's name is the
            // clip's name.
            if (state == ShadowMediaPlayer.State.STARTED && seen.get(player) != state)
                for (Field clip : R.raw.class.getFields())
                    if (DataSource.toDataSource("android.resource://com.obleno/" + clip.getInt(null)).equals(player.getDataSource()))
                        started.add(clip.getName());
            // Updated for every player on every call, so a clip that stops and then starts again
            // is reported again.
            seen.put(player, state);
        }
        return started;
    }

    @Test
    public void run() throws Exception {
        setUp();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent names the first screen, as a tap on the app's icon would.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        stack.add(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup());
        // From here on, an exit attempt throws Exit and ends the script.
        Exit.instead();
        try {
            show();
            for (String line : Files.readAllLines(new File(System.getProperty("script")).toPath(), StandardCharsets.UTF_8)) {
                // Blank lines and lines starting with # are skipped.
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    // Splits into the verb and the rest, so "type edit_message hello world" gives
                    // "type" and "edit_message hello world".
                    act(line.trim().split("\\s+", 2));
                } catch (Exit e) {
                    // Runs any pending work before the final notifications are printed.
                    idle();
                    System.out.println("the app ends; notifications: " + notifications());
                    return;
                }
                show();
            }
        } finally {
            // Removes the manager even if an action fails.
            System.setSecurityManager(null);
        }
    }

    Activity front() {
        return stack.get(stack.size() - 1).get();
    }

    AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that has been closed counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    View find(String name) {
        // A resource id name is tried first; 0 means there is no such id.
        int id = front().getResources().getIdentifier(name, "id", front().getPackageName());
        View view = id == 0 ? null : front().findViewById(id);
        // Otherwise the first shown button whose text contains name.
        if (view == null) view = withText(front().getWindow().getDecorView(), name);
        if (view == null) throw new IllegalArgumentException("no view " + name);
        return view;
    }

    static View withText(View view, String text) {
        // Only shown Buttons match; children are searched depth first, in order.
        if (view.isShown() && view instanceof Button && ((TextView) view).getText().toString().contains(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    void act(String[] words) throws Exception {
        // Everything after the verb, or an empty string.
        String arg = words.length > 1 ? words[1] : "";
        // The dialog showing before the action: tap prefers its list items, and close cancels it.
        AlertDialog dialog = dialog();
        switch (words[0]) {
            case "gps": {
                String[] a = arg.split("\\s+");
                Map<String, String> o = new HashMap<String, String>();
                // Options after latitude and longitude are key=value pairs. "gps 32.07 34.78
                // speed=14 bearing=90" gives speed 14, bearing 90, accuracy 5 and the GPS
                // provider.
                for (int i = 2; i < a.length; i++) o.put(a[i].split("=")[0], a[i].split("=")[1]);
                // A second passes before each scripted position, and sounds in that second are
                // printed.
                pass(1000);
                fix(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Float.parseFloat(o.getOrDefault("speed", "0")),
                        Float.parseFloat(o.getOrDefault("bearing", "0")), Float.parseFloat(o.getOrDefault("accuracy", "5")),
                        o.getOrDefault("provider", LocationManager.GPS_PROVIDER));
                break;
            }
            case "tap":
                // A dialog item whose text equals arg exactly is clicked; otherwise the view named
                // arg is tapped.
                if (dialog != null && dialog.getListView() != null) {
                    ListView list = dialog.getListView();
                    for (int i = 0; i < list.getCount(); i++)
                        if (list.getItemAtPosition(i).toString().equals(arg)) {
                            shadowOf(dialog).clickOnItem(i);
                            idle();
                            return;
                        }
                }
                find(arg).performClick();
                break;
            case "long": {
                String[] a = arg.split("\\s+");
                View view = find(a[0]);
                // x and y are used only when both are given; otherwise the press is at the view's
                // centre.
                longPress(view, a.length > 2 ? Float.parseFloat(a[1]) : view.getWidth() / 2f,
                        a.length > 2 ? Float.parseFloat(a[2]) : view.getHeight() / 2f);
                break;
            }
            case "type": {
                // "type name" alone empties the field.
                String[] a = arg.split("\\s+", 2);
                ((TextView) find(a[0])).setText(a.length > 1 ? a[1] : "");
                break;
            }
            // The same editor action as the keyboard's search key on that field.
            case "search":
                ((TextView) find(arg)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "say":
                // Answers the request that show stored in listening, with arg as the only
                // hypothesis, and then forgets the request.
                shadowOf(front()).receiveResult(listening, Activity.RESULT_OK,
                        new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(arg))));
                listening = null;
                break;
            case "menu":
                // A key down followed by a key up, as a real press sends.
                front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
                front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
                break;
            case "back":
                front().onBackPressed();
                break;
            case "close":
                dialog.cancel();
                break;
            case "wait":
                // Lets arg milliseconds pass, printing any sounds.
                pass(Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("unknown action " + words[0]);
        }
        // Runs what the action posted before the screen is printed.
        idle();
    }

    /** Lets time pass, telling each clip as it starts. */
    static void pass(long ms) throws IllegalAccessException {
        for (String clip : heard(ms)) System.out.println("sound: " + clip);
    }

    /** The clips started, now and as ms pass. */
    static List<String> heard(long ms) throws IllegalAccessException {
        // Clips that have already started count first.
        List<String> heard = clips();
        // Time moves in slices of at most 50 ms, each one checked, so 120 ms is 50, 50 and 20.
        // Slices much shorter than a 300 ms clip mean no start is missed.
        for (; ms > 0; ms -= 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms)));
            heard.addAll(clips());
        }
        return heard;
    }

    /** Starts what the app started, drops what it finished, and prints the screen. */
    void show() throws IllegalAccessException {
        idle();
        Intent started;
        // Every intent the front screen has started since the last look.
        while ((started = shadowOf(front()).getNextStartedActivity()) != null) {
            // The recognizer is not launched; its request waits for a say line.
            if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(started.getAction())) {
                listening = started;
                System.out.println("microphone: listening");
                continue;
            }
            // The screen beneath is paused before the new one is set up.
            stack.get(stack.size() - 1).pause();
            try {
                stack.add(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Finished screens are popped with pause, stop and destroy, and the one beneath resumes.
        // The first screen is never popped.
        while (stack.size() > 1 && front().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            stack.get(stack.size() - 1).resume();
        }
        idle();
        StringBuilder screen = new StringBuilder("screen " + front().getClass().getSimpleName() + ":");
        // The decor view holds the whole window.
        views(front().getWindow().getDecorView(), screen);
        System.out.println(screen);
        AlertDialog dialog = dialog();
        if (dialog != null) {
            StringBuilder text = new StringBuilder("dialog \"" + shadowOf(dialog).getTitle() + "\":");
            ListView list = dialog.getListView();
            for (int i = 0; list != null && i < list.getCount(); i++) {
                list.getAdapter().getView(i, null, list); // as if scrolled to: the dialog marks its checked rows as it shows them
                // A list with no choice mode prints plain items; otherwise each row shows [x] or [
                // ] for its checked state.
                text.append(list.getChoiceMode() == ListView.CHOICE_MODE_NONE ? " | " : list.isItemChecked(i) ? " | [x] " : " | [ ] ")
                        .append(list.getItemAtPosition(i));
            }
            System.out.println(text);
        }
        // Only a toast other than the last one printed is printed.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        GoogleMap map = MapViewNav.mMap;
        if (map != null) {
            CameraPosition camera = map.getCameraPosition();
            // The hybrid map type is printed as satellite.
            StringBuilder text = new StringBuilder(String.format(Locale.US, "map: camera %.5f,%.5f zoom %.0f bearing %.0f tilt %.0f, %s%s, %d lines",
                    camera.target.latitude, camera.target.longitude, camera.zoom, camera.bearing, camera.tilt,
                    map.getMapType() == GoogleMap.MAP_TYPE_HYBRID ? "satellite" : "normal", map.isTrafficEnabled() ? ", traffic" : "",
                    map.polylines.size()));
            for (MarkerOptions marker : map.markers)
                text.append(String.format(Locale.US, ", marker \"%s\" %.5f,%.5f", marker.getTitle(), marker.getPosition().latitude, marker.getPosition().longitude));
            // Only the newest overlay's transparency is printed.
            if (!map.groundOverlays.isEmpty())
                text.append(", overlay transparency ").append(map.groundOverlays.get(map.groundOverlays.size() - 1).getTransparency());
            System.out.println(text);
        }
        for (String clip : clips()) System.out.println("sound: " + clip);
        System.out.println("notifications: " + notifications());
    }

    static void views(View view, StringBuilder out) {
        // Hidden views and their children are left out.
        if (!view.isShown()) return;
        // Views with an id print as name=. Newlines in text print as " / " so each screen stays on
        // one line.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + "=" : "";
        if (view instanceof TextView)
            out.append(" ").append(name).append('"').append(((TextView) view).getText().toString().replace("\n", " / ")).append('"');
        else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            // A drawable made from a resource prints that resource's name, and any other prints
            // "image".
            out.append(" ").append(name).append(id > 0 ? view.getResources().getResourceEntryName(id) : "image");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), out);
    }

    String notifications() {
        NotificationManager manager = (NotificationManager) front().getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder text = new StringBuilder();
        for (Notification n : shadowOf(manager).getAllNotifications())
            text.append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append("; ");
        // Each notification prints as "title / text; ", or the whole list is "none" when there are
        // none.
        return text.length() == 0 ? "none" : text.toString();
    }
}
