/*
 * Shared Robolectric base for the tests. It gives each test its own Settings instance, a Canvas
 * that records draw calls instead of pixels, a builder for multi-pointer MotionEvents, and a
 * looper advance for animations.
 */
package org.calbetec.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public abstract class RulerTestBase {
    protected Context context;

    /**
     * Settings keeps its first instance for good; each test gets one of its own application.
     */
    @Before
    public void freshSettings() throws Exception {
        Field instance = Settings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static field null, the next getInstance builds an instance for this test's
        // application. The field is found by its name as a string, so renaming it breaks every
        // test here.
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * What the view draws: each text as a String, each drawLines array, each circle's radius.
     */
    static List<Object> draw(View view) {
        final List<Object> drawn = new ArrayList<>();
        // Only the drawText form with a String and the drawLines and drawCircle calls below are
        // recorded, in call order, so tests can index the list. Other draw calls are not recorded.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawLines(float[] pts, Paint paint) {
                drawn.add(pts);
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.add(radius);
            }
        });
        return drawn;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (Object item : draw(view)) {
            if (item instanceof String) {
                texts.add((String) item);
            }
        }
        return texts;
    }

    /**
     * A touch event with the pointers 0, 1, … at the given x, y pairs; pointer actions act on the
     * last one.
     */
    static MotionEvent touch(int action, float... xy) {
        // Pointer ids equal their indexes, 0 to count − 1; an odd trailing value is dropped by the
        // integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // ACTION_POINTER_DOWN with three pairs gets pointer index 2 in its action bits, so the
            // newest pointer is the one landing or lifting.
            action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static void runAnimations() {
        // Two seconds of looper time lets the ripple and reveal animations in these tests run to
        // their end.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }
}
