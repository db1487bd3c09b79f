/*
 * Container that shows or hides itself with a circular reveal drawn by a full-size child view.
 * setVisible passes a touch point to that child, which grows a filled circle from the point until
 * it covers the farthest corner. It then switches the container's own state: showing ends with a
 * blue background and the circle view hidden, and hiding makes the container itself invisible.
 */
package org.calbetec.ruler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RelativeLayoutEx extends RelativeLayout {
    private Anim anim;

    public RelativeLayoutEx(Context context) {
        super(context);
        init(context);
    }

    public RelativeLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RelativeLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The overlay is added as a child that matches the parent, so the circle can span the whole
     * container.
     */
    private void init(Context context) {
        anim = new Anim(context);
        addView(anim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVisible(float cx, float cy, boolean value) {
        if (anim != null) {
            anim.setVisible(cx, cy, value);
        }
    }

    /**
     * Overlay whose radius property ObjectAnimator drives through setRadius; renaming that setter
     * would break the animation.
     */
    class Anim extends View {
        private ObjectAnimator animator;
        private Paint paint;
        private float radius = 1f, cy = 0, cx;
        int colorVisible, colorInvisible;

        public Anim(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            colorVisible = ContextCompat.getColor(context, R.color.blue);
            colorInvisible = Color.WHITE;
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(colorVisible);
            paint.setStyle(Paint.Style.FILL);
        }

        public void setVisible(float cx, float cy, final boolean value) {
            // Ending a running reveal first jumps it to its final state and fires its end
            // listener, so the previous show or hide finishes before the new one starts.
            if (animator != null && animator.isRunning()) {
                animator.end();
            }
            this.cx = cx;
            this.cy = cy;
            float rx, ry;
            // rx and ry are the distances to the farther vertical and horizontal edges, so the
            // final radius reaches the farthest corner. Example: a 100 by 200 view touched at (30,
            // 150) gives rx 70, ry 150 and a radius near 165.5.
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
            radius = 1f;
            setVisibility(VISIBLE);
            // Showing draws the circle in the visible color; hiding draws white over the content.
            paint.setColor(value ? colorVisible : colorInvisible);
            animator = ObjectAnimator.ofFloat(this, "radius", 0, (float) Math.sqrt(Math.pow(rx, 2) + Math.pow(ry, 2)));
            animator.setDuration(400);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (value) {
                        RelativeLayoutEx.this.setBackgroundColor(Color.TRANSPARENT);
                        RelativeLayoutEx.this.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (value) {
                        Anim.this.setVisibility(INVISIBLE);
                        RelativeLayoutEx.this.setBackgroundColor(colorVisible);
                    } else {
                        RelativeLayoutEx.this.setVisibility(INVISIBLE);
                    }
                }
            });
            animator.start();

        }

        public void setRadius(float radius) {
            this.radius = radius;
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.drawCircle(cx, cy, radius, paint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
