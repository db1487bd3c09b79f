/*
 * Base ruler view that reads mode, unit, padding, grid flag and calibration from Settings and
 * turns them into tick spacing and drawing bounds. Screen size comes from the display rather than
 * from the view. updateSettings must run again after any setting changes for these fields to
 * follow.
 */
package org.calbetec.ruler;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class Ruler extends View {
    public final int countLineInCm = 10;
    public final int countLineInInch = 8;
    protected EMode mode = EMode.ONEPOINT;
    protected EPosition position = EPosition.LEFT;
    protected EMeasure measure = EMeasure.INCH;
    protected Settings settings;
    protected float CenterX, CenterY, Left, Top, WidthRuler;
    protected float Width, Height, HeightRuler, paddingLeft, paddingTop;
    protected float minHorizontal, maxHorizontal;
    protected float minVertical, maxVertical;
    /**
     * Multiplier applied to the physical tick gap; a value of 1 takes the display metrics as they
     * are.
     */
    protected float calibration;
    private float measureInPx = 0;
    protected float calibrationInPx = 0;
    protected boolean showGrid;
    protected int countLinesInMeasure = 0;
    protected float minCalibration = 0.3f, maxCalibration = 3f;
    protected String textMeasure = "";

    public Ruler(Context context) {
        super(context);
        initRuler(context);
    }

    public Ruler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRuler(context);
    }

    public Ruler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRuler(context);
    }

    private void initRuler(Context context) {
        settings = Settings.getInstance(context);
        Point displaySize = Utils.getDisplaySize(context);
        Width = displaySize.x;
        Height = displaySize.y;
        CenterX = Width / 2.0f;
        CenterY = Height / 2.0f;
        updateSettings();
    }

    public void updateSettings() {
        mode = settings.getMode();
        position = settings.getRotateAngle();
        position = EPosition.TOP;
        measure = settings.getMeasure();
        paddingLeft = settings.getLeftPadding();
        paddingTop = settings.getTopPadding();
        showGrid = settings.getShowGrid();
        calibration = settings.getCalibration();
        // measureInPx is the pixel gap between adjacent ticks: one millimetre for CM with 10 ticks
        // per cm, or an eighth of an inch for INCH with 8 ticks per inch.
        if(measure == EMeasure.CM) {
            measureInPx = getMmInPx();
            countLinesInMeasure = countLineInCm;
            textMeasure = getContext().getString(R.string.cm);
        } else {
            measureInPx = getLineInPx();
            countLinesInMeasure = countLineInInch;
            textMeasure = getContext().getString(R.string.inch);
        }
        correctMeasure();
        Left = paddingLeft;
        Top = paddingTop;
        // The ruler spans from the padding to the display edge, so maxHorizontal equals Width and
        // maxVertical equals Height.
        WidthRuler = Width - paddingLeft;
        HeightRuler = Height - paddingTop;
        minHorizontal = Left;
        maxHorizontal = Left + WidthRuler;
        minVertical = Top;
        maxVertical = Top + HeightRuler;
    }

    public void save() {
        settings.setCalibration(calibration);
    }

    /**
     * Restores a scale factor of 1, recomputes the tick gap and persists the value immediately.
     */
    public void reset() {
        calibration = 1;
        correctMeasure();
        save();
    }

    /**
     * Scales the tick gap by the calibration factor. Example: at 160 dpi an inch is 160 px and a
     * tick is 20 px, so calibration 1.1 gives 22 px.
     */
    protected void correctMeasure() {
        calibrationInPx = measureInPx * calibration;
    }

    protected float getMmInPx() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, getResources().getDisplayMetrics());
    }
    protected float getLineInPx() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 1, getResources().getDisplayMetrics()) / countLineInInch;
    }

}
