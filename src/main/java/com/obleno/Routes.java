/*
 * Parses a driving-directions JSON response into route alternatives and tracks a position along
 * the first one. The constructor builds one Leg per entry of "routes". Each Leg builds its Steps
 * in order, and each Step decodes its encoded polyline into points carrying the remaining step
 * distance and the remaining leg duration, rewrites its instruction text, and picks a spoken
 * phrase and an icon. The outer my_duration is a running total shared by Leg and Step, so steps
 * must be built in route order. setPolyline draws the first route from MapViewNav.routes, and
 * locate snaps a position onto it, moving the my_i/my_j cursor forward.
 */
package com.obleno;

import android.text.Html;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Routes {
	String status;
	public ArrayList<Leg> legs = new ArrayList<Leg>();
	/**
	 * Set by locate: the step holding the snapped position and the step after it, or a placeholder
	 * Step at the end of the route.
	 */
	public Step curr_step = null;
	public Step route_step = null;
	public double my_distance = 0;
	/**
	 * Shared working state. Leg resets it to the leg duration, and each Step lowers it as its
	 * points are decoded.
	 */
	public double my_duration = 0;

	private static final String DEBUG_TAG = "Routes";
	
	// Coordinates are stored as integer micro-degrees (degrees * 1E6)
	public class MLatLng {
		MLatLng() {
			lat = 0;
			lng = 0;
		}
		MLatLng( MLatLng other ) {
			lat = other.lat;
			lng = other.lng;
			distance = other.distance;
			duration = other.duration;
		}
		/**
		 * Takes values already in micro-degrees and truncates them; distance and duration stay 0.
		 */
		MLatLng(double my_lat, double my_lng) {
			lat = (int)my_lat;
			lng = (int)my_lng;
		}

		/**
		 * Truncates after scaling, so 32.5 degrees becomes 32500000.
		 */
		MLatLng(JSONObject json) throws JSONException {
			lat = (int)(json.getDouble("lat")*1E6);
			lng = (int)(json.getDouble("lng")*1E6);
			distance = 0;
			duration = 0;
		}

		@Override
		public String toString() {
			return "lat="+lat+",lng="+lng+",distance="+Double.toString(distance)+",duration="+Double.toString(duration);
		}

		public int lat;
		public int lng;
		public double distance;
		public double duration;
	}
	public class Step {    
		/**
		 * Placeholder for the position past the final step. Both texts are a fixed destination
		 * phrase, drawable keeps the target icon and polyline stays empty.
		 */
		Step() {
			html_instructions = "יעד";
			speak_instructions = "יעד";
		}
		Step(JSONObject json) throws JSONException {
			JSONObject my_polyline = json.getJSONObject("polyline");
			String polyline_str = my_polyline.getString("points");
			byte[] points = polyline_str.getBytes();
			int i=0, b, shift;
			map_polyline.width(14);

			distance = new TextValue(json.getJSONObject("distance"));
			duration = new TextValue(json.getJSONObject("duration"));
			// The cast forces floating division. A zero duration gives Infinity, or NaN if the
			// distance is also zero.
			speed = (double)distance.value/duration.value;

		    this.start_location = new MLatLng(json.getJSONObject("start_location"));
		    this.end_location = new MLatLng(json.getJSONObject("end_location"));
			// Html.fromHtml strips the markup. The replaceAll chain then removes commas, turns
			// newlines into spaces, collapses pairs of spaces and rewrites wording into the fixed
			// forms the classification below tests. Each pattern is a regular expression applied
			// in order, so later rules see earlier output.
			this.html_instructions = Html.fromHtml(json.getString("html_instructions")).toString();
			this.html_instructions = this.html_instructions.replaceAll(",", "");
			this.html_instructions = this.html_instructions.replaceAll("\n", " ");
			this.html_instructions = this.html_instructions.replaceAll("  ", " ");
			this.html_instructions = this.html_instructions.replaceAll("פנייה","פניה");
			this.html_instructions = this.html_instructions.replaceAll("צא אל","יציאה אל");
			this.html_instructions = this.html_instructions.replaceAll("פנה קלות","פניה קלה");
			this.html_instructions = this.html_instructions.replaceAll("פנה ימינה","פניה ימינה");
			this.html_instructions = this.html_instructions.replaceAll("פנה שמאלה","פניה שמאלה");
			this.html_instructions = this.html_instructions.replaceAll("צא ביציאה ה","יציאה ");
			this.html_instructions = this.html_instructions.replaceAll("צא ביציאה","יציאה");
			this.html_instructions = this.html_instructions.replaceAll("פנה ביציאה","יציאה");
			this.html_instructions = this.html_instructions.replaceAll("פנה ליציאה","יציאה");
			this.html_instructions = this.html_instructions.replaceAll("צא בכיכר","יציאה");
			this.html_instructions = this.html_instructions.replaceAll("צא מהכיכר","יציאה");
			this.html_instructions = this.html_instructions.replaceAll("פנה ברמפה","פניה ברמפה");
			this.html_instructions = this.html_instructions.replaceAll("פנה בפניה","בפניה");
			// The ^ anchor removes this word only at the start of the text.
			this.html_instructions = this.html_instructions.replaceAll("^בצע ","");
			this.html_instructions = this.html_instructions.replaceAll("בצע פניה","פניה");
			this.html_instructions = this.html_instructions.replaceAll("היצמד לשמאל","הצמדות שמאלה");
			this.html_instructions = this.html_instructions.replaceAll("היצמד שמאלה","הצמדות שמאלה");
			this.html_instructions = this.html_instructions.replaceAll("היצמד לימין","הצמדות ימינה");
			this.html_instructions = this.html_instructions.replaceAll("היצמד ימינה","הצמדות ימינה");
			this.html_instructions = this.html_instructions.replaceAll("עקוב","מעקב");
			this.html_instructions = this.html_instructions.replaceAll("קח את הפניה ה","פניה ");
			this.html_instructions = this.html_instructions.replaceAll("עבור דרך","מעבר דרך");
			this.html_instructions = this.html_instructions.replaceAll("כביש ","כביש-");
			this.html_instructions = this.html_instructions.replaceAll("פנה ברמפה","פניה ברמפה");
			this.html_instructions = this.html_instructions.replaceAll("התמזג אל","התמזגות אל");
			// Reverts the previous rule's output where it follows this prefix, so the pair must
			// stay in this order.
			this.html_instructions = this.html_instructions.replaceAll("כדי להתמזגות","כדי להתמזג");
			this.html_instructions = this.html_instructions.replaceAll(" עבור "," מעבר ");
			this.html_instructions = this.html_instructions.replaceAll("רמפה", "מסלול");
			// These reorder phrases produced by the keep-side rules above, which is why they must
			// come after them.
			this.html_instructions = this.html_instructions.replaceAll("במזלג הצמדות שמאלה", "הצמדות שמאלה במזלג");
			this.html_instructions = this.html_instructions.replaceAll("במזלג הצמדות ימינה", "הצמדות ימינה במזלג");

			
			// The first matching branch wins, with startsWith tests ahead of contains tests. Every
			// branch sets speak_instructions and drawable together.
			if (this.html_instructions.startsWith("המשך")) {
				this.speak_instructions = "המשך";
				this.drawable = R.drawable.straight;
			}
			
			else if (this.html_instructions.startsWith("בפניה")) {
				if (this.html_instructions.contains("שמאלה")) {
					this.speak_instructions = "פניה שמאלה";
					this.drawable = R.drawable.left_turn;
				}
				else {
					this.speak_instructions = "פניה ימינה";
					this.drawable = R.drawable.right_turn;
				}
			}
			
			else if (this.html_instructions.startsWith("פניה")) {
				if (this.html_instructions.contains("במסלול")) {
					this.speak_instructions = "פניה במסלול";
					this.drawable = R.drawable.merge;
				}
				else if (this.html_instructions.contains("במזלג")) {
					if (this.html_instructions.contains("שמאלה")) {
						this.speak_instructions = "פניה שמאלה במזלג";
						this.drawable = R.drawable.fork_left;
					}
					else {
						this.speak_instructions = "פניה ימינה במזלג";
						this.drawable = R.drawable.fork_right;
					}
				}
				else if (this.html_instructions.contains("מתונה")) {
					if (this.html_instructions.contains("שמאלה")) {
						this.speak_instructions = "פניה המתונה שמאלה";
						this.drawable = R.drawable.moderate_left_turn;
					}
					else {
						this.speak_instructions = "פניה המתונה ימינה";
						this.drawable = R.drawable.moderate_right_turn;
					}
				}
				else if (this.html_instructions.contains("קלה")) {
					if (this.html_instructions.contains("שמאלה")) {
						this.speak_instructions = "פניה הקלה שמאלה";
						this.drawable = R.drawable.moderate_left_turn;
					}
					else {
						this.speak_instructions = "פניה הקלה ימינה";
						this.drawable = R.drawable.moderate_right_turn;
					}
				}
				else if (this.html_instructions.contains("חדה")) {
					if (this.html_instructions.contains("שמאלה")) {
						this.speak_instructions = "פניה החדה שמאלה";
						this.drawable = R.drawable.sharp_left_turn;
					}
					else {
						this.speak_instructions = "פניה החדה ימינה";
						this.drawable = R.drawable.sharp_right_turn;
					}
				}
				else if (this.html_instructions.contains("שמאלה")) {
					this.speak_instructions = "פניה שמאלה";
					this.drawable = R.drawable.left_turn;
				}
				else {
					this.speak_instructions = "פניה ימינה";
					this.drawable = R.drawable.right_turn;
				}
			}
	
			else if (this.html_instructions.contains("יציאה") && !this.html_instructions.contains("הצמדות")) {
				if (this.html_instructions.contains("ראשונה")) {
					this.speak_instructions = "יציאה הראשונה בכיכר";
					this.drawable = R.drawable.round1;
				}
				else if (this.html_instructions.contains("שניה")) {
					this.speak_instructions = "יציאה השניה בכיכר";
					this.drawable = R.drawable.round2;
				}
				else if (this.html_instructions.contains("שלישית")) {
					this.speak_instructions = "יציאה השלישית בכיכר";
					this.drawable = R.drawable.round3;
				}
				else if (this.html_instructions.contains("רביעית")) {
					this.speak_instructions = "יציאה הרביעית בכיכר";
					this.drawable = R.drawable.round4;
				}
				else if (this.html_instructions.contains("חמישית")) {
					this.speak_instructions = "יציאה החמישית בכיכר";
					this.drawable = R.drawable.round5;
				}
				else if (this.html_instructions.contains("שישית")) {
					this.speak_instructions = "יציאה השישית בכיכר";
					this.drawable = R.drawable.round6;
				}
				else if (this.html_instructions.contains("שביעית")) {
					this.speak_instructions = "יציאה השביעית בכיכר";
					this.drawable = R.drawable.round7;
				}
				else if (this.html_instructions.contains("שמאל")) {
					this.speak_instructions = "יציאה שמאלה";
					this.drawable = R.drawable.left_exit;
				}
				else if (this.html_instructions.contains("ימין") || this.html_instructions.contains("ימינה")) {
					this.speak_instructions = "יציאה ימינה";
					this.drawable = R.drawable.right_exit;
				}
				else {
					// With no side in the text, the left_driving setting picks left, and otherwise
					// right.
					if (MapViewNav.settings.get_state("left_driving")) {
						this.speak_instructions = "יציאה שמאלה";
						this.drawable = R.drawable.left_exit;
					}
					else {
						this.speak_instructions = "יציאה ימינה";
						this.drawable = R.drawable.right_exit;
					}
				}
			}
	
			else if (this.html_instructions.contains("התמזגות")) {
				this.speak_instructions = "התמזגות";
				this.drawable = R.drawable.merge;
			}
	
			else if (this.html_instructions.contains("הצמדות")) {
				if (this.html_instructions.contains("שמאלה")) {
					this.speak_instructions = "הצמדות שמאלה במזלג";
					this.drawable = R.drawable.fork_left;
				}
				else {
					this.speak_instructions = "הצמדות ימינה במזלג";
					this.drawable = R.drawable.fork_right;
				}
			}
	
			else if (this.html_instructions.contains("פרסה")) {
				this.speak_instructions = "פנית פרסה";
				this.drawable = R.drawable.uturn;
			}
	
			else if (this.html_instructions.contains("הגעה")) {
				this.speak_instructions = "יעד";
				this.drawable = R.drawable.target;
			}
			
			else {
				this.speak_instructions = "המשך";
				this.drawable = R.drawable.straight;
			}
			
			// Seeds the first point. distance is the step's reported distance, and duration comes
			// from the outer Routes.my_duration.
			MLatLng last_point = new MLatLng();
			speed = (double)distance.value/duration.value;
			last_point.distance = distance.value;
			last_point.duration = my_duration;
			// Decode the encoded polyline (1E5 precision, scaled to micro-degrees);
			// each point keeps the remaining distance (meters) and duration of the route
			while (i < points.length) {
				MLatLng my_point = new MLatLng();
				b = 0x20;
				shift = 0;
				// Each byte minus 63 gives six bits: the low five are data placed at increasing
				// shifts, and 0x20 means another chunk follows. b starts at 0x20 so the loop runs
				// at least once.
				while (i < points.length && b >= 0x20) {
					b = points[i++] - 63;
					my_point.lat |= (b & 0x1f) << shift;
					shift += 5;
				}
				// The lowest decoded bit marks a negative value; the value is negated and then the
				// arithmetic shift drops that bit.
				if ((my_point.lat & 1) == 1) my_point.lat = -my_point.lat;
				my_point.lat >>= 1;
				// Encoded values are in 1E-5 degrees, so times 10 gives micro-degrees: 3250000
				// becomes 32500000.
				my_point.lat *= 10;
				b = 0x20;
				shift = 0;
				while (i < points.length && b >= 0x20) {
					b = points[i++] - 63;
					my_point.lng |= (b & 0x1f) << shift;
					shift += 5;
				}
				if ((my_point.lng & 1) == 1) my_point.lng = -my_point.lng;
				my_point.lng >>= 1;
				my_point.lng *= 10;
				// The first decoded pair is an absolute position; each later pair is an offset
				// from the previous point.
				if (polyline.size() == 0) {
					my_point.distance = last_point.distance;
					my_point.duration = last_point.duration;
				}
				else {
					// The offsets are used before they are added, so segment is the length of this
					// hop. The cosine of the previous latitude shrinks longitude spacing away from
					// the equator.
					double dLat = Math.PI*my_point.lat/180;
					double dLng = Math.PI*my_point.lng/180;
					// Radians of micro-degrees times 6.378137 equals radians times 6378137, the
					// Earth's radius in meters.
					double segment = 6.378137 * Math.hypot(dLat, Math.cos(Math.PI*last_point.lat/1E6/180)*dLng );
					my_point.distance = last_point.distance - segment;
					// The hop's time is its length divided by the step's average speed.
					my_point.duration = last_point.duration - segment/speed;
					my_point.lat += last_point.lat;
					my_point.lng += last_point.lng;
				}
				last_point = my_point;
				polyline.add(my_point);
				map_polyline.add(new LatLng(my_point.lat/1E6,my_point.lng/1E6));
				Log.i(DEBUG_TAG, my_point.toString());
			}
			// Summed hop lengths rarely equal the reported distance, so every point is shifted by
			// the last point's leftover and the step end reads 0. For example, 500 reported with
			// 495 summed leaves 5, and the points then run 495 down to 0. The points string must
			// decode to at least one point, or get(-1) throws IndexOutOfBoundsException.
			double drift = polyline.get(polyline.size()-1).distance;
			for (i=0; i < polyline.size(); i++) {
				MLatLng my_point = polyline.get(i);
				my_point.distance -= drift;
			}
			// Hands the remaining duration at this step's end to the next Step built, through the
			// outer field. Durations get no drift shift.
			my_duration = last_point.duration;
		}
		public void setColor(int color) {
			map_polyline.color(color);
		}
		/**
		 * Decoded points in micro-degrees with their remaining values. map_polyline holds the same
		 * points in degrees for drawing.
		 */
		public ArrayList<MLatLng> polyline = new ArrayList<MLatLng>();
		public PolylineOptions map_polyline = new PolylineOptions();
		public double speed;

		public TextValue distance;
		public TextValue duration;
		public MLatLng start_location;
	    public MLatLng end_location;
		String html_instructions;
		String speak_instructions;
		int drawable = R.drawable.target;
	}
	/**
	 * Holds the text and value of a {text, value} JSON object; getInt truncates a fractional
	 * value.
	 */
	public class TextValue {
		TextValue(JSONObject json) throws JSONException {
			text = json.getString("text");
			value = json.getInt("value");
		}
		public String text;
		public int value;
	}
	/**
	 * Built from one entry of "routes", so each Leg stands for a whole route alternative.
	 */
	public class Leg {
	    Leg(JSONObject json) throws JSONException {
	    	summary = json.getString("summary");
	    	// Only the first leg of each route is read.
	    	JSONObject my_leg = json.getJSONArray("legs").getJSONObject(0);
	    	if (my_leg.has("start_address"))
	    		start_address = my_leg.getString("start_address");
	    	else {
				// Without an address, the start coordinates in degrees, as "lat,lng", stand in.
				start_address = my_leg.getJSONObject("start_location").getDouble("lat")+","+my_leg.getJSONObject("start_location").getDouble("lng");
	    	}
	    	if (my_leg.has("end_address"))
	    		end_address = my_leg.getString("end_address");
	    	else {
				end_address = "יעד ללא כתובת";
	    	}
	    	distance = new TextValue(my_leg.getJSONObject("distance"));
	    	duration = new TextValue(my_leg.getJSONObject("duration"));
	    	// Must run before the Step loop, because each Step starts its duration column from
	    	// this outer field and lowers it.
	    	my_duration = duration.value;
	    	JSONArray route_array = my_leg.getJSONArray("steps");
	    	for (int i=0; i < route_array.length(); i++) {
	    		Step tempStep = new Step(route_array.getJSONObject(i));
	    		// Even-indexed steps are drawn opaque magenta and odd ones opaque blue (ARGB), so
	    		// adjacent steps look distinct.
	    		tempStep.setColor((i&1)==0 ? 0xFFFF00FF : 0xFF0000FF);
	    		steps.add(tempStep);
	    	}
	    }

		public ArrayList<Step> steps = new ArrayList<Step>();
		public TextValue distance;
		public TextValue duration;
		public String start_address;
		public String end_address;
		public String summary;
	}

	/**
	 * status is stored without being checked. An empty routes array leaves legs empty, yet
	 * setPolyline and locate read legs.get(0).
	 */
	Routes(JSONObject json) throws JSONException {
    	status = json.getString("status");
    	JSONArray route_array = json.getJSONArray("routes");
    	for (int i=0; i < route_array.length(); i++) {
    		legs.add(new Leg(route_array.getJSONObject(i)));
    	}
	}
	
	/**
	 * A loc starting with a tab, such as "\t32.1,34.8", keeps each address and appends
	 * "\t32.1,34.8". Any other loc, such as "Home\t32.1,34.8", replaces the address whole.
	 */
	void end_address(String loc) {
		String temps[] = loc.split("\t");
		for (int i=0; i < legs.size(); i++) {
			if (temps[0].isEmpty())
				legs.get(i).end_address += "\t"+temps[1];
			else legs.get(i).end_address = loc;
		}
	}

	/**
	 * Reads the static MapViewNav.routes rather than this instance. clear removes earlier
	 * polylines, markers and overlays, so the ground overlay is added again and its new handle is
	 * stored.
	 */
	public void setPolyline() {
		if (MapViewNav.routes != null) {
			MapViewNav.mMap.clear();
			ArrayList <Step> steps = MapViewNav.routes.legs.get(0).steps;
			for (int i=0; steps != null && i < steps.size(); i++) {
				MapViewNav.mMap.addPolyline(steps.get(i).map_polyline);
			}
			MapViewNav.groundOverlay = MapViewNav.mMap.addGroundOverlay(MapViewNav.groundOverlayOptions);
			// end_address has the form "title\tlat,lng"
			String dest_loc = MapViewNav.routes.legs.get(0).end_address;
			// The address needs a tab before a "lat,lng" pair; otherwise lastIndexOf yields -1,
			// and the substring or parse calls throw.
			String dest_latlng = dest_loc.substring(dest_loc.lastIndexOf('\t')+1);
			LatLng dest_ll = new LatLng(Double.parseDouble(dest_latlng.substring(0, dest_latlng.lastIndexOf(','))), Double.parseDouble(dest_latlng.substring(dest_latlng.lastIndexOf(',')+1)));
			MapViewNav.mMap.addMarker(new MarkerOptions()
			.position(dest_ll)
			.title(dest_loc.substring(0, dest_loc.lastIndexOf('\t'))));
		}
	}
	
	/**
	 * Search cursor: my_i is the step index and my_j the end index of the last matched segment,
	 * starting at points 0–1 of step 0. It only moves forward, so locate never looks behind it.
	 */
	int my_i = 0;
	int my_j = 1;
	
	// Snap the given position to the nearest point on the route, starting from the last matched segment
	MLatLng locate(LatLng me) {
		MLatLng new_location = null;
		// The Earth's radius in meters serves as the "no match yet" distance.
		double distance = 6378137;

		ArrayList <Step> steps = MapViewNav.routes.legs.get(0).steps;
		for (int i=my_i; steps != null && i < steps.size(); i++) {
			Step temp = steps.get(i);
			ArrayList<MLatLng> polyline = temp.polyline;
			MLatLng old_point;
			// On the cursor's step the scan resumes at segment (my_j-1, my_j); later steps start
			// at their first segment.
			if (i == my_i) old_point = polyline.get(my_j-1);
			else old_point = polyline.get(0);
			for (int j = (i == my_i) ? my_j : 1; j < polyline.size(); j++) {
				MLatLng point = polyline.get(j);
				MLatLng temp_location = locate_point(old_point, point, me);
				double temp_distance = distFrom(temp_location.lat, temp_location.lng, (int)(1E6*me.latitude), (int)(1E6*me.longitude));
				if (temp_distance < distance) {
					new_location = temp_location;
					distance = temp_distance;
					curr_step = steps.get(i);
					if (i+1 == steps.size()) route_step = new Step();
					else route_step = steps.get(i+1);
					my_i = i;
					my_j = j;

				}
				// Once a match within 10 m exists and the current segment is over 40 m away,
				// pushing i and j past their bounds ends both loops.
				if (distance < 10 && temp_distance > 40) {
					i = steps.size();
					j = polyline.size();
				}
				old_point = point;
			}
		}
		// Null when no segment after the cursor was examined.
		return new_location;
	}

	// Project "me" onto the segment old_point-point, clamped to the segment ends
	MLatLng locate_point(MLatLng old_point, MLatLng point, LatLng me) {

		double vector_length = distFrom (old_point.lat, old_point.lng, point.lat, point.lng);
		double vector_dist = distFrom (old_point.lat, old_point.lng, (int)(1E6*me.latitude), (int)(1E6*me.longitude));
		double other_dist = distFrom (point.lat, point.lng, (int)(1E6*me.latitude), (int)(1E6*me.longitude));
		// With a = vector_dist, b = other_dist and L = vector_length, the law of cosines gives the
		// fraction (a² + L² − b²) / (2L²). For a=30, b=40 and L=50 that is (900+2500−1600)/5000 =
		// 0.36, a point 18 m along.
		double as_percent = (vector_dist*vector_dist + vector_length*vector_length - other_dist*other_dist) / vector_length / vector_length / 2;
		if (as_percent < 0) as_percent = 0;
		if (1 < as_percent) as_percent = 1;

		// This constructor truncates to int, so the interpolated micro-degrees lose their
		// fraction.
		MLatLng new_me = new MLatLng( old_point.lat + (point.lat-old_point.lat)*as_percent , old_point.lng + (point.lng-old_point.lng)*as_percent);
		// Distance and duration use the same fraction, so the snapped point carries values between
		// those of its two ends.
		new_me.distance = old_point.distance + (point.distance-old_point.distance)*as_percent;
		new_me.duration = old_point.duration + (point.duration-old_point.duration)*as_percent;

		return new_me;

	}

	// Approximate distance in meters between two micro-degree coordinates
	public static double distFrom(int lat1, int lng1, int lat2, int lng2) {
	    // An equirectangular approximation using the first latitude's cosine. A latitude
	    // difference of 1000 micro-degrees gives π·1000/180 ≈ 17.45, and times 6.378137 ≈ 111 m.
	    double dLat = Math.PI*(lat2-lat1)/180;
	    double dLng = Math.PI*(lng2-lng1)/180;
	    return 6.378137 * Math.hypot(dLat, Math.cos(Math.PI*lat1/1E6/180)*dLng );
	}

}
