/*
 * Draws an on-screen ruler: a filled rectangle whose corners follow the user's fingers, with its
 * width, and in three- and four-point modes its height, shown in centimetres or inches. Touch
 * events go to TouchPoints, which owns the rectangle geometry and calls back whenever it changes.
 * The callback turns pixel sizes into units using a calibrated pixels-per-unit factor, places the
 * labels so they stay on screen, and requests a redraw. Unit, calibration and text metrics are
 * loaded by updateSettings, which must run before any size is converted.
 */
package org.calbetec.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RulerMeasure extends View implements View.OnTouchListener {

    /**
     * Callback for the host: onTouchDown fires on the first finger down, onTouchUp when the last
     * finger lifts or the gesture is cancelled.
     */
    interface MeasureViewListener{
        void onTouchDown();
        void onTouchUp();
    }

    private EMode mode  = EMode.ONEPOINT;

    private float Width;
    private float Height;

    /**
     * Copied from TouchPoints at the start of each onDraw.
     */
    float left, right, top, bottom;

    /**
     * Text metrics measured once per settings load in updateSettings and reused by onSizeChanged
     * and onDraw for label placement.
     */
    private float heightText;
    private float widthText;
    private float widthTextMeasure;
    private float halfHeightText;
    private float halfWidthText;
    private float paddingText;

    private String strWidth = "";
    private String strHeight = "";
    private String strMeasure = "";

    private float MeasureWidth = 0.f;
    private float MeasureHeight = 0.f;

    private EMeasure measure = EMeasure.INCH;

    private MeasureViewListener listener;

    /**
     * Label anchors computed in onSizeChanged; the X values are right edges because all text
     * paints are right-aligned.
     */
    private float textHorizontalY;
    private float textVerticalY;

    private float textWidthX;
    private float textWidthY;

    private float textHeightX;
    private float textHeightY;

    /**
     * Pixels per one full unit after calibration, used to divide pixel sizes into cm or inches.
     */
    private float measureInPx = 0.f;
    private int countLinesInMeasure = 0;
    private float calibration;
    private float calibrationInPx = 0.f;

    TouchPoints touchPoints;
    private Settings settings;

    private Paint paintFilling, paintActiveFirst, paintActiveSecond;
    private Paint paintTextWidth, paintTextHeight, paintTextMeasure;

    private int colorMain;
    private int colorActiveFirst;
    private int colorActiveSecond;

    private float strokeWidthBorder;
    private float strokeWidthLine;


    public RulerMeasure(Context context) {
        super(context);
        init(context);
    }

    public RulerMeasure(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RulerMeasure(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void setMeasureListener(MeasureViewListener listener){
        this.listener = listener;
    }

    private void init(Context context){
        Typeface face = Typefaces.get(context, context.getText(R.string.font_opensans_condlight).toString());
        settings = Settings.getInstance(context.getApplicationContext());

        colorMain = ContextCompat.getColor(context, R.color.light_green);
        colorActiveFirst = ContextCompat.getColor(context, R.color.red);
        colorActiveSecond = ContextCompat.getColor(context, R.color.red);

        float sizeText = Utils.sp2px(context, 60);
        float sizeTextMeasure = Utils.sp2px(context, 22);
        strokeWidthLine = Utils.dp2px(context, 1f);

        paintFilling = new Paint();
        paintFilling.setAntiAlias(true);
        paintFilling.setColor(colorMain);
        paintFilling.setStyle(Paint.Style.FILL);

        paintActiveFirst = new Paint();
        paintActiveFirst.setAntiAlias(true);
        paintActiveFirst.setColor(colorActiveFirst);
        paintActiveFirst.setStrokeWidth(strokeWidthLine);
        paintActiveFirst.setStyle(Paint.Style.STROKE);

        paintActiveSecond = new Paint();
        paintActiveSecond.setAntiAlias(true);
        paintActiveSecond.setColor(colorActiveSecond);
        paintActiveSecond.setStrokeWidth(strokeWidthLine);
        paintActiveSecond.setStyle(Paint.Style.STROKE);

        paintTextWidth = new Paint();
        paintTextWidth.setAntiAlias(true);
        paintTextWidth.setColor(colorMain);
        paintTextWidth.setTextAlign(Paint.Align.RIGHT);
        paintTextWidth.setTextSize(sizeText);
        paintTextWidth.setTypeface(face);
        paintTextWidth.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        // A LightingColorFilter with multiplier 0 discards the paint colour and uses only the
        // added colour, so text is drawn in colorActiveFirst rather than colorMain.
        paintTextWidth.setColorFilter(new LightingColorFilter(0x00000000 , colorActiveFirst));

        paintTextHeight = new Paint();
        paintTextHeight.setAntiAlias(true);
        paintTextHeight.setColor(colorMain);
        paintTextHeight.setTextAlign(Paint.Align.RIGHT);
        paintTextHeight.setTextSize(sizeText);
        paintTextHeight.setTypeface(face);
        paintTextHeight.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        paintTextHeight.setColorFilter(new LightingColorFilter(0x00000000 , colorActiveFirst));

        paintTextMeasure = new Paint();
        paintTextMeasure.setAntiAlias(true);
        paintTextMeasure.setColor(colorMain);
        paintTextMeasure.setTextAlign(Paint.Align.RIGHT);
        paintTextMeasure.setTextSize(sizeTextMeasure);
        paintTextMeasure.setTypeface(face);
        paintTextMeasure.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        paintTextMeasure.setColorFilter(new LightingColorFilter(0x00000000 , colorActiveFirst));

        Point display = Utils.getDisplaySize(context);
        Width = display.x;
        Height = display.y;

        paddingText = Utils.dp2px(context, 10);

        // The rectangle is bounded by the display size, the same size the view reports in
        // onMeasure.
        touchPoints = new TouchPoints(Width, Height);
        touchPoints.addTouchPointListener(new TouchPoints.TouchPointListener() {
            @Override
            public void onSizeChanged() {
                RulerMeasure.this.onSizeChanged();
            }
        });

        // Must follow paint setup, because updateSettings measures text with paintTextHeight and
        // paintTextMeasure.
        updateSettings();
        setOnTouchListener(this);
    }

    private void updateSettings(){
        measure = settings.getMeasure();
        calibration = settings.getCalibration();

        countLinesInMeasure = RulerUtils.getCountLine(measure);
        strMeasure = RulerUtils.getTextMeasure(getContext(), measure);
        measureInPx = RulerUtils.getSizeInPx(getContext(), measure);
        // For CM: px per mm times 10 gives px per cm; for INCH: px per eighth-inch times 8 gives
        // px per inch; both are then scaled by the stored calibration. Example: 1 mm = 10 px and
        // calibration 1.0 give 100 px per cm.
        calibrationInPx = measureInPx * calibration * countLinesInMeasure;

        // Sample width string sized for the widest expected value; its bounds set the label box
        // height and number width.
        String strTemp = "99,99";
        Rect bounds = new Rect();
        paintTextHeight.getTextBounds(strTemp, 0, strTemp.length(), bounds);
        heightText = bounds.height();
        halfHeightText = heightText / 2.f;

        Rect boundsMeasure = new Rect();
        paintTextMeasure.getTextBounds(strMeasure, 0, strMeasure.length(), boundsMeasure);
        // Full label width is the number, the unit text and the gap between them.
        widthText = bounds.width() + boundsMeasure.width() + paddingText;
        widthTextMeasure = boundsMeasure.width();
        halfWidthText = widthText / 2.f;
    }

    private void onSizeChanged(){
        // Example: 250 px width with calibrationInPx 100 gives 2.5, shown as 2.50; the decimal
        // separator follows the default locale.
        MeasureWidth = touchPoints.getWidth() / calibrationInPx;
        MeasureHeight = touchPoints.getHeight() / calibrationInPx;

        strWidth = String.format("%.2f", MeasureWidth);
        strHeight = String.format("%.2f", MeasureHeight);

        // Height label sits one text height below the rectangle, pulled up so it keeps paddingText
        // from the bottom edge.
        textHeightY = touchPoints.getBottom() + paddingText + heightText;
        if(textHeightY + paddingText > Height)
            textHeightY = Height - paddingText;

        // Right edge at centre plus half the label width centres the label; if its left edge would
        // fall off screen, it is shifted right.
        textHeightX = touchPoints.getCenterX() + halfWidthText;
        if(textHeightX - widthText < 0)
            textHeightX = widthText;

        // Width label sits right of the rectangle, clamped to stay paddingText inside the right
        // screen edge.
        textWidthX = touchPoints.getRight() + paddingText + widthText;
        if(textWidthX + paddingText > Width)
            textWidthX = Width - paddingText;

        // Baseline set half a text height below the centre to centre the text vertically, clamped
        // so the top stays on screen.
        textWidthY = touchPoints.getCenterY() + halfHeightText;
        if(textWidthY - heightText < 0)
            textWidthY = heightText;

        invalidate();
    }

    /**
     * Settings are reloaded first because touchPoints.changeMode needs the current
     * calibrationInPx; onSizeChanged then refreshes the labels.
     */
    public void ChangeMode(@NonNull EMode mode){
        this.mode = mode;
        updateSettings();
        touchPoints.changeMode(mode, calibrationInPx);
        onSizeChanged();
    }

    public @NonNull RectF getRectF(){
        return touchPoints.getRectF();
    }

    public void setRectF(@NonNull RectF rectF){
        touchPoints.setRectF(rectF);
        onSizeChanged();
    }

    @Override
    public void onDraw(Canvas canvas) {
        left = touchPoints.getLeft();
        right = touchPoints.getRight();
        bottom = touchPoints.getBottom();
        top = touchPoints.getTop();
        canvas.drawRect(left, top, right, bottom, paintFilling);

        float[] oneLines = touchPoints.getOneLines();
        if(oneLines != null)
            canvas.drawLines(oneLines, paintActiveFirst);

        float[] twoLines = touchPoints.getTwoLines();
        if(twoLines != null)
            canvas.drawLines(twoLines, paintActiveSecond);

        // Number drawn right-aligned, ending one paddingText left of the unit text, which ends at
        // textWidthX.
        canvas.drawText(strWidth, textWidthX - widthTextMeasure - paddingText, textWidthY, paintTextWidth);
        canvas.drawText(strMeasure, textWidthX, textWidthY, paintTextMeasure);

        // The height label is drawn only in modes where the rectangle has a meaningful height.
        if(mode == EMode.THREEPOINT || mode == EMode.FOURPOINT) {
            canvas.drawText(strHeight, textHeightX - widthTextMeasure - paddingText, textHeightY, paintTextHeight);
            canvas.drawText(strMeasure, textHeightX, textHeightY, paintTextMeasure);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getActionMasked();
        final int pointerIdx = event.getActionIndex();
        int count = event.getPointerCount();

        switch (action){
            case MotionEvent.ACTION_DOWN: {
                touchPoints.firstTouch(event.getPointerId(pointerIdx), event.getX(pointerIdx), event.getY(pointerIdx));
                if(listener != null)
                    listener.onTouchDown();
            } break;
            // Extra fingers after the first are passed to TouchPoints as additional points.
            case MotionEvent.ACTION_POINTER_DOWN: {
                touchPoints.secondTouch(event.getPointerId(pointerIdx), event.getX(pointerIdx), event.getY(pointerIdx));
            } break;
            // A move event carries every active pointer, so each one is forwarded by its id.
            case MotionEvent.ACTION_MOVE: {
                for (int index = 0; index < count; ++index){
                    touchPoints.movePoint(event.getPointerId(index), event.getX(index), event.getY(index));
                }
            } break;
            case MotionEvent.ACTION_POINTER_UP: {
                touchPoints.deletePoint(event.getPointerId(pointerIdx));
            }break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                touchPoints.deleteAllPoint();
                if(listener != null)
                    listener.onTouchUp();
            }break;
        }
        // Consuming every event keeps the follow-up move and up events coming to this listener.
        return true;
    }

    /**
     * Text paints take the main colour and both line paints a darkened version; no redraw is
     * requested here.
     */
    public void setMainColor(int color){
        colorMain = color;

        paintFilling.setColor(colorMain);

        paintTextHeight.setColor(colorMain);
        paintTextHeight.setColorFilter(new LightingColorFilter(0x00000000 , colorMain));

        paintTextWidth.setColor(colorMain);
        paintTextWidth.setColorFilter(new LightingColorFilter(0x00000000 , colorMain));

        paintTextMeasure.setColor(colorMain);
        paintTextMeasure.setColorFilter(new LightingColorFilter(0x00000000 , colorMain));

        int dark_color = Utils.convertColor(color, 0.7f, false);

        paintActiveFirst.setColor(dark_color);
        paintActiveFirst.setColorFilter(new LightingColorFilter(0x00000000 , dark_color));

        paintActiveSecond.setColor(dark_color);
        paintActiveSecond.setColorFilter(new LightingColorFilter(0x00000000 , dark_color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view always claims the whole display, whatever the parent's measure spec allows.
        setMeasuredDimension((int)Width, (int)Height);
    }
}
