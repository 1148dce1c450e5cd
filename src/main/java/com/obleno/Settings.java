/*
 * Holds a fixed list of named on/off options with defaults, loads overrides from a key=value text
 * file on external storage at construction, and writes the whole list back through update().
 * get_state answers lookups by key. setup() pushes the traffic, map type, night overlay and tilt
 * values onto the static map objects in MapViewNav. do_alert shows a checkbox dialog that saves
 * each toggle at once and applies the values to the map when it is dismissed.
 */
package com.obleno;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * On/off settings kept as "key=true|false" lines in obleno/settings.txt on external storage.
 */
public class Settings {
    /**
     * List order is the file order, the dialog's row order and the order setup() applies them in;
     * do_alert maps a clicked row index straight back into this list.
     */
    ArrayList<State> settings = new ArrayList<State>();

    Settings(Context context) {
        settings.add(new State(context, "alternatives", R.string.alternatives, true));
        settings.add(new State(context, "tolls", R.string.tolls, true));
        settings.add(new State(context, "highways", R.string.highways, true));
        settings.add(new State(context, "satellite", R.string.satellite, false));
        settings.add(new State(context, "traffic", R.string.traffic, false));
        settings.add(new State(context, "sensor", R.string.sensor, true));
        settings.add(new State(context, "speach", R.string.speach, true));
        settings.add(new State(context, "tilt", R.string.tilt, false));
        settings.add(new State(context, "animation", R.string.animation, true));
        settings.add(new State(context, "colored_font", R.string.colored_font, false));
        settings.add(new State(context, "night", R.string.night, false));
        settings.add(new State(context, "left_driving", R.string.left_driving, false));
        settings.add(new State(context, "gps_prediction", R.string.gps_prediction, true));

        boolean done = false;
        // If reading fails, update() writes the current values (the defaults) and the loop ends,
        // whether or not the write succeeds.
        while(!done) { // in case file is screwed up
            try {
                String root = Environment.getExternalStorageDirectory().getPath();
                InputStream instream = new FileInputStream(root + "/obleno/settings.txt");
                if (instream != null) {
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);

                    String line;
                    while ((line = buffreader.readLine()) != null) {
                        // Keys not in the list are ignored; any value other than "true", or none,
                        // reads as false.
                        String[] pair = line.split("\n")[0].split("=");
                        // Each line sets every matching entry, and a key repeated in the file ends
                        // with its last value; e.g. "tilt=true" splits to [tilt, true] and turns
                        // tilt on, while a bare "tilt" turns it off.
                        for (int i = 0; i < settings.size(); i++) {
                            if (settings.get(i).key.equals(pair[0]))
                                settings.get(i).state = pair.length > 1 && pair[1].equals("true");
                        }
                    }
                }
                instream.close();
                done = true;
            } catch (IOException e){ update(); done = true; }
        }
    }

    /**
     * Rewrites the whole file from the list, one key=true or key=false line per setting in list
     * order; any IOException is swallowed, so a failed save leaves the in-memory values changed
     * but the file unchanged or partly written.
     */
    void update() { // Write to settings.txt
        try {
            String root = Environment.getExternalStorageDirectory().getPath();
            File ParentDirectory = new File(root + "/obleno/");
            // Creates only the last directory level, and its result is ignored: it returns false
            // when the folder already exists, and writing goes on in that case too.
            ParentDirectory.mkdir();
            OutputStream out = new FileOutputStream(root + "/obleno/settings.txt" );
            Writer write = new OutputStreamWriter(out);
            for (int i = 0; i < settings.size(); i++) {
                String s = settings.get(i).state?"true":"false";
                write.write(settings.get(i).key + "=" + s + "\n");
            }
            write.close();
        } catch (IOException e){ }
    }
    /**
     * Each call dereferences MapViewNav.mMap, and the night entry also the ground overlay objects,
     * so this throws a NullPointerException unless those static fields are already set.
     */
    void setup() { // Apply updates to map
        for (int i = 0; i < settings.size(); i++) {
            if (settings.get(i).key.equals("traffic"))
                MapViewNav.mMap.setTrafficEnabled(settings.get(i).state);
            // Satellite on selects the hybrid map type, and off selects the normal one.
            if (settings.get(i).key.equals("satellite"))
                MapViewNav.mMap.setMapType(settings.get(i).state?GoogleMap.MAP_TYPE_HYBRID:GoogleMap.MAP_TYPE_NORMAL);
            if (settings.get(i).key.equals("topographic"))
                if (settings.get(i).state)
                    MapViewNav.mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            if (settings.get(i).key.equals("night")) {
                // Transparency is 0.7 when night is on and 1, fully see-through, when off; both
                // the stored overlay options and the existing overlay get the value.
                MapViewNav.groundOverlayOptions.transparency(settings.get(i).state?0.7f:1f);
                MapViewNav.groundOverlay.setTransparency(settings.get(i).state ? 0.7f : 1f);
            }
            if (settings.get(i).key.equals("tilt")) {
                // Rebuilds the camera keeping its target, bearing and zoom, changing only the tilt
                // to 80 or 0 degrees; moveCamera jumps there without animation.
                CameraPosition position_old = MapViewNav.mMap.getCameraPosition();
                CameraPosition position = new CameraPosition.Builder().target(position_old.target)
                        .bearing(position_old.bearing)
                        .tilt(settings.get(i).state?80:0)
                        .zoom(position_old.zoom)
                        .build();
                MapViewNav.mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            }
        }
    }
    /**
     * Linear search by key; an unknown key returns false, the same answer as a setting that is
     * off.
     */
    boolean get_state(String type) { // Get Specific State
        for (int i = 0; i < settings.size(); i++) { // Find corresponding setting
            State state = settings.get(i);
            if (state.key.equals(type)) {
                return state.state;
            }
        }
        return false;
    }

    /**
     * key names the setting in the file and in lookups, ikey is the localized label shown in the
     * dialog, and state is the current value.
     */
    public class State {
        public String key = "";
        public String ikey = "";
        public boolean state = false;
        State() {}

        State(Context context, String k, int n, boolean bool) {
            state = bool;
            key = k;
            ikey = context.getString(n);
        }
    }

    /**
     * Builds parallel label and checked-state arrays in list order, so the dialog's rows line up
     * with the settings list.
     */
    void do_alert(Context my_context) {
        String[] keys = new String[settings.size()];
        boolean[] states = new boolean[settings.size()];
        for (int i = 0; i < settings.size(); i++) {
            keys[i] = settings.get(i).ikey;
            states[i] = settings.get(i).state;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(my_context);
        alertDialogBuilder.setTitle("הגדרות");

        alertDialogBuilder.setMultiChoiceItems(keys, states,
                new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int id, boolean st) {
                        // id is the row index, which equals the list index; each toggle is saved
                        // to the file at once, while map changes wait for the dismiss listener.
                        settings.get(id).state = st;
                        update();
                    }
                });
        AlertDialog dialog = alertDialogBuilder.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                setup();
            }
        });
    }
}
