/*
 * Runs a full MainActivity under Robolectric through its controls. Each test checks the stored
 * Settings, the measured rectangle and the texts the measure draws; u is one centimetre in pixels,
 * so the mode's start rectangles are plain multiples of it.
 */
package org.calbetec.ruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

public class MainActivityTest extends RulerTestBase {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RulerMeasure measure;
    private float u;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        measure = activity.findViewById(R.id.ruler_measure);
        u = RulerUtils.getSizeInPx(context, EMeasure.CM) * 10;
    }

    private PopupMenu clickSettings() {
        activity.findViewById(R.id.settings).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    @Test
    public void theSavedModeIsShownAtStart() {
        // The mode is stored before a second activity is built, so its onCreate reads FOURPOINT.
        // That gives the one-unit square, with both sides reading 1.00 cm.
        Settings.getInstance(context).setMode(EMode.FOURPOINT);
        MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
        RulerMeasure startedMeasure = started.findViewById(R.id.ruler_measure);
        assertEquals(new RectF(u, u, 2 * u, 2 * u).toString(), startedMeasure.getRectF().toString());
        assertEquals(Arrays.asList("1.00", "cm", "1.00", "cm"), texts(startedMeasure));
    }

    @Test
    public void aModeButtonChangesTheModeWithARipple() {
        activity.findViewById(R.id.three_points).performClick();
        assertEquals(EMode.THREEPOINT, Settings.getInstance(context).getMode());
        assertEquals(new RectF(u, 0, 2 * u, u).toString(), measure.getRectF().toString());
        View ripple = activity.findViewById(R.id.ripple);
        // The ripple is visible right after the click. The listener in MainActivity hides it once
        // runAnimations lets the animation finish.
        assertEquals(View.VISIBLE, ripple.getVisibility());
        runAnimations();
        assertEquals(View.INVISIBLE, ripple.getVisibility());
    }

    @Test
    public void theUnitButtonShowsTheSameSpanInInches() {
        RectF before = measure.getRectF();
        activity.findViewById(R.id.measure).performClick();
        assertEquals(EMeasure.INCH, Settings.getInstance(context).getMeasure());
        assertEquals("inch", ((TextView) activity.findViewById(R.id.text_measure)).getText().toString());
        // The pixels stay the same while the unit changes, so 1 cm now reads 0.39 inch.
        assertEquals(before.toString(), measure.getRectF().toString());
        assertEquals(Arrays.asList("0.39", "inch"), texts(measure));
    }

    @Test
    public void theMenuTogglesTheGrid() {
        View rulerView = activity.findViewById(R.id.ruler_view);
        int lines = draw(rulerView).size();
        PopupMenu menu = clickSettings();
        assertFalse(menu.getMenu().findItem(R.id.grid).isChecked());
        menu.getMenu().performIdentifierAction(R.id.grid, 0);
        assertTrue(Settings.getInstance(context).getShowGrid());
        // Turning the grid on adds exactly two drawLines arrays.
        assertEquals(lines + 2, draw(rulerView).size());
        assertTrue(clickSettings().getMenu().findItem(R.id.grid).isChecked());
    }

    @Test
    public void aSavedCalibrationShowsOnReturn() {
        clickSettings().getMenu().performIdentifierAction(R.id.calibration, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalibrationActivity.class.getName(), intent.getComponent().getClassName());
        CalibrationActivity calibration = Robolectric.buildActivity(CalibrationActivity.class, intent).setup().get();
        // The calibration view is the only child of the content root, because CalibrationActivity
        // passes it to setContentView.
        View ruler = ((ViewGroup) calibration.findViewById(android.R.id.content)).getChildAt(0);
        // Dragging 100 px down adds 0.07; Reset stores 1 at once.
        ruler.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        ruler.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 200));
        shadowOf(calibration).clickMenuItem(R.id.reset);
        assertEquals(1f, Settings.getInstance(context).getCalibration(), 0.0001f);
        // The pointer stays down through reset, so only the move from 200 to 300 counts. 1 plus
        // 0.07 gives the 1.07 that save stores.
        ruler.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 300));
        shadowOf(calibration).clickMenuItem(R.id.save);
        assertTrue(calibration.isFinishing());
        assertEquals(1.07f, Settings.getInstance(context).getCalibration(), 0.0001f);
        // The resume runs SettingsChanged, so the one-unit span is rescaled: 1 / 1.07 reads 0.93
        // cm.
        controller.pause().resume();
        assertEquals(Arrays.asList("0.93", "cm"), texts(measure));
    }

    @Test
    public void aTouchHidesTheControlBarUntilItLifts() {
        View panel = activity.findViewById(R.id.id_control_panel);
        measure.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Hiding is immediate, but showing again animates, so the looper is advanced before the
        // second check.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        measure.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        runAnimations();
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void backAsksForARatingOnceThenLeaves() {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.rate).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Rate starts a view intent for the app's market page and dismisses the dialog without
        // finishing the activity.
        assertEquals("market://details?id=org.calbetec.ruler", market.getDataString());
        assertFalse(dialog.isShowing());
        // After the reset, getLatestDialog is null unless a new dialog appears, which shows that
        // the second back press offers none.
        ShadowDialog.reset();
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningTheRatingLeaves() {
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.hate).performClick();
        assertTrue(activity.isFinishing());
    }
}
