/*
 * A RelativeLayout that measures itself as a square whose side is the screen diagonal. It draws
 * its children shifted back to the screen centre and turned by the negative of the stored bearing,
 * so turned content still covers the screen corners. setBearing only stores the angle, and the
 * next draw pass uses it.
 */
package com.obleno;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class RotatingLayout extends RelativeLayout {
    private float mBearing;
    final DisplayMetrics dm;
    /**
     * Screen diagonal in pixels, truncated: a 1080 by 1920 screen gives a hypot of about 2202.9,
     * so 2202.
     */
    private final int mDiagonal;

    public RotatingLayout(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        dm = pContext.getResources().getDisplayMetrics();
        mDiagonal = (int)Math.hypot(dm.widthPixels, dm.heightPixels);
    }

    public void setBearing(float pBearing) {
        mBearing = pBearing;
    }

    @Override
    protected void dispatchDraw(Canvas pCanvas) {
        // Moves back by half the overflow, in integer pixels; a 2202-wide layout on a 1080-wide
        // screen moves x by -561.
        pCanvas.translate(-(getWidth() - dm.widthPixels)/2, -(getHeight() - dm.heightPixels)/2);
        // Negating the bearing turns the content against the heading, about the layout's own
        // centre.
        pCanvas.rotate(-mBearing, getWidth()/2, getHeight()/2);
        super.dispatchDraw(pCanvas);
    }

    // We override onMeasure() to force an increase in size before we start rendering
    @Override
    protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);

        super.onMeasure(MeasureSpec.makeMeasureSpec(mDiagonal, widthMode), MeasureSpec.makeMeasureSpec(mDiagonal, heightMode));
    }
}
