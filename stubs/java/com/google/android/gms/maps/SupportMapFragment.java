/*
 * Stand-in for Google Maps Android API v2 (see GoogleMap): a fragment with a plain view in place
 * of the rendered map. A long press on the view reaches the map's OnMapLongClickListener with the
 * point under the finger.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = new View(getActivity());
        view.setBackgroundColor(0xFFE8E4D8);
        final GestureDetector detector = new GestureDetector(getActivity(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        map.longPress(e.getX() - view.getWidth() / 2f, e.getY() - view.getHeight() / 2f);
                    }
                });
        view.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
        return view;
    }
}
