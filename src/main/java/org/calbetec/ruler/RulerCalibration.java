/*
 * Draws a two-band calibration ruler and lets the user drag a finger to change the inherited
 * calibration factor. init builds the paints and sizes the tick arrays from measure and
 * countLinesInMeasure. updateView fills those arrays with segment coordinates spaced by
 * calibrationInPx. onDraw turns the canvas 90 degrees and paints the bands, their numbers, a title
 * and the current factor. onTouch passes single-finger drags to TouchPoint, which changes
 * calibration, clamps it and calls updateView, as onMeasure and reset also do.
 */
package org.calbetec.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Ruler calibration view.
 */

public class RulerCalibration extends Ruler implements View.OnTouchListener {

    private Paint paintMajorLines, paintCenter, paintAccent, paintText, paintCenterText, paintCoefficientText, paintMinorLines;
    private int countLines, colorPrimary, colorAccent, colorText;
    private float textWidth, leftPadding, topPadding;
    private float textY1, textY2, leftTextPadding, halfHeight;
    private float strokeWidthMinorLines, strokeWidthMajorLines;
    private float widthLongLine, widthMiddleLine, widthShortLine;
    /**
     * Segment arrays in Canvas.drawLines layout, four floats (startX, startY, stopX, stopY) per
     * tick; suffix 1 is the upper band and 2 the lower, "left" ticks hang from a band's top edge
     * and "right" ticks rise from its bottom edge, and the Long arrays hold only the numbered
     * ticks.
     */
    private float[] leftLines1, leftLongLines1, leftLongLines2, leftLines2;
    private float[] rightLines1, rightLongLines1, rightLongLines2, rightLines2;
    private String textNumCoefficient = "", textCoefficient = "", textCenter = "";
    /**
     * Along-ruler coordinate of each long tick and the label drawn there, where label j is simply
     * the string of j.
     */
    private float[] textPosition;
    private String[] text;
    /**
     * rotateHeight and rotateWidth are Width and Height swapped for the rotated canvas; HeightR is
     * one third of rotateHeight, the depth of each tick band.
     */
    private float rotateHeight, rotateWidth, HeightR;
    /**
     * Follows at most one pointer at a time; index -1 means no finger is tracked.
     */
    private TouchPoint touchPoints;
    /**
     * Offset of the right edge of the coefficient caption; it stays a placeholder of 1 until
     * onMeasure knows the height.
     */
    private float coefficientX;
    private float actionBarHeight;
    protected Typeface face;

    public RulerCalibration(Context context) {
        super(context);
        init(context);
    }

    public RulerCalibration(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RulerCalibration(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchPoints = new TouchPoint();
        leftPadding = 0;
        topPadding = 0;
        countLines = 0;
        actionBarHeight = 0;
        // onDraw rotates the canvas 90 degrees, so the ruler's length runs along the view's height
        // and its depth along the view's width.
        rotateHeight = Width;
        rotateWidth = Height;

        measure = settings.getMeasure();

        final TypedValue value = new TypedValue();
        // If the theme has no actionBarSize, actionBarHeight stays 0 and the title is drawn at the
        // centre without a shift.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }

        face = Typefaces.get(context, context.getText(R.string.font_opensans_condlight).toString());

        strokeWidthMajorLines = Utils.dp2px(context, 1);
        strokeWidthMinorLines = Utils.dp2px(context, 0.7f);

        widthLongLine = Utils.dp2px(context, 25);
        widthMiddleLine = Utils.dp2px(context, 20);
        widthShortLine = Utils.dp2px(context, 15);

        leftTextPadding = Utils.dp2px(context, 20);

        paddingLeft = Utils.dp2px(context, 2);
        // Puts a rotateWidth by rotateHeight box centred on (CenterX, CenterY), with the zero tick
        // moved right by paddingLeft to leave room for the red strip drawn in onDraw.
        leftPadding = CenterX - rotateWidth / 2 + paddingLeft;
        topPadding = CenterY - rotateHeight / 2;

        colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
        colorAccent = ContextCompat.getColor(context, R.color.red);
        colorText = ContextCompat.getColor(context, R.color.gray);
        int colorCenterText = ContextCompat.getColor(context, R.color.black_54);

        float rulerNumberSize = Utils.sp2px(context, 25);
        float rulerCoefficientSize = Utils.sp2px(context, 35);
        float CoefficientTextSize = Utils.sp2px(context, 20);

        paintMajorLines = new Paint();
        paintMajorLines.setAntiAlias(true);
        paintMajorLines.setColor(colorPrimary);
        paintMajorLines.setStrokeWidth(strokeWidthMajorLines);
        paintMajorLines.setStyle(Paint.Style.STROKE);

        paintMinorLines = new Paint();
        paintMinorLines.setAntiAlias(true);
        paintMinorLines.setColor(colorText);
        paintMinorLines.setStrokeWidth(strokeWidthMinorLines);

        paintCenter = new Paint();
        paintCenter.setAntiAlias(true);
        paintCenter.setColor(colorAccent);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setStyle(Paint.Style.FILL);

        paintAccent = new Paint();
        paintAccent.setAntiAlias(true);
        paintAccent.setColor(colorAccent);
        paintAccent.setStyle(Paint.Style.FILL);
        paintAccent.setTypeface(face);
        paintAccent.setTextAlign(Paint.Align.RIGHT);
        paintAccent.setTextSize(rulerCoefficientSize);

        paintCoefficientText = new Paint();
        paintCoefficientText.setAntiAlias(true);
        paintCoefficientText.setColor(colorText);
        paintCoefficientText.setTypeface(face);
        paintCoefficientText.setTextAlign(Paint.Align.RIGHT);
        paintCoefficientText.setTextSize(CoefficientTextSize);

        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setColor(colorPrimary);
        paintText.setTypeface(face);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(rulerNumberSize);

        paintCenterText = new Paint();
        paintCenterText.setAntiAlias(true);
        paintCenterText.setColor(colorCenterText);
        paintCenterText.setTypeface(face);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setTextSize(rulerCoefficientSize);


        // One tick per countLinesInMeasure step plus a closing tick; with countLinesInMeasure 10
        // in CM this gives 10 * 10 + 1 = 101 ticks.
        if (measure == EMeasure.CM)
            countLines = countLinesInMeasure * 10 + 1;
        else
            countLines = countLinesInMeasure * 4 + 1;

        // Long ticks fall at i = 0, n, 2n and so on; for the 101-tick example, 101 / 10 + 1 = 11
        // long ticks at 0 through 100.
        final int CountLongLines = countLines / countLinesInMeasure + 1;

        textPosition = new float[CountLongLines];
        text = new String[CountLongLines];
        for (int i = 0; i < CountLongLines; i++) {
            text[i] = String.valueOf(i);
        }

        leftLongLines1 = new float[CountLongLines * 4];
        rightLongLines1 = new float[CountLongLines * 4];
        leftLongLines2 = new float[CountLongLines * 4];
        rightLongLines2 = new float[CountLongLines * 4];
        // The minor arrays hold every remaining tick, 101 - 11 = 90 in the example, again at four
        // floats each.
        leftLines1 = new float[(countLines - CountLongLines) * 4];
        rightLines1 = new float[(countLines - CountLongLines) * 4];
        leftLines2 = new float[(countLines - CountLongLines) * 4];
        rightLines2 = new float[(countLines - CountLongLines) * 4];

        // The "999" bounds set halfHeight, which lowers each label baseline so the text sits
        // centred on a band, and textWidth, which onMeasure reserves for the coefficient value.
        Rect bounds = new Rect();
        paintText.getTextBounds("999", 0, 3, bounds);
        textWidth = bounds.width();
        halfHeight = bounds.height() / 2f;

        paintAccent.getTextBounds("9,99", 0, 4, bounds);
        coefficientX = 1;

        calibration = Settings.getInstance(context).getCalibration();

        textCoefficient = getResources().getString(R.string.coefficient);
        textCenter = getResources().getString(R.string.calibration);

        // The arrays must be filled before the first draw, since onDraw reads them directly.
        updateView();
        setOnTouchListener(this);
    }


    @Override
    public void reset() {
        super.reset();
        // Rebuilds the ticks and coefficient text from whatever values super.reset() has left.
        updateView();
    }

    private void updateView() {
        // The box is split into three equal bands: ticks in the top and bottom thirds, and the
        // title and coefficient in the middle.
        HeightR = rotateHeight / 3;

        final float centerY1 = topPadding + HeightR / 2;
        final float centerY2 = topPadding + rotateHeight - HeightR / 2;

        textY1 = halfHeight + centerY1;
        textY2 = halfHeight + centerY2;

        // The x values are offsets across the ruler (canvas y after rotation): x0 to x2 bound the
        // upper band and x5 to x7 the lower; y0 is where ticks start along the ruler.
        final float x0 = topPadding;
        final float x1 = x0+HeightR-widthLongLine;
        final float x2 = x0+HeightR;

        final float x5 = x0+rotateHeight-HeightR;
        final float x6 = x0+rotateHeight-HeightR+widthLongLine;
        final float x7 = x0+rotateHeight;

        final float y0 = leftPadding;

        // j counts the long ticks already placed, so i - j is the slot of a minor tick; at i = 1,
        // j is 1 after tick 0, giving slot 0.
        int j = 0;
        for (int i = 0; i < countLines; i++) {
            float x = y0 + i * calibrationInPx;

            if (i % countLinesInMeasure == 0) {
                textPosition[j] = x;

                leftLongLines1[j * 4] = x;
                leftLongLines1[j * 4 + 1] = x0;
                leftLongLines1[j * 4 + 2] = x;
                leftLongLines1[j * 4 + 3] = x0+widthLongLine;

                rightLongLines1[j * 4] = x;
                rightLongLines1[j * 4 + 1] = x1;
                rightLongLines1[j * 4 + 2] = x;
                rightLongLines1[j * 4 + 3] = x2;

                leftLongLines2[j * 4] = x;
                leftLongLines2[j * 4 + 1] = x5;
                leftLongLines2[j * 4 + 2] = x;
                leftLongLines2[j * 4 + 3] = x6;

                rightLongLines2[j * 4] = x;
                rightLongLines2[j * 4 + 1] = x7-widthLongLine;
                rightLongLines2[j * 4 + 2] = x;
                rightLongLines2[j * 4 + 3] = x7;
                j++;
            } else {
                // Half-way ticks get the middle length, e.g. with countLinesInMeasure 10 the half
                // step is 5, so tick 5 is middle and ticks 1 to 4 are short.
                final float currentWidthLine = i % (countLinesInMeasure >> 1) == 0 ? widthMiddleLine : widthShortLine;

                leftLines1[(i - j) * 4] = x;
                leftLines1[(i - j) * 4 + 1] = x0;
                leftLines1[(i - j) * 4 + 2] = x;
                leftLines1[(i - j) * 4 + 3] = x0 + currentWidthLine;

                rightLines1[(i - j) * 4] = x;
                rightLines1[(i - j) * 4 + 1] = x2-currentWidthLine;
                rightLines1[(i - j) * 4 + 2] = x;
                rightLines1[(i - j) * 4 + 3] = x2;

                leftLines2[(i - j) * 4] = x;
                leftLines2[(i - j) * 4 + 1] = x5;
                leftLines2[(i - j) * 4 + 2] = x;
                leftLines2[(i - j) * 4 + 3] = x5+currentWidthLine;

                rightLines2[(i - j) * 4] = x;
                rightLines2[(i - j) * 4 + 1] = x7-currentWidthLine;
                rightLines2[(i - j) * 4 + 2] = x;
                rightLines2[(i - j) * 4 + 3] = x7;
            }
        }

        // Uses the default locale, so 1.2345 shows as "1.23", or "1,23" where a comma is the
        // decimal mark.
        textNumCoefficient = String.format("%.2f", calibration);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Everything up to restore() is drawn in the rotated frame that matches the coordinates
        // built in updateView.
        canvas.rotate(90, CenterX, CenterY);
        canvas.drawLine(leftPadding, topPadding, leftPadding, topPadding + rotateHeight, paintMajorLines);
        canvas.drawLine(leftPadding, topPadding + HeightR, rotateWidth, topPadding + HeightR, paintMajorLines);
        canvas.drawLine(leftPadding, topPadding + rotateHeight - HeightR, rotateWidth, topPadding + rotateHeight - HeightR, paintMajorLines);

        canvas.drawLines(leftLines1, paintMinorLines);
        canvas.drawLines(leftLongLines1, paintMajorLines);
        canvas.drawLines(rightLines1, paintMinorLines);
        canvas.drawLines(rightLongLines1, paintMajorLines);

        canvas.drawLines(leftLines2, paintMinorLines);
        canvas.drawLines(leftLongLines2, paintMajorLines);
        canvas.drawLines(rightLines2, paintMinorLines);
        canvas.drawLines(rightLongLines2, paintMajorLines);

        // Fills the paddingLeft gap to the left of the zero line with the accent colour across the
        // full depth.
        canvas.drawRect(leftPadding-paddingLeft, topPadding, leftPadding, topPadding+rotateHeight, paintAccent);


        // Starts at 1, so the zero tick gets no number; each number is centred on its tick in both
        // bands.
        for (int i = 1; i < text.length; i++) {
            canvas.drawText(text[i], 0, text[i].length(), textPosition[i], textY1, paintText);
            canvas.drawText(text[i], 0, text[i].length(), textPosition[i], textY2, paintText);
        }

        // Bottom border is raised by the minor stroke width so it is not clipped at the box edge.
        canvas.drawLine(leftPadding, topPadding + rotateHeight - strokeWidthMinorLines, rotateWidth, topPadding + rotateHeight - strokeWidthMinorLines, paintMajorLines);

        canvas.drawText(textCenter, 0, textCenter.length(), CenterX - actionBarHeight / 2, CenterY + halfHeight, paintCenterText);

        // Both strings are right-aligned just above the lower band: the value ends leftTextPadding
        // before the box's right side, and the caption ends textWidth plus two leftTextPadding
        // further left.
        canvas.drawText(textNumCoefficient, 0, textNumCoefficient.length(), leftPadding + rotateWidth - leftTextPadding, topPadding + rotateHeight - HeightR - leftTextPadding, paintAccent);
        canvas.drawText(textCoefficient, 0, textCoefficient.length(), leftPadding + coefficientX - leftTextPadding, topPadding + rotateHeight - HeightR - leftTextPadding, paintCoefficientText);
        
        canvas.restore();
    }

    /**
     * Tracks the finger that went down first and turns its vertical movement into calibration
     * changes.
     */
    class TouchPoint {
        int index = -1;
        float prevX, prevY;

        void init(int id, float x, float y) {
            index = id;
            prevX = x;
            prevY = y;
        }

        void move(int id, float x, float y) {
            if (index == id) {
                // A drag of 100 px downward gives deltaY = -100, raising calibration by 0.07
                // before the clamp to [minCalibration, maxCalibration].
                float deltaY = prevY - y;
                calibration -= deltaY * 0.0007f;
                if (calibration < minCalibration)
                    calibration = minCalibration;
                if (calibration > maxCalibration)
                    calibration = maxCalibration;
                // correctMeasure() runs before updateView so the ticks are laid out after it.
                correctMeasure();
                prevX = x;
                prevY = y;
                updateView();
                invalidate();
            }
        }

        /**
         * Only lifting the tracked finger stops tracking; lifting another finger leaves it
         * unchanged.
         */
        void delete(int id) {
            if (index == id)
                index = -1;
            invalidate();
        }

        void deleteAll() {
            index = -1;
            invalidate();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        int pointerIndex = event.getActionIndex();
        int count = event.getPointerCount();

        // ACTION_POINTER_DOWN is not handled, so a second finger never replaces the one being
        // tracked, and ACTION_MOVE reports every pointer but only the tracked id has any effect.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchPoints.init(event.getPointerId(pointerIndex), event.getX(pointerIndex), event.getY(pointerIndex));

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                for (int i = 0; i < count; i++) {
                    touchPoints.move(event.getPointerId(i), event.getX(i), event.getY(i));
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchPoints.deleteAll();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                touchPoints.delete(event.getPointerId(pointerIndex));
                break;
            }
        }
        // Returning true consumes the whole gesture, so later move and up events keep reaching
        // this listener.
        return true;
    }

    /**
     * Override measure of view
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height is taken from the measure specs; the width stays the inherited Width,
        // and the layout that depends on height is recomputed before updateView rebuilds the
        // ticks.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Height = getMeasuredHeight();
        rotateWidth = Height;
        coefficientX = rotateWidth - textWidth - leftTextPadding * 2;
        setMeasuredDimension((int) Width, (int) Height);
        updateView();
    }

}
