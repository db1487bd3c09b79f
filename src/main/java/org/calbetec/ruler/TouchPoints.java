/*
 * Holds the four edge values and two finger records. A caller feeds pointers by id through
 * firstTouch, secondTouch, movePoint and deletePoint; every change ends in onSizeChanged, after
 * which listeners read the edges, sizes and held lines back. changeMode must run before touches,
 * since until then no edge is movable and all edges are 0.
 */
package org.calbetec.ruler;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rectangle that RulerMeasure measures and the two fingers that move its edges. The mode says
 * which edges move; the others stay on the ruler's zero lines or on the screen's edge. Every edge
 * stays inside the screen.
 */
public class TouchPoints {
    /**
     * NONE marks a free finger or an unheld edge; the other four index edges.
     */
    private static final int NONE = -1, LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3;

    /**
     * Fired after a finger lands, moves or lifts, so the listener recomputes and redraws.
     */
    public interface TouchPointListener {
        void onSizeChanged();
    }

    private class Finger {
        /**
         * vertical holds LEFT or RIGHT and horizontal holds TOP or BOTTOM. Either stays NONE when
         * the mode leaves no such edge for this finger.
         */
        int id = NONE, vertical = NONE, horizontal = NONE;

        void release() {
            id = vertical = horizontal = NONE;
        }
    }

    private final float width, height;
    // Indexed by LEFT, TOP, RIGHT and BOTTOM.
    private final float[] edges = new float[4];
    private int[] movableVertical = {}, movableHorizontal = {};
    private final Finger one = new Finger(), two = new Finger();
    private final List<TouchPointListener> listeners = new ArrayList<>();

    public TouchPoints(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void addTouchPointListener(TouchPointListener listener) {
        listeners.add(listener);
    }

    /**
     * Lifts both fingers and puts the rectangle at the mode's start, one unit from the zero lines.
     */
    public void changeMode(EMode mode, float calibrationInPx) {
        one.release();
        two.release();
        // u is one unit in pixels. With u = 100, TWOPOINT spans x 100 to 200 over the full height,
        // and FOURPOINT is the square from 100,100 to 200,200.
        float u = calibrationInPx;
        switch (mode) {
            case ONEPOINT:
                setMode(new float[]{0, 0, u, height}, new int[]{RIGHT}, new int[]{});
                break;
            case TWOPOINT:
                setMode(new float[]{u, 0, 2 * u, height}, new int[]{LEFT, RIGHT}, new int[]{});
                break;
            case THREEPOINT:
                setMode(new float[]{u, 0, 2 * u, u}, new int[]{LEFT, RIGHT}, new int[]{BOTTOM});
                break;
            case FOURPOINT:
                setMode(new float[]{u, u, 2 * u, 2 * u}, new int[]{LEFT, RIGHT}, new int[]{TOP, BOTTOM});
                break;
        }
    }

    private void setMode(float[] start, int[] vertical, int[] horizontal) {
        System.arraycopy(start, 0, edges, 0, 4);
        movableVertical = vertical;
        movableHorizontal = horizontal;
    }

    public void firstTouch(int id, float x, float y) {
        // Finger one always lands here, even if it is already down. It may not take edges finger
        // two holds.
        land(one, two, id, x, y);
    }

    /**
     * Only a finger that lands while the first is down counts; a third one is ignored.
     */
    public void secondTouch(int id, float x, float y) {
        if (one.id != NONE && two.id == NONE) {
            land(two, one, id, x, y);
        }
    }

    /**
     * The finger takes the movable edges nearest to it that the other finger does not hold, and
     * they jump to it at once.
     */
    private void land(Finger finger, Finger other, int id, float x, float y) {
        finger.id = id;
        // Passing the other finger's edges as taken keeps the fingers on different edges. In
        // ONEPOINT the second finger finds RIGHT taken, gets NONE, and moves nothing.
        finger.vertical = nearest(movableVertical, other.vertical, x);
        finger.horizontal = nearest(movableHorizontal, other.horizontal, y);
        move(finger, x, y);
    }

    private int nearest(int[] movable, int taken, float value) {
        int result = NONE;
        for (int edge : movable) {
            // The strict < keeps the first listed edge on a tie: with LEFT at 100 and RIGHT at
            // 200, a touch at 150 takes LEFT.
            if (edge != taken && (result == NONE || Math.abs(edges[edge] - value) < Math.abs(edges[result] - value))) {
                result = edge;
            }
        }
        return result;
    }

    public void movePoint(int id, float x, float y) {
        // Ids that belong to neither finger, such as a third pointer, are ignored.
        if (one.id == id) {
            move(one, x, y);
        } else if (two.id == id) {
            move(two, x, y);
        }
    }

    private void move(Finger finger, float x, float y) {
        if (finger.vertical != NONE) {
            // The value is clamped to 0 to width before the comparison, so a drag to width + 100
            // leaves the edge at width.
            edges[finger.vertical] = Math.max(0, Math.min(width, x));
            // In FOURPOINT with u = 100, a finger on RIGHT and BOTTOM moving to 50,50 puts RIGHT
            // at 50, below LEFT at 100. The edges swap to 50 and 100, and the finger now holds
            // LEFT and keeps following.
            if (edges[LEFT] > edges[RIGHT]) {
                swap(LEFT, RIGHT);
            }
        }
        if (finger.horizontal != NONE) {
            edges[finger.horizontal] = Math.max(0, Math.min(height, y));
            if (edges[TOP] > edges[BOTTOM]) {
                swap(TOP, BOTTOM);
            }
        }
        // Listeners fire on every move, even when the finger holds no edge.
        sizeChanged();
    }

    /**
     * Crossed edges change places and so do their holders, so each finger keeps its edge.
     */
    private void swap(int first, int second) {
        float value = edges[first];
        edges[first] = edges[second];
        edges[second] = value;
        for (Finger finger : new Finger[]{one, two}) {
            finger.vertical = finger.vertical == first ? second : finger.vertical == second ? first : finger.vertical;
            finger.horizontal = finger.horizontal == first ? second : finger.horizontal == second ? first : finger.horizontal;
        }
    }

    public void deletePoint(int id) {
        if (one.id == id) {
            one.release();
        } else if (two.id == id) {
            two.release();
        }
        // Listeners fire even when the id matched no finger.
        sizeChanged();
    }

    public void deleteAllPoint() {
        one.release();
        two.release();
        sizeChanged();
    }

    private void sizeChanged() {
        for (TouchPointListener listener : listeners) {
            listener.onSizeChanged();
        }
    }

    public float getLeft() {
        return edges[LEFT];
    }

    public float getTop() {
        return edges[TOP];
    }

    public float getRight() {
        return edges[RIGHT];
    }

    public float getBottom() {
        return edges[BOTTOM];
    }

    public float getWidth() {
        return edges[RIGHT] - edges[LEFT];
    }

    public float getHeight() {
        return edges[BOTTOM] - edges[TOP];
    }

    public float getCenterX() {
        return (edges[LEFT] + edges[RIGHT]) / 2;
    }

    public float getCenterY() {
        return (edges[TOP] + edges[BOTTOM]) / 2;
    }

    public RectF getRectF() {
        // A new RectF on each call, so callers can change it without touching the edges.
        return new RectF(edges[LEFT], edges[TOP], edges[RIGHT], edges[BOTTOM]);
    }

    public void setRectF(RectF rectF) {
        // The edges are copied as given, with no clamping, ordering or listener call.
        System.arraycopy(new float[]{rectF.left, rectF.top, rectF.right, rectF.bottom}, 0, edges, 0, 4);
    }

    public float[] getOneLines() {
        return getLines(one);
    }

    public float[] getTwoLines() {
        return getLines(two);
    }

    /**
     * The held edges as drawLines segments: a vertical edge from top to bottom, a horizontal one
     * from left to right. Null while the finger is up.
     */
    private float[] getLines(Finger finger) {
        if (finger.id == NONE) {
            return null;
        }
        // Eight floats fit one vertical and one horizontal segment, and copyOf trims to what is
        // held. In THREEPOINT with u = 100, a finger on RIGHT and BOTTOM gives 200,0,200,100 then
        // 100,100,200,100.
        float[] lines = new float[8];
        int count = 0;
        if (finger.vertical != NONE) {
            float x = edges[finger.vertical];
            System.arraycopy(new float[]{x, edges[TOP], x, edges[BOTTOM]}, 0, lines, count, 4);
            count += 4;
        }
        if (finger.horizontal != NONE) {
            float y = edges[finger.horizontal];
            System.arraycopy(new float[]{edges[LEFT], y, edges[RIGHT], y}, 0, lines, count, 4);
            count += 4;
        }
        return Arrays.copyOf(lines, count);
    }
}
