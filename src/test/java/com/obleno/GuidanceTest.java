/*
 * Checks guidance once a route is set: the texts and icon on the map, the spoken clips, the tones,
 * rerouting after leaving the route, and hiding the route. route launches the map, gives a
 * position at 32.07,34.78, runs MyTask_route_static and idles. drive then sends GPS positions at
 * 14 m/s heading north, and Phone.heard collects the clips that start as looper time passes.
 */
package com.obleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A route from 32.07,34.78 north to 32.08 (or further), then right to 34.79. */
@RunWith(RobolectricTestRunner.class)
public class GuidanceTest {
    MapViewNav map;

    void route(String to, String... settings) throws Exception {
        map = Phone.launch(settings);
        drive(32.07, 34.78);
        // The text before the tab is only a title; the directions request takes the coordinates
        // after it.
        new routeView.MyTask_route_static(map).execute("יעד\t" + to);
        Phone.idle();
    }

    void drive(double lat, double lng) {
        // Speed 14 m/s, bearing 0, accuracy 30.
        Phone.fix(lat, lng, 14, 0, 30, LocationManager.GPS_PROVIDER);
    }

    String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    @Test
    public void eachFixShowsTheNextManeuverTheDistanceToItAndTheArrivalTime() throws Exception {
        route("32.2,34.79", "alternatives=false");
        drive(32.07, 34.78);
        // From 32.07 to 32.2 is 0.13° of latitude, about 14.47 km at 111319.5 m a degree.
        assertEquals("14  ק\"מ", text(R.id.toptext));
        drive(32.19, 34.78);
        // 0.01° remain, about 1.11 km.
        assertEquals("1.1  ק\"מ", text(R.id.toptext));
        drive(32.1995, 34.78);
        // 0.0005° remain, about 56 m.
        assertEquals("55  מ'", text(R.id.toptext));
        Calendar before = Calendar.getInstance();
        // 0.005° short of 32.2, about 557 m.
        drive(32.195, 34.7801); // 9 m off the route
        assertEquals("550  מ'", text(R.id.toptext));
        assertEquals("פניה ימינה", text(R.id.html_directions));
        assertEquals(R.drawable.right_turn, shadowOf(((ImageButton) map.findViewById(R.id.imageButton0)).getDrawable()).getCreatedFromResId());
        LatLng camera = MapViewNav.mMap.getCameraPosition().target;
        // The camera stays on the route's longitude, not on the reported 34.7801.
        assertEquals(34.78, camera.longitude, 1e-9);
        // now (its hour and minute) plus the time left; a minute may turn during the fix
        int left = (int) MapViewNav.routes.locate(new LatLng(32.195, 34.7801)).duration;
        String arrival = text(R.id.bottext);
        // Both the time before the position and the time after it are tried, because a minute may
        // pass in between.
        for (Calendar now : new Calendar[] {before, Calendar.getInstance()}) {
            // Setting SECOND to the seconds left lets the lenient Calendar carry into minutes and
            // hours, so 10:00:40 with 125 left becomes 10:02:05, shown as 10:02.
            now.set(Calendar.SECOND, left);
            if (arrival.equals(String.format(Locale.US, "%tH:%<tM", now))) return;
        }
        throw new AssertionError(arrival);
    }

    @Test
    public void theManeuverIsSpokenWordByWordAndTheArrivalOnce() throws Exception {
        route("32.08,34.79", "alternatives=false");
        // Drains the clips from the route's start, so only this position's words count.
        Phone.heard(3000);
        drive(32.075, 34.78);
        assertEquals(List.of("ke", "m500", "meter", "la", "turn", "right"), Phone.heard(3000));
        drive(32.08, 34.79);
        assertEquals(List.of("ke", "meter", "la", "destination", "reached"), Phone.heard(3000));
        drive(32.08, 34.79);
        // Another position at the destination says nothing, since the arrival is spoken once.
        assertEquals(List.of(), Phone.heard(3000));
    }

    @Test
    public void withoutSpeechTonesClickAsTheManeuverNears() throws Exception {
        route("32.08,34.79", "alternatives=false", "speach=false");
        // Sounds from the route's start are drained first; later ones are appended in order.
        List<String> heard = Phone.heard(1000);
        // metres before the turn: inside 500 m a click stands for the words; then the marks of
        // 100, 50 and 25 m, scaled by the step's 13.9 m/s to 156, 78 and 39 m
        for (int metres : new int[] {556, 180, 145, 65, 25}) {
            // Each distance in metres becomes a latitude that far south of the turn at 32.08, at
            // 111319.5 m a degree.
            drive(32.08 - metres / 111319.5, 34.78);
            heard.addAll(Phone.heard(1000));
        }
        // Five positions give four tones, so one of them adds none.
        assertEquals(List.of("click", "click", "click2", "click3"), heard);
    }

    @Test
    public void offTheRouteTheArrivalCountsDownToANewRoute() throws Exception {
        route("32.08,34.79", "alternatives=false");
        Routes first = MapViewNav.routes;
        // Still on the route. The next positions are 0.005° east of it, about 470 m at this
        // latitude.
        drive(32.075, 34.78);
        drive(32.075, 34.785);
        // Off the route, bottext shows a countdown that falls by one with each position.
        assertEquals(" 1 ", text(R.id.bottext));
        drive(32.075, 34.785);
        assertEquals(" 0 ", text(R.id.bottext));
        drive(32.075, 34.785);
        assertNotSame(first, MapViewNav.routes);
        // The new route starts at the current position, with 34.785 held as 34785000, that is
        // degrees times a million.
        assertEquals(34785000, MapViewNav.routes.legs.get(0).steps.get(0).start_location.lng);
    }

    @Test
    public void imageButton3HidesTheRouteAndShowsItAgain() throws Exception {
        route("32.08,34.79", "alternatives=false");
        Routes routes = MapViewNav.routes;
        drive(32.075, 34.78);
        map.findViewById(R.id.imageButton3).performClick();
        // Hiding sets routes to null, and the second tap brings back the same object.
        assertNull(MapViewNav.routes);
        drive(32.076, 34.78);
        // Positions that arrive while the route is hidden draw nothing and leave the guidance
        // texts empty.
        assertEquals(0, MapViewNav.mMap.polylines.size());
        assertEquals("", text(R.id.html_directions) + text(R.id.toptext) + text(R.id.bottext));
        map.findViewById(R.id.imageButton3).performClick();
        assertSame(routes, MapViewNav.routes);
        assertEquals(2, MapViewNav.mMap.polylines.size());
    }
}
