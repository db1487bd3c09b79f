/*
 * Maps a measurement system to its unit label, its number of subdivisions per unit and the pixel
 * size of one subdivision on the current display. Subdivision size times subdivision count gives
 * one full unit in pixels, which RulerMeasure uses for conversion. An unhandled enum value falls
 * back to an empty label, zero count and zero size.
 */
package org.calbetec.ruler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;

public class RulerUtils {

    /**
     * Subdivisions per unit: millimetres in a centimetre, eighths in an inch.
     */
    public static final int countLineInCm = 10;
    public static final int countLineInInch = 8;

    public static String getTextMeasure(@NonNull Context context, @NonNull EMeasure measure){
        String measureTxt = "";

        switch (measure){
            case CM : {
                measureTxt = context.getString(R.string.cm);
            }break;
            case INCH: {
                measureTxt = context.getString(R.string.inch);
            }break;
        }
        return measureTxt;
    }

    public static int getCountLine(@NonNull EMeasure measure){
        int count = 0;

        switch (measure){
            case CM : {
                count = countLineInCm;
            }break;
            case INCH: {
                count = countLineInInch;
            }break;
        }
        return count;
    }

    /**
     * Returns one subdivision, not one unit: a millimetre for CM, an eighth of an inch for INCH.
     */
    public static float getSizeInPx(@NonNull Context context, @NonNull EMeasure measure){
        float retSize = 0.f;
        switch (measure){
            case CM : {
                retSize = getMmInPx(context);
            }break;
            case INCH: {
                retSize = getLineInPx(context);
            }break;
        }
        return retSize;
    }

    public static float getMmInPx(@NonNull Context context) {
        // Physical size is converted to pixels from the display metrics' reported density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, context.getResources().getDisplayMetrics());
    }

    protected static float getLineInPx(@NonNull Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 1, context.getResources().getDisplayMetrics()) / countLineInInch;
    }

}
