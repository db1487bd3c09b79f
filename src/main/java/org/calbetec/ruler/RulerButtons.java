/*
 * Compound control holding four mode buttons, a settings icon, a unit label and a control panel
 * with a circular reveal. Each of those six clickable views sends its clicks to this layout's
 * onClick. That method turns off this layout's clickability and forwards the view to the single
 * external listener. The unit label follows Settings whenever unitChanged is called.
 */
package org.calbetec.ruler;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RulerButtons extends RelativeLayout implements View.OnClickListener {
    private List<ImageView> modeButtons = new ArrayList<>();
    private EMeasure measure = EMeasure.CM;
    private Animation showIcon, hideIcon, hideImage;
    private OnClickListener onClickListener;
    private LinearLayout layoutMeasure;
    private TextView textMeasure;
    private ImageView menu;
    private Settings settings;
    private RelativeLayoutEx controlPanel;
    private int color;

    public RulerButtons(Context context) {
        super(context);
        init(context);
    }

    public RulerButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RulerButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Stores the listener for forwarding rather than passing it to the superclass, so it hears
     * only the child clicks routed through onClick.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

    }

    private void init(Context context) {
        inflate(context, R.layout.ruler_buttons, this);
        settings = Settings.getInstance(getContext().getApplicationContext());
        modeButtons.add(findViewById(R.id.one_point));
        modeButtons.add(findViewById(R.id.two_points));
        modeButtons.add(findViewById(R.id.three_points));
        modeButtons.add(findViewById(R.id.four_points));
        controlPanel = findViewById(R.id.id_control_panel);
        for (ImageView button : modeButtons) {
            button.setOnClickListener(this);
        }
        menu = findViewById(R.id.settings);
        menu.setOnClickListener(this);
        layoutMeasure = findViewById(R.id.measure);
        layoutMeasure.setOnClickListener(this);
        textMeasure = findViewById(R.id.text_measure);

        showIcon = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.button_show);
        hideImage = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.button_hide);
        hideIcon = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.button_hide);
        // Called at the end of init so the label shows the saved unit as soon as the view is
        // built.
        unitChanged();
    }

    /**
     * Returns the bounds in the parent's coordinates, as left, top, right and bottom.
     */
    public RectF getRect() {
        return new RectF(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public void onClick(View view) {
        // Clickability is cleared on this layout before forwarding; nothing in this class turns it
        // back on.
        setClickable(false);
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }
    /**
     * Refreshes the label from the stored unit; any unit other than CM or INCH leaves the text
     * unchanged.
     */
    public void unitChanged() {
        measure = settings.getMeasure();
        switch (measure) {
            case CM:
                textMeasure.setText(getContext().getString(R.string.cm));
                break;
            case INCH:
                textMeasure.setText(getContext().getString(R.string.inch));
                break;
            default:break;
        }
    }

    /**
     * Showing starts the panel's reveal from the given point; hiding makes the panel invisible at
     * once, with no animation, and does not use the point.
     */
    public void setVisibleButtonSettings(boolean value, @NonNull  Point point){
        if (value) {
            controlPanel.setVisible(point.x, point.y, value);
        } else {
            controlPanel.setVisibility(INVISIBLE);
        }
    }

}
