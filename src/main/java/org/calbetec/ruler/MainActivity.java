/*
 * Wires the ruler screen, with Settings as the one store every handler writes before it updates
 * the views. Mode buttons reset the ruler and measure and start a ripple from the button. The unit
 * and grid toggles call SettingsChanged, which also runs on every resume, so a calibration saved
 * elsewhere shows on return. Touches on the measure hide the control bar and reveal it again on
 * lift.
 */
package org.calbetec.ruler;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The ruler screen: the measure under the ruler, the ripple over both and the control bar on top.
 */
public class MainActivity extends AppCompatActivity implements IMenu, View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    private Settings settings;
    private RulerView rulerView;
    private RulerMeasure rulerMeasure;
    private RippleAnimView rippleAnimView;
    private RulerButtons rulerButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = Settings.getInstance(this);
        rulerView = findViewById(R.id.ruler_view);
        rulerMeasure = findViewById(R.id.ruler_measure);
        rippleAnimView = findViewById(R.id.ripple);
        rulerButtons = findViewById(R.id.ruler_buttons);

        // Both views take the saved mode in onCreate, so a new start shows the mode last chosen.
        rulerView.changeMode(settings.getMode());
        rulerMeasure.ChangeMode(settings.getMode());
        rulerButtons.setOnClickListener(this);

        rippleAnimView.setMainColor(ContextCompat.getColor(this, R.color.light_green));
        rippleAnimView.addListener(new RippleAnimView.AnimatorListenerAdapter() {
            @Override
            public void onRectangleEnd() {
                // The ripple is only visible while it animates; changeMode makes it visible again
                // before each run.
                rippleAnimView.setVisibility(View.INVISIBLE);
            }
        });

        rulerMeasure.setMeasureListener(new RulerMeasure.MeasureViewListener() {
            @Override
            public void onTouchDown() {
                rulerButtons.setVisibleButtonSettings(false, new Point());
            }

            @Override
            public void onTouchUp() {
                // The reveal starts from the rectangle's centre, in the control bar's coordinates.
                RectF rectF = rulerMeasure.getRectF();
                rulerButtons.setVisibleButtonSettings(true, new Point((int) rectF.centerX() - rulerButtons.getLeft(),
                        (int) rectF.centerY() - rulerButtons.getTop()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SettingsChanged();
    }

    /**
     * Reloads every view from the settings; the measured rectangle is kept.
     */
    @Override
    public void SettingsChanged() {
        rulerButtons.unitChanged();
        rulerView.resume();
        // ChangeMode moves the rectangle back to the mode's start, so the rectangle is read first
        // and restored after. Only the unit, grid and calibration change, e.g. a 1 cm span reads
        // 0.39 inch after the unit toggle.
        RectF rectF = rulerMeasure.getRectF();
        rulerMeasure.ChangeMode(settings.getMode());
        rulerMeasure.setRectF(rectF);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.one_point:
                changeMode(view, EMode.ONEPOINT);
                break;
            case R.id.two_points:
                changeMode(view, EMode.TWOPOINT);
                break;
            case R.id.three_points:
                changeMode(view, EMode.THREEPOINT);
                break;
            case R.id.four_points:
                changeMode(view, EMode.FOURPOINT);
                break;
            case R.id.measure:
                settings.setMeasure(settings.getMeasure() == EMeasure.CM ? EMeasure.INCH : EMeasure.CM);
                SettingsChanged();
                break;
            case R.id.settings:
                PopupMenu popupMenu = new PopupMenu(this, view);
                popupMenu.inflate(R.menu.settings);
                // The popup is built anew on each click, so its checkbox is set from Settings
                // every time.
                popupMenu.getMenu().findItem(R.id.grid).setChecked(settings.getShowGrid());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
        }
    }

    /**
     * Unlike SettingsChanged, this keeps the reset rectangle of the new mode and hands it to the
     * ripple.
     */
    private void changeMode(View button, EMode mode) {
        settings.setMode(mode);
        rulerView.changeMode(mode);
        rulerMeasure.ChangeMode(mode);
        // The ripple starts from the button's centre in the ripple's own coordinates.
        int[] buttonLocation = new int[2], rippleLocation = new int[2];
        // Both are window coordinates, so the difference is the button's offset inside the ripple
        // view. Half its size is added for the centre: a button at 40,900 sized 80 by 80 over a
        // ripple at 0,100 gives 80,840.
        button.getLocationInWindow(buttonLocation);
        rippleAnimView.getLocationInWindow(rippleLocation);
        rippleAnimView.setVisibility(View.VISIBLE);
        rippleAnimView.RippleAnimation(new Point(buttonLocation[0] - rippleLocation[0] + button.getWidth() / 2,
                buttonLocation[1] - rippleLocation[1] + button.getHeight() / 2), rulerMeasure.getRectF());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.calibration:
                startActivity(new Intent(this, CalibrationActivity.class));
                return true;
            case R.id.grid:
                // SettingsChanged then reloads the views, which adds or drops the grid's two line
                // arrays.
                settings.setShowGrid(!settings.getShowGrid());
                SettingsChanged();
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // A back press that shows the dialog is consumed. After the user answers, a later back
        // leaves.
        if (!RateDialog.showRating(this)) {
            super.onBackPressed();
        }
    }
}
