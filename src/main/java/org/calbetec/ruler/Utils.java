/*
 * Static helpers that read the given context's display metrics: screen size in pixels, dp and sp
 * in pixels, and a brightness change for colours.
 */
package org.calbetec.ruler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Display helpers shared by the views.
 */
public class Utils {

    public static Point getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Scales the colour's brightness by factor: towards black, or with lighter towards white.
     * Alpha is kept.
     */
    public static int convertColor(int color, float factor, boolean lighter) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // A value of 0.6 with factor 0.5 gives 0.3 when darker, or 1 − 0.4 × 0.5 = 0.8 when
        // lighter. Factor 1 keeps the colour; factor 0 gives black, or full brightness when
        // lighter.
        hsv[2] = lighter ? 1 - (1 - hsv[2]) * factor : hsv[2] * factor;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
