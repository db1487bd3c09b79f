/*
 * Each test picks a mode and sends synthetic events straight to RulerMeasure's onTouch. It then
 * checks the rectangle and the drawn texts: the width, then the height in modes with a movable
 * horizontal edge.
 */
package org.calbetec.ruler;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/**
 * TouchPoints, driven as the app drives it: touch events sent to RulerMeasure.
 */
public class MeasureTest extends RulerTestBase {
    private RulerMeasure measure;
    // One centimetre and the screen, in pixels.
    private float u, width, height;

    @Before
    public void create() {
        measure = new RulerMeasure(context);
        u = RulerUtils.getSizeInPx(context, EMeasure.CM) * 10;
        Point size = Utils.getDisplaySize(context);
        width = size.x;
        height = size.y;
    }

    private void send(MotionEvent event) {
        measure.onTouch(measure, event);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        send(touch(ACTION_DOWN, fromX, fromY));
        send(touch(ACTION_MOVE, toX, toY));
        send(touch(ACTION_UP, toX, toY));
    }

    private void assertRect(float left, float top, float right, float bottom) {
        assertEquals(new RectF(left, top, right, bottom).toString(), measure.getRectF().toString());
    }

    @Test
    public void onePointMovesTheRightEdge() {
        measure.ChangeMode(EMode.ONEPOINT);
        // The right edge jumps to the touch at u and follows to 3u; y plays no part, because
        // ONEPOINT has no movable horizontal edge.
        drag(u, 100, 3 * u, 300);
        assertRect(0, 0, 3 * u, height);
        assertEquals(Arrays.asList("3.00", "cm"), texts(measure));
    }

    @Test
    public void twoPointsMoveTheNearerVerticalEdge() {
        measure.ChangeMode(EMode.TWOPOINT);
        // The touch at 1.2u is 0.2u from LEFT and 0.8u from RIGHT, so LEFT is taken and dragged to
        // 0.
        drag(1.2f * u, 100, 0, 300);
        assertRect(0, 0, 2 * u, height);
        assertEquals(Arrays.asList("2.00", "cm"), texts(measure));
    }

    @Test
    public void threePointsMoveTheBottomToo() {
        measure.ChangeMode(EMode.THREEPOINT);
        drag(2 * u, u, 4 * u, 2 * u);
        assertRect(u, 0, 4 * u, 2 * u);
        assertEquals(Arrays.asList("3.00", "cm", "2.00", "cm"), texts(measure));
    }

    @Test
    public void fourPointsMoveTheNearestCorner() {
        measure.ChangeMode(EMode.FOURPOINT);
        // The touch at u,2u lies on LEFT and on BOTTOM, with TOP u away, so LEFT and BOTTOM follow
        // to 0 and 4.5u.
        drag(u, 2 * u, 0, 4.5f * u);
        assertRect(0, u, 2 * u, 4.5f * u);
        assertEquals(Arrays.asList("2.00", "cm", "3.50", "cm"), texts(measure));
    }

    @Test
    public void aSecondFingerTakesTheOtherEdgeAndAThirdIsIgnored() {
        measure.ChangeMode(EMode.TWOPOINT);
        send(touch(ACTION_DOWN, 2 * u, 100));
        // Nearer to the held right edge, so it takes the left one.
        send(touch(ACTION_POINTER_DOWN, 2 * u, 100, 1.8f * u, 100));
        assertRect(1.8f * u, 0, 2 * u, height);
        // secondTouch refuses the third pointer, and its move matches no finger. Pointer 0 takes
        // RIGHT to 3u and pointer 1 takes LEFT to 0.5u.
        send(touch(ACTION_POINTER_DOWN, 2 * u, 100, 1.8f * u, 100, 5 * u, 100));
        send(touch(ACTION_MOVE, 3 * u, 100, 0.5f * u, 100, 4 * u, 100));
        assertRect(0.5f * u, 0, 3 * u, height);
    }

    @Test
    public void crossedEdgesChangePlacesAndKeepFollowing() {
        measure.ChangeMode(EMode.FOURPOINT);
        send(touch(ACTION_DOWN, 2 * u, 2 * u));
        // The finger starts on RIGHT and BOTTOM; moving past LEFT and TOP swaps both pairs, so it
        // then holds LEFT and TOP. The next move sets TOP to 3u, past BOTTOM at u, so they swap
        // again.
        send(touch(ACTION_MOVE, 0.5f * u, 0.5f * u));
        assertRect(0.5f * u, 0.5f * u, u, u);
        send(touch(ACTION_MOVE, 0.25f * u, 3 * u));
        assertRect(0.25f * u, u, u, 3 * u);
    }

    @Test
    public void edgesStayOnTheScreen() {
        measure.ChangeMode(EMode.FOURPOINT);
        drag(2 * u, 2 * u, width + 100, height + 100);
        // Both coordinates clamp to the screen size, while LEFT and TOP stay at u.
        assertRect(u, u, width, height);
    }

    @Test
    public void aFingerHoldsLinesOnlyWhileDown() {
        measure.ChangeMode(EMode.THREEPOINT);
        send(touch(ACTION_DOWN, 2 * u, u));
        assertArrayEquals(new float[]{2 * u, 0, 2 * u, u, u, u, 2 * u, u}, measure.touchPoints.getOneLines(), 0.001f);
        // The second finger at 0,0 takes LEFT, because BOTTOM is held and TOP cannot move in
        // THREEPOINT, so it jumps LEFT to 0 and holds only a vertical segment.
        send(touch(ACTION_POINTER_DOWN, 2 * u, u, 0, 0));
        assertArrayEquals(new float[]{0, 0, 0, u}, measure.touchPoints.getTwoLines(), 0.001f);
        send(touch(ACTION_POINTER_UP, 2 * u, u, 0, 0));
        assertNull(measure.touchPoints.getTwoLines());
        send(touch(ACTION_UP, 2 * u, u));
        assertNull(measure.touchPoints.getOneLines());
    }
}
