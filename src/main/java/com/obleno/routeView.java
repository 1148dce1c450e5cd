/*
 * Lets the user pick a destination, either from the recent entries in MapViewNav.history or from a
 * places search, and routes to it. A text or nearby search runs MyTask_places, whose results
 * replace the history buttons. add_entry builds every button, and a tap on one starts
 * MyTask_route_static with the map's context and closes this screen. Both tasks fetch JSON through
 * ask, and a destination is passed along as a title, a tab and the target the directions request
 * takes. MyTask_route_static reads MapViewNav.my_location, settings and mode, then either hands
 * one route to MapViewNav.setRoute or first lets the user choose among alternatives.
 */
package com.obleno;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The destination screen: the recent destinations, a text or nearby search in the places web
 * service and voice input for the search. A chosen destination is routed to by
 * MyTask_route_static and the map comes back to the front.
 */
public class routeView extends Activity {

	/**
	 * Request code that ties the recognizer's answer in onActivityResult back to the btnSpeak
	 * request.
	 */
	static final int SPEECH = 1;

	EditText edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routeview);

		edit = (EditText) findViewById(R.id.edit_message);
		// Any editor action, not only the search key, runs a text search, and returning true
		// consumes it.
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The query is URL-encoded so that spaces and non-ASCII letters survive in the
				// path; ask appends the language and the key.
				new MyTask_places().execute("place/textsearch/json?query=" + encode(edit.getText().toString()));
				return true;
			}
		});

		findViewById(R.id.btnLlocal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Location location = MapViewNav.my_location;
				// A nearby search needs a position to rank by distance, so until the map has one
				// this only shows the wait message.
				if (location == null) {
					Toast.makeText(routeView.this, R.string.wait, Toast.LENGTH_SHORT).show();
					return;
				}
				// rankby=distance orders the results nearest first, and the field's text goes in
				// as the keyword even when it is empty.
				new MyTask_places().execute("place/nearbysearch/json?rankby=distance&location="
						+ location.getLatitude() + "," + location.getLongitude()
						+ "&keyword=" + encode(edit.getText().toString()));
			}
		});

		findViewById(R.id.btnSpeak).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				// Asks for Hebrew as spoken in Israel, matching the language=iw that ask sends.
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "iw-IL");
				startActivityForResult(intent, SPEECH);
			}
		});

		// The recent destinations show first, and a search later replaces them.
		show_history();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed recognition, or a different request code, leaves the field
		// untouched.
		if (requestCode == SPEECH && resultCode == RESULT_OK && data != null) {
			ArrayList<String> heard = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the first hypothesis, the recognizer's best, is used, and an empty list changes
			// nothing.
			if (heard != null && heard.size() > 0) edit.setText(heard.get(0));
		}
	}

	/**
	 * Lists the recent destinations by title. A tap routes there, a long press removes the entry.
	 */
	void show_history() {
		LinearLayout list = (LinearLayout) findViewById(R.id.routeview);
		list.removeAllViews();
		// Each entry is "title\ttarget". The button shows the text before the first tab and routes
		// to the whole entry.
		for (int i = 0; i < MapViewNav.history.size(); i++) {
			final String entry = MapViewNav.history.get(i);
			Button btn = add_entry(list, entry.substring(0, entry.indexOf('\t')), entry);
			btn.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// List.remove(Object) removes the first equal entry, and the list is then
					// redrawn from the updated history.
					MapViewNav.history.remove(entry);
					show_history();
					return true;
				}
			});
		}
	}

	/**
	 * Adds one button showing text that routes to destination when tapped. It returns the button
	 * so that show_history can add the long press.
	 */
	Button add_entry(LinearLayout list, String text, final String destination) {
		Button btn = new Button(this);
		btn.setText(text);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(routeView.this, R.string.calc, Toast.LENGTH_SHORT).show();
				// Runs with MapViewNav.context rather than this screen, because finish() follows
				// at once while the task's toasts and dialogs appear later over the map.
				new MyTask_route_static(MapViewNav.context).execute(destination);
				// Closing this screen brings the map back to the front, where the route appears
				// when it arrives.
				finish();
			}
		});
		list.addView(btn);
		return btn;
	}

	/**
	 * URL-encodes text as UTF-8, so "a b" becomes "a+b". If the charset were refused, the text
	 * would pass through unencoded.
	 */
	static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (IOException e) {
			return text;
		}
	}

	/**
	 * Asks the maps web services for path (under maps/api/) with the language and the key. The
	 * base address is the system property obleno.maps, Google's by default.
	 */
	static JSONObject ask(Context context, String path) throws IOException, JSONException {
		// path must already hold its query string, since the language and key are appended with &.
		// For example, "place/textsearch/json?query=x" becomes base +
		// "/maps/api/place/textsearch/json?query=x&language=iw&key=…". This is blocking network
		// I/O, which both tasks run in doInBackground.
		URL url = new URL(System.getProperty("obleno.maps", "https://maps.googleapis.com")
				+ "/maps/api/" + path + "&language=iw&key=" + context.getString(R.string.maps_api_key));
		// Reads the whole reply as UTF-8 line by line and rejoins the lines with newlines before
		// parsing it as one JSON object.
		BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
		StringBuilder text = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) text.append(line).append('\n');
		reader.close();
		return new JSONObject(text.toString());
	}

	/**
	 * Searches the places web service and lists the results. A tap on one routes there.
	 */
	class MyTask_places extends AsyncTask<String, Void, Places> {
		@Override
		protected Places doInBackground(String... params) {
			try {
				// Any failure, whether network, JSON or in building Places, becomes null, and
				// onPostExecute reports that as no results.
				return new Places(ask(routeView.this, params[0]));
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Places places) {
			// Both null and an empty result list end in the none toast and leave the list as it
			// was.
			if (places == null || places.results.isEmpty()) {
				Toast.makeText(routeView.this, R.string.none, Toast.LENGTH_SHORT).show();
				return;
			}
			LinearLayout list = (LinearLayout) findViewById(R.id.routeview);
			list.removeAllViews();
			// Each result's destination uses the same "title\ttarget" form as the history entries,
			// so add_entry and the route task treat both alike.
			for (Places.Result result : places.results)
				add_entry(list, result.name + "\n" + result.formatted_address, result.name + "\t" + result.target);
			// The attribution image goes last, below the results.
			ImageView powered = new ImageView(routeView.this);
			powered.setImageResource(R.drawable.powered_by_google);
			list.addView(powered);
		}
	}

	/**
	 * Asks the directions web service for a route from the current fix to "title\tlat,lng" (or
	 * "\tlat,lng") and hands it to the map. With alternatives the user picks one first.
	 */
	public static class MyTask_route_static extends AsyncTask<String, Void, Routes> {
		/**
		 * Used for the key in ask and for the toasts and dialogs shown once the task ends.
		 */
		Context context;

		public MyTask_route_static(Context context) {
			this.context = context;
		}

		@Override
		protected Routes doInBackground(String... params) {
			// params[0] is "title\tlat,lng" or "\tlat,lng".
			String destination = params[0];
			Location from = MapViewNav.my_location;
			// Without a current position there is no origin. onPostExecute tells this null apart
			// by checking my_location again.
			if (from == null) return null;
			Settings settings = MapViewNav.settings;
			// Each feature switched off adds "|name". With tolls and highways both off this gives
			// "|tolls|highways", the first bar is dropped, and "tolls|highways" is encoded as
			// "tolls%7Chighways". With both on, avoid is empty.
			String avoid = (settings.get_state("tolls") ? "" : "|tolls") + (settings.get_state("highways") ? "" : "|highways");
			try {
				// Only the text after the last tab is sent, so "בית\t32.08,34.79" gives
				// destination=32.08,34.79. With no tab, lastIndexOf is -1 and the whole string is
				// sent.
				Routes routes = new Routes(ask(context, "directions/json?origin=" + from.getLatitude() + "," + from.getLongitude()
						+ "&destination=" + destination.substring(destination.lastIndexOf('\t') + 1)
						+ "&mode=" + MapViewNav.mode
						+ "&alternatives=" + settings.get_state("alternatives")
						+ "&avoid=" + encode(avoid.replaceFirst("\\|", ""))
						+ "&sensor=" + settings.get_state("sensor")));
				// The full string, title included, goes to the routes before they are returned.
				routes.end_address(destination);
				return routes;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(final Routes routes) {
			// A missing position is checked before a missing route, and the wait dialog is kept in
			// MapViewNav.en_dialog for the map.
			if (MapViewNav.my_location == null) {
				MapViewNav.en_dialog = new AlertDialog.Builder(context).setTitle(R.string.wait).show();
				return;
			}
			// Failures, and replies with no legs, both end in the none toast.
			if (routes == null || routes.legs.isEmpty()) {
				Toast.makeText(context, R.string.none, Toast.LENGTH_SHORT).show();
				return;
			}
			// A single route is used at once, without a choice.
			if (routes.legs.size() == 1) {
				MapViewNav.setRoute(routes, true);
				return;
			}
			// Draws every route and lets the user choose. The chosen one becomes the first leg.
			String[] items = new String[routes.legs.size()];
			// Clearing removes the old drawings, the ground overlay among them, which is why the
			// overlay is added back below.
			MapViewNav.mMap.clear();
			for (int i = 0; i < routes.legs.size(); i++) {
				Routes.Leg leg = routes.legs.get(i);
				// Each choice is labelled with the summary, distance and duration texts from the
				// reply.
				items[i] = leg.summary + " " + leg.distance.text + " " + leg.duration.text;
				for (Routes.Step step : leg.steps)
					MapViewNav.mMap.addPolyline(step.map_polyline);
			}
			MapViewNav.groundOverlay = MapViewNav.mMap.addGroundOverlay(MapViewNav.groundOverlayOptions);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.route);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Moves the chosen leg to the front and keeps the others in order. For
					// example, legs A, B, C with id 2 become C, A, B.
					routes.legs.add(0, routes.legs.remove(id));
					MapViewNav.setRoute(routes, true);
				}
			});
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Runs on every dismissal, including the one that follows an item tap, so
					// new_dialog is null whenever no choice is pending.
					MapViewNav.new_dialog = null;
				}
			});
			// The showing dialog is kept in MapViewNav.new_dialog while the user decides.
			MapViewNav.new_dialog = builder.show();
		}
	}
}
