/*
 * Plays a two-step fill animation: a circle grows from a point until it covers the view, then a
 * rectangle shrinks from the view's full bounds to a target rectangle. Both steps last 400 ms and
 * run one after the other in a single AnimatorSet. One optional listener is told when each step
 * starts and ends. ObjectAnimator drives the radius and rectF properties through their public
 * setters, and onDraw paints whichever shapes are currently set, in the single paint color.
 */
package org.calbetec.ruler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class RippleAnimView extends View {
    private AnimatorSet animatorRipple;
    private Paint paint;
    private RectF rectF;
    private float radius = 0, cy = 0, cx;
    private final int DURATION_RIPPLE = 400;
    private AnimatorListener animatorListener;

    public RippleAnimView(Context context) {
        super(context);
        init(context);
    }

    public RippleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RippleAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the fill for both the circle and the rectangle; call it before animating, because init
     * sets only antialiasing and fill style.
     */
    public void setMainColor(int color) {
        paint.setColor(color);
    }

    public void RippleAnimation(@NonNull Point point, @NonNull RectF rectEnd) {
        // A running sequence is ended first, which jumps it to its final state and fires its end
        // callbacks before the new one begins.
        if (animatorRipple != null && animatorRipple.isRunning()) {
            animatorRipple.end();
        }
        this.cx = point.x;
        this.cy = point.y;
        float rx, ry;
        // rx and ry are the distances to the farther edges, so the circle's final radius reaches
        // the farthest corner. Example: in a 400 by 300 view, a tap at (100, 50) gives rx 300, ry
        // 250 and a radius near 390.5.
        if (cx > getWidth() / 2.0f) {
            rx = cx;
        } else {
            rx = getWidth() - cx;
        }
        if (cy > getHeight() / 2.0f) {
            ry = cy;
        } else {
            ry = getHeight() - cy;
        }
        // Both shapes are cleared so nothing from the previous run is drawn before the new circle
        // grows.
        radius = 0f;
        rectF = null;

        ObjectAnimator radiusAnimation = ObjectAnimator.ofFloat(this, "radius", 0, (float) Math.sqrt(Math.pow(rx, 2) + Math.pow(ry, 2)));
        radiusAnimation.addListener(
                new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (animatorListener != null) {
                            animatorListener.onRippleStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (animatorListener != null) {
                            animatorListener.onRippleEnd();
                        }
                    }
                }
        );
        radiusAnimation.setInterpolator(new AccelerateInterpolator());
        radiusAnimation.setDuration(DURATION_RIPPLE);

        // Interpolates each edge linearly: at fraction 0.5, a left edge going from 0 to 100 gives
        // 50. A new RectF is returned for every frame.
        TypeEvaluator<RectF> rectEvaluator = new TypeEvaluator<RectF>() {
            @Override
            public RectF evaluate(float fraction, RectF startValue, RectF endValue) {
                return new RectF(
                        interpolate(startValue.left, endValue.left, fraction),
                        interpolate(startValue.top, endValue.top, fraction),
                        interpolate(startValue.right, endValue.right, fraction),
                        interpolate(startValue.bottom, endValue.bottom, fraction));
            }

            public float interpolate(float start, float end, float fraction) {
                return start + (end - start) * fraction;
            }
        };
        // The start rectangle uses the size at call time, so calling before layout gives a
        // zero-size start.
        final RectF rectStart = new RectF(0, 0, getWidth(), getHeight());
        ObjectAnimator rectangleAnimation = ObjectAnimator.ofObject(this, "rectF", rectEvaluator, rectStart, rectEnd);
        rectangleAnimation.addListener(
                new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Clearing the radius when the rectangle step starts removes the
                        // full-screen circle, leaving only the shrinking rectangle visible.
                        radius = 0;
                        if (animatorListener != null) {
                            animatorListener.onRectangleStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (animatorListener != null) {
                            animatorListener.onRectangleEnd();
                        }
                    }
                }
        );
        rectangleAnimation.setInterpolator(new DecelerateInterpolator());
        rectangleAnimation.setDuration(DURATION_RIPPLE);

        animatorRipple = new AnimatorSet();
        // playSequentially makes the rectangle step wait for the circle step, so callbacks arrive
        // as ripple start, ripple end, rectangle start, rectangle end.
        animatorRipple.playSequentially(radiusAnimation, rectangleAnimation);
        animatorRipple.start();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
        invalidate();
    }
    @Override
    public void onDraw(Canvas canvas ) {
        // The circle is skipped at radius 0 and the rectangle while it is null, so an idle view
        // draws nothing.
        if (radius > 0) {
            canvas.drawCircle(cx, cy, radius, paint);
        }
        if (rectF != null) {
            canvas.drawRect(rectF, paint);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public interface AnimatorListener {
        void onRippleStart();

        void onRippleEnd();

        void onRectangleStart();

        void onRectangleEnd();
    }

    /**
     * No-op base so that listeners can override only the callbacks they need.
     */
    public abstract static class AnimatorListenerAdapter implements AnimatorListener {
        @Override
        public void onRippleStart() {

        }

        @Override
        public void onRippleEnd() {

        }

        @Override
        public void onRectangleStart() {

        }

        @Override
        public void onRectangleEnd() {

        }
    }

    /**
     * Keeps only one listener; a second call replaces the first, and null removes it.
     */
    public void addListener(AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }
}
