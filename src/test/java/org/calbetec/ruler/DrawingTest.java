/*
 * Checks the geometry drawn by RulerView, RelativeLayoutEx and RippleAnimView through the recorded
 * draw calls of the base class, not through pixels.
 */
package org.calbetec.ruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DrawingTest extends RulerTestBase {

    @Test
    public void bottomTicksAndGridEndOnTheBottomEdge() {
        Settings.getInstance(context).setShowGrid(true);
        RulerView rulerView = new RulerView(context);
        rulerView.changeMode(EMode.ONEPOINT);
        // The expectations below assume a portrait display, and this fails first if the emulated
        // screen is not one.
        float height = Utils.getDisplaySize(context).y;
        assertTrue(height > Utils.getDisplaySize(context).x);
        // Grid: horizontal, vertical; top ruler: short, long; bottom ruler: short, long.
        List<Object> lines = draw(rulerView);
        for (int i : new int[]{1, 4, 5}) {
            float[] segments = (float[]) lines.get(i);
            for (int s = 0; s < segments.length; s += 4) {
                // Segments on y = 0 at both ends are skipped. Every other segment of the vertical
                // grid and both bottom-ruler sets must end at the screen height.
                if (segments[s + 1] != 0 || segments[s + 3] != 0) {
                    assertEquals(height, segments[s + 3], 0.001f);
                }
            }
        }
        float[] bottomLong = (float[]) lines.get(5);
        assertEquals(Utils.dp2px(context, 25), bottomLong[3] - bottomLong[1], 0.001f);
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void revealCirclesGrowToTheFarCorner() {
        RelativeLayoutEx panel = new RelativeLayoutEx(context);
        layout(panel, 300, 50);
        // A 300 by 50 panel revealed from 10,10 has its far corner at 300,50, so the final radius
        // is hypot(290, 40) ≈ 292.7.
        panel.setVisible(10, 10, false);
        runAnimations();
        assertEquals((float) Math.hypot(290, 40), (Float) draw(panel.getChildAt(0)).get(0), 0.01f);

        final RippleAnimView ripple = new RippleAnimView(context);
        layout(ripple, 300, 400);
        final List<Object> atRippleEnd = new ArrayList<>();
        ripple.addListener(new RippleAnimView.AnimatorListenerAdapter() {
            @Override
            public void onRippleEnd() {
                // The drawing is captured at onRippleEnd, before the rectangle phase. From 10,10
                // in a 300 by 400 view the radius reaches hypot(290, 390) ≈ 486.
                atRippleEnd.addAll(draw(ripple));
            }
        });
        ripple.RippleAnimation(new Point(10, 10), new RectF(0, 0, 10, 10));
        runAnimations();
        assertEquals((float) Math.hypot(290, 390), (Float) atRippleEnd.get(0), 0.01f);
    }
}
