/*
 * Draws a full-screen ruler overlay. The top edge always has ticks, and either the bottom edge or
 * the left edge has them too, with numbered labels at each major tick and an optional grid. init
 * sizes the paints and label offsets once. updateSettings reads the unit, calibration and grid
 * flag from Settings and derives tick counts. updateRuler turns those counts into flat coordinate
 * arrays that onDraw passes to Canvas.drawLines, so any change to the counts or to
 * showLeft/showBottom must go through updateRuler to keep the arrays in step with the flags onDraw
 * reads.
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
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Every dimension comes from the display size read in init, not from layout, and onMeasure reports
 * that same size.
 */
public class RulerView extends View{

    //класс отвечает за отрисовку линейки

    private float Height;
    private float Width;

    /**
     * Tick lengths in pixels: the Vertical set sizes ticks standing on the top and bottom edges,
     * the Horizontal set sizes those sticking out of the left edge.
     */
    private float longLineVertical;
    //длина больших штрихов
    private float middleLineVertical;
    //длина средних штрихов
    private float shortLineVertical;
    //длина малых штрихов
    private float longLineHorizontal;
    //длина больших штрихов
    private float middleLineHorizontal;
    //длина средних штрихов
    private float shortLineHorizontal;
    //длина малых штрихов
    private float strokeWidthMajorLines;
    //толщина больших штрихов
    private float strokeWidthMinorLines;
    //толщина малых штрихов
    private float strokeWidthGrid;
    //толщина линий сетки
    private Paint paintMajorLines;
    private Paint paintMinorLines;
    private Paint paintTextVertical;
    private Paint paintTextHorizontal;
    private Paint paintGrid;

    /**
     * Segment arrays in the x0, y0, x1, y1 layout that Canvas.drawLines expects, four floats per
     * segment; long and minor ticks are kept apart so each set is drawn with its own paint.
     */
    private float[] topRulesLongLines;
    private float[] topRulesLines;
    private float[] bottomRulesLongLines;
    private float[] bottomRulesLines;
    private float[] leftRulesLongLines;
    private float[] leftRulesLines;
    private float[] gridHorizontal;
    private float[] gridVertical;
    /**
     * One slot per major tick: the label text, plus the tick's x for top and bottom labels or the
     * baseline y for left labels.
     */
    private String[] textVertical;
    private float[] textVerticalY;
    private String[] textHorizontal;
    private float[] textHorizontalX;

    /**
     * Overwritten by updateSettings, which init calls, so this initial value never reaches a draw.
     */
    private EMeasure measure = EMeasure.INCH;
    private float calibration;

    private float measureInPx = 0;
    //размер измерения в пикселях
    private float calibrationInPx = 0;
    //размер калибровки в пикселях

    private int countLinesInMeasure = 0;
    /**
     * Tick and major-tick counts per axis, set in updateSettings and used by updateRuler to size
     * every array.
     */
    private int HorizontalCountLines = 0;
    private int VerticalCountLines = 0;

    int CountLongLinesHorizontal = 0;
    int CountLongLinesVertical = 0;

    /**
     * changeMode always sets exactly one of showLeft and showBottom to true; the initial values
     * give the top-and-bottom layout.
     */
    private boolean showGrid;
    private boolean showLeft = false;
    private boolean showBottom = true;

    /**
     * Label metrics from init: textWidth holds the height of the bounds of "99" and textHeight
     * holds their width. The padding values are the top and bottom label baselines and the x of
     * the left labels.
     */
    float textHeight;
    float textWidth;
    float textBottomPadding;
    float textTopPadding;
    float textLeftPadding;
    float textHalfHeight;

    /**
     * Replayed by changeMode each time the layout switches.
     */
    Animation show;

    private int colorLongLine;
    private int colorLine;
    private int colorGrid;
    private int colorText;



    /**
     * All three constructors run the same init, so the view behaves the same whether built in code
     * or inflated from XML.
     */
    public RulerView(Context context) {
        super(context);
        init(context);
    }
    public RulerView(Context context, AttributeSet attr){
        super(context,attr);
        init(context);
    }
    public RulerView(Context context, AttributeSet attr, int defStyle){
        super(context,attr,defStyle);
        init(context);
    }

    /**
     * Converts the fixed dp and sp sizes to pixels, builds the paints and label offsets, then
     * calls updateSettings, so a new view already holds filled line arrays before its first draw.
     */
    private void init(Context context){

        Point point = Utils.getDisplaySize(context);
        Height = point.y;
        Width = point.x;

        longLineVertical = Utils.dp2px(context,25);
        middleLineVertical = Utils.dp2px(context,20);
        shortLineVertical = Utils.dp2px(context,15);

        longLineHorizontal = Utils.dp2px(context,25);
        middleLineHorizontal = Utils.dp2px(context,20);
        shortLineHorizontal = Utils.dp2px(context,15);

        strokeWidthMajorLines = Utils.dp2px(context,1.2f);
        strokeWidthMinorLines = Utils.dp2px(context,0.7f);
        strokeWidthGrid = Utils.dp2px(context,0.7f);

        // These fields are declared further down with an initializer of 0; field initializers run
        // before the constructor body, so the values set here are not reset.
        textPaddingVertical = Utils.dp2px(context,7);
        textPaddingHorizontal= Utils.dp2px(context,7);

        float sizeTextVertical = Utils.sp2px(context, 25);
        float sizeTextHorizontal = Utils.sp2px(context, 30);

        colorLongLine = ContextCompat.getColor(context,R.color.blue);
        colorLine = ContextCompat.getColor(context,R.color.black_54);
        colorText = ContextCompat.getColor(context,R.color.gray);
        colorGrid = ContextCompat.getColor(context,R.color.black_54);

        Typeface typeface = Typefaces.get(context, context.getText(R.string.font_opensans_condlight).toString());

        // Each paint uses XOR transfer mode and a LightingColorFilter with multiplier 0, which
        // replaces the RGB of every drawn pixel with the add colour, so the filter colour decides
        // the visible tint.
        paintMajorLines = new Paint();
        paintMajorLines.setAntiAlias(true);
        paintMajorLines.setColor(colorLongLine);
        paintMajorLines.setStrokeWidth(strokeWidthMajorLines);
        paintMajorLines.setStyle(Paint.Style.STROKE);
        paintMajorLines.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        paintMajorLines.setColorFilter(new LightingColorFilter(0,colorLongLine));

        paintMinorLines = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintMinorLines.setAntiAlias(true);
        paintMinorLines.setColor(colorText);
        paintMinorLines.setStrokeWidth(strokeWidthMinorLines);
        paintMinorLines.setStyle(Paint.Style.STROKE);
        paintMinorLines.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        paintMinorLines.setColorFilter(new LightingColorFilter(0,colorText));

        paintTextVertical = new Paint();
        paintTextVertical.setAntiAlias(true);
        paintTextVertical.setColor(colorText);
        paintTextVertical.setTextAlign(Paint.Align.CENTER);
        paintTextVertical.setTextSize(sizeTextHorizontal);
        paintTextVertical.setTypeface(typeface);
        paintTextVertical.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        paintTextVertical.setColorFilter(new LightingColorFilter(0,colorText));

        paintTextHorizontal = new Paint();
        paintTextHorizontal.setAntiAlias(true);
        paintTextHorizontal.setColor(colorText);
        paintTextHorizontal.setTextAlign(Paint.Align.LEFT);
        paintTextHorizontal.setTextSize(sizeTextHorizontal);
        paintTextHorizontal.setTypeface(typeface);
        paintTextHorizontal.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        paintTextHorizontal.setColorFilter(new LightingColorFilter(0,colorText));

        paintGrid = new Paint();
        paintGrid.setAntiAlias(true);
        paintGrid.setColor(colorGrid);
        // Alpha must be set after setColor, because setColor also replaces the alpha.
        paintGrid.setAlpha(100);
        paintGrid.setStrokeWidth(strokeWidthGrid);
        paintGrid.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        paintGrid.setColorFilter(new LightingColorFilter(0,colorText));

        // The two-digit string "99" is measured once, and every label position is laid out from
        // this one size.
        Rect bounds = new Rect();
        paintTextVertical.getTextBounds("99", 0, 2, bounds);
        textWidth = bounds.height();
        textHeight = bounds.width();

        textHalfHeight = textHeight/2;

        // Example: with tick length 75 px, a "99" box height of 30 px and padding 21 px, top
        // labels sit on baseline y = 126, just under the long ticks, and bottom labels on Height -
        // 96.
        textTopPadding = longLineVertical + textWidth + textPaddingVertical;
        textBottomPadding = Height - (longLineVertical + textPaddingVertical);
        textLeftPadding = longLineHorizontal + textPaddingHorizontal;

        // Loaded once through the application context and reused by every changeMode call.
        show = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.show2);

        updateSettings();
    }

    /**
     * Recolours only the major ticks. The filter is replaced along with the colour, since the
     * filter sets what is drawn. There is no invalidate here, so the change appears on the next
     * redraw.
     */
    public void setMainColor(int color){
        paintMajorLines.setColor(color);
        paintMajorLines.setColorFilter(new LightingColorFilter(0,color));
    }

    /**
     * Re-reads unit, calibration and grid flag, derives the counts, then rebuilds every array
     * through updateRuler.
     */
    public void updateSettings() {
        Settings app = Settings.getInstance(getContext());
        measure = app.getMeasure();
        calibration = app.getCalibration();
        showGrid = app.getShowGrid();

        measureInPx = RulerUtils.getSizeInPx(getContext(),measure);
        countLinesInMeasure = RulerUtils.getCountLine(measure);
        calibrationInPx = measureInPx * calibration;
        // Each count includes a tick at 0 and one at each spacing step up to the edge. Example:
        // Width 1080, calibrationInPx 20 and 10 ticks per unit give 1080/20 + 1 = 55 ticks and
        // 55/10 + 1 = 6 major ticks, at i = 0, 10, ..., 50. countLinesInMeasure must be nonzero or
        // the integer division throws.
        HorizontalCountLines = (int)(Width / calibrationInPx) + 1;
        VerticalCountLines = (int)(Height / calibrationInPx) + 1;
        // The +1 can reserve one more major slot than the loops fill: 50 ticks at 10 per unit
        // gives 6 slots but only 5 major ticks, and the spare slot keeps its empty text and zero
        // coordinates.
        CountLongLinesHorizontal = (HorizontalCountLines / countLinesInMeasure) + 1;
        CountLongLinesVertical = (VerticalCountLines / countLinesInMeasure) + 1;

        updateRuler();
    }

    /**
     * Allocates fresh arrays on each call, then walks every tick index along x and then along y,
     * writing each tick's segment and, for major ticks, its label. countLongLine counts the major
     * ticks seen so far, so i - countLongLine is the packed index of a minor tick.
     */
    private void updateRuler(){

        textHorizontal = initArrayString(CountLongLinesHorizontal);
        textHorizontalX = initArrayFloat(CountLongLinesHorizontal);

        textVertical = initArrayString(CountLongLinesVertical);
        textVerticalY = initArrayFloat(CountLongLinesVertical);

        topRulesLongLines = initArrayFloat(CountLongLinesHorizontal*4);
        bottomRulesLongLines = initArrayFloat(CountLongLinesHorizontal*4);
        leftRulesLongLines = initArrayFloat(CountLongLinesVertical*4);

        // Minor arrays hold the total minus the major ticks, plus one spare segment; slots that
        // are never written keep the zeros from initArrayFloat.
        topRulesLines = initArrayFloat((HorizontalCountLines-CountLongLinesHorizontal + 1)*4);
        leftRulesLines= initArrayFloat((VerticalCountLines-CountLongLinesVertical + 1)*4);
        bottomRulesLines = initArrayFloat((HorizontalCountLines-CountLongLinesHorizontal+1)*4);

        // One grid line per tick plus one spare, for each direction.
        gridHorizontal = initArrayFloat((VerticalCountLines+1)*4);
        gridVertical = initArrayFloat((HorizontalCountLines+1)*4);

        float xLeftLeft = 0;
        float xLeftRight = 0;
        float yTopTop = 0;
        float yTopBottom = 0;
        float yBottomTop = 0;

        float currentWidthLine;

        int countLongLine = 0;

        // Each index i is one tick on the top and bottom edges and one vertical grid line, all at
        // x = i * calibrationInPx.
        for (int i = 0; i < HorizontalCountLines; i++) {

            float offset = i * calibrationInPx;//переменная для оптимизазии
            gridVertical[i*4] = offset;
            gridVertical[i*4+1] = 0;
            gridVertical[i*4+2] = offset;
            gridVertical[i*4+3] = Height;

            // Every countLinesInMeasure-th tick is major and is labelled with its unit number,
            // starting from 0 at the left edge.
            if (i % countLinesInMeasure == 0){//если большой отрезок
                // While the left ruler is shown, a tick nearer the corner than its length is cut
                // to offset. A top tick at x then ends at y = x, so top and left ticks meet along
                // the corner's diagonal.
                if (showLeft && (offset < longLineVertical))
                    currentWidthLine = offset;
                else
                    currentWidthLine = longLineVertical;

                yTopTop = 0;
                yTopBottom = currentWidthLine;

                // Bottom ticks rise from the bottom edge by the same length as the matching top
                // tick.
                yBottomTop = Height - currentWidthLine;

                textHorizontal[countLongLine] = String.valueOf(countLongLine);
                textHorizontalX[countLongLine] = offset;

                topRulesLongLines[countLongLine * 4] = offset;
                topRulesLongLines[countLongLine * 4 + 1] = yTopTop;
                topRulesLongLines[countLongLine * 4 + 2] = offset;
                topRulesLongLines[countLongLine * 4 + 3] = yTopBottom;

                bottomRulesLongLines[countLongLine*4] = offset;
                bottomRulesLongLines[countLongLine*4+1] = yBottomTop;
                bottomRulesLongLines[countLongLine*4+2] = offset;
                bottomRulesLongLines[countLongLine*4+3] = Height;

                countLongLine++;

            }
            else{

                //small line and middle line
                if (i % (countLinesInMeasure>>1) == 0){
                    // Taken when i falls on a half unit, such as i = 5 or 15 with 10 ticks per
                    // unit; every other minor tick gets the short length.
                    currentWidthLine = middleLineVertical;
                }
                else{
                    currentWidthLine = shortLineVertical;
                }

                // The same corner cut as for major ticks, so minor top ticks also end on the
                // corner's diagonal.
                if (showLeft && (offset < currentWidthLine))
                    currentWidthLine = offset;

                yTopTop = 0;
                yTopBottom = currentWidthLine;

                yBottomTop = Height - currentWidthLine;

                // Minor ticks are packed with no gaps: with 10 per unit, i = 11 has passed two
                // major ticks and goes to slot 9.
                topRulesLines[(i-countLongLine)*4] = offset;
                topRulesLines[(i-countLongLine)*4+1] = yTopTop;
                topRulesLines[(i-countLongLine)*4+2] = offset;
                topRulesLines[(i-countLongLine)*4+3] = yTopBottom;

                bottomRulesLines[(i-countLongLine)*4] = offset;
                bottomRulesLines[(i-countLongLine)*4+1] = yBottomTop;
                bottomRulesLines[(i-countLongLine)*4+2] = offset;
                bottomRulesLines[(i-countLongLine)*4+3] = Height;

            }

        }

        // Reset so the left ruler numbers its own major ticks from 0.
        countLongLine = 0;
        // Each index is one tick on the left edge and one horizontal grid line, all at y = i *
        // calibrationInPx.
        for (int i = 0; i < VerticalCountLines; i++) {
            float offset = i * calibrationInPx;//переменная для оптимизазии
            gridHorizontal[i*4] = 0;
            gridHorizontal[i*4+1] = offset;
            gridHorizontal[i*4+2] = Width;
            gridHorizontal[i*4+3] = offset;

            if (i % countLinesInMeasure == 0){//если большой отрезок
                // The top ruler is always drawn, so a tick closer to the top than its length is
                // cut to offset. When showBottom is on, a tick is also cut to its distance from
                // the bottom edge, so the left ticks meet both rulers on a diagonal. Example: with
                // length 75 and Height 1920, the tick at y = 1880 is cut to 40.
                if (offset < longLineVertical)
                    currentWidthLine = offset;
                else if (showBottom && ((Height - offset) < longLineHorizontal))
                    currentWidthLine = Height - offset;
                else
                    currentWidthLine = longLineHorizontal;

                xLeftLeft = 0;
                xLeftRight = currentWidthLine;

                textVertical[countLongLine] = String.valueOf(countLongLine);
                // Adds textHalfHeight to the tick's y, which puts the label's baseline below the
                // tick.
                textVerticalY[countLongLine] = offset + textHalfHeight;

                leftRulesLongLines[countLongLine*4] = xLeftLeft;
                leftRulesLongLines[countLongLine*4+1] = offset;
                leftRulesLongLines[countLongLine*4+2] = xLeftRight;
                leftRulesLongLines[countLongLine*4+3] = offset;

                countLongLine++;
            }
            else{
                //small line and middle line
                if (i % (countLinesInMeasure>>1) == 0){
                    currentWidthLine = middleLineHorizontal;
                }
                else{
                    currentWidthLine = shortLineHorizontal;
                }

                // The same top and bottom cuts as for major ticks.
                if (offset < currentWidthLine)
                    currentWidthLine = offset;
                else if (showBottom && ((Height - offset) < currentWidthLine))
                    currentWidthLine = Height - offset;

                xLeftLeft = 0;
                xLeftRight = currentWidthLine;

                leftRulesLines[(i-countLongLine)*4] = xLeftLeft;
                leftRulesLines[(i-countLongLine)*4+1] = offset;
                leftRulesLines[(i-countLongLine)*4+2] = xLeftRight;
                leftRulesLines[(i-countLongLine)*4+3] = offset;
            }
        }

        // Requests a redraw so that onDraw uses the new arrays.
        invalidate();
    }

    /**
     * Assigned in init; the initializer here runs first and is then overwritten.
     */
    private float textPaddingVertical = 0;
    private float textPaddingHorizontal = 0;

    /**
     * Re-reads Settings so that values saved since the last read take effect.
     */
    public void resume(){
        updateSettings();
    }

    /**
     * Picks the second ruler and rebuilds the arrays, because tick lengths near the corners depend
     * on showLeft and showBottom. Settings are not re-read here, and any mode not listed leaves
     * both flags unchanged.
     */
    public void changeMode(@NonNull EMode mode){
        switch (mode){
            case ONEPOINT:
            case TWOPOINT:
                showBottom = true;
                showLeft = false;
                break;
            case THREEPOINT:
            case FOURPOINT:
                showLeft = true;
                showBottom = false;
                break;
        }
        updateRuler();
        startAnimation(show);
    }

    /**
     * Draws the grid first so that ticks and labels lie over it, then each ruler's minor ticks,
     * major ticks and labels. When showLeft is on, a top or bottom label at x not past
     * textLeftPadding is skipped so it does not collide with the left labels.
     */
    @Override
    public void onDraw(Canvas canvas) {

        if (showGrid){
            canvas.drawLines(gridHorizontal,paintGrid);
            canvas.drawLines(gridVertical, paintGrid);
        }

        canvas.drawLines(topRulesLines, paintMinorLines);
        canvas.drawLines(topRulesLongLines, paintMajorLines);

        for (int i = 0; i < textHorizontal.length; i++) {

            if (!showLeft || (textLeftPadding < textHorizontalX[i]))
                canvas.drawText(textHorizontal[i],0,textHorizontal[i].length(),textHorizontalX[i],textTopPadding,paintTextVertical);
        }

        if (showBottom){
            canvas.drawLines(bottomRulesLines, paintMinorLines);
            canvas.drawLines(bottomRulesLongLines, paintMajorLines);
            for (int i = 0; i < textHorizontal.length; i++) {

                if (!showLeft || (textLeftPadding < textHorizontalX[i]))
                    canvas.drawText(textHorizontal[i],0,textHorizontal[i].length(),textHorizontalX[i],textBottomPadding,paintTextVertical);
            }
        }

        if (showLeft){
            canvas.drawLines(leftRulesLines,paintMinorLines);
            canvas.drawLines(leftRulesLongLines,paintMajorLines);
            for (int i = 0; i < textVertical.length; i++) {

                // Left labels are drawn only below the top label baseline and, while the bottom
                // ruler is shown, above the bottom label baseline.
                if (textTopPadding < textVerticalY[i] && (!showBottom || textBottomPadding > textVerticalY[i]))
                    canvas.drawText(textVertical[i],0,textVertical[i].length(),textLeftPadding,textVerticalY[i],paintTextHorizontal);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored: the view always measures itself as the display size taken
        // in init.
        setMeasuredDimension((int)Width,(int)Height);
    }

    /**
     * New float arrays already hold 0, so the loop only makes that explicit. A count of 0 gives an
     * empty array, and a negative count throws NegativeArraySizeException.
     */
    @NonNull
    private float[] initArrayFloat(int count){
        float[] value = new float[count];
        for (int i = 0; i < value.length; i++) {
            value[i] = 0;
        }
        return value;
    }

    /**
     * Fills the array with empty strings rather than nulls, so onDraw can call length() and
     * drawText on unused label slots.
     */
    @NonNull
    private String[] initArrayString(int count){
        String[] value = new String[count];
        for (int i = 0; i < value.length; i++) {
            value[i] = "";
        }
        return value;
    }
}
