/*
 * A RelativeLayout whose draw override only calls the superclass, so it draws just as a plain
 * RelativeLayout does.
 */
package com.obleno;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RouteOverlay extends RelativeLayout {

    public RouteOverlay(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
    }
}
