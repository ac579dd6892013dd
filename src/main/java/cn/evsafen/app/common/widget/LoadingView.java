/*
 * Plays a looping three-image loading animation inside a FrameLayout sized to its first child.
 * onMeasure records the view size and parks the images before the loop starts. Half a second after
 * construction, begin runs the first cycle, and start chains each later cycle through end
 * listeners on ValueAnimators that animator builds from a direction code. Each cycle slides image
 * 1 down out of view, image 2 in from above and out to the left, and image 3 in from above and out
 * to the right. reset then parks all three above the view, and the loop repeats until stop sets
 * isStop.
 */
package cn.evsafen.app.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.evsafen.app.R;

public class LoadingView extends FrameLayout {

    private ImageView ivLoading1;
    private ImageView ivLoading2;
    private ImageView ivLoading3;

    /**
     * Milliseconds per animation frame. animator multiplies frame counts by speed, so a 7-frame
     * run lasts 210 ms and a 6-frame delay lasts 180 ms.
     */
    private static final int TIME_OF_FRAME = 30;
    private int speed = TIME_OF_FRAME;
    /**
     * Direction codes for animator: the first two move along Y, the last two along X.
     */
    private static final int TOP_TO_CENTER = 1;
    private static final int CENTER_TO_BOTTOM = 2;
    private static final int CENTER_TO_LEFT = 3;
    private static final int CENTER_TO_RIGHT = 4;

    /**
     * Travel distances for every animation, refreshed on each measure pass. While they are still 0
     * before the first measure, every move would go from 0 to 0.
     */
    private int viewHeight;
    private int viewWidth;

    /**
     * Set by stop and never cleared in this class. It is checked only at the end of a cycle, so
     * the cycle in progress always finishes.
     */
    private boolean isStop;

    /**
     * Set when begin runs; from then on onMeasure leaves the translations to the animators.
     */
    private boolean isStarted;

    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated content becomes child views here; onMeasure sizes this view from the first
        // of them, and initView looks the three images up in it.
        inflate(context, R.layout.common_loading_view, this);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = 0;
        int h = 0;

        // With no children, w and h stay 0, so resolveSize yields 0 unless the parent demands an
        // exact size.
        final int count = getChildCount();

        if (count > 0) {
            View childAt = getChildAt(0);
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            w = childAt.getMeasuredWidth();
            h = childAt.getMeasuredHeight();
        }

        w = resolveSize(w, widthMeasureSpec);
        h = resolveSize(h, heightMeasureSpec);

        setMeasuredDimension(w, h);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // The first image starts centred, and the other two wait one view height above. Once the
        // loop has begun the animators own the translations.
        if (!isStarted) {
            ivLoading1.setTranslationX(0);
            ivLoading1.setTranslationY(0);

            resetTranslation(ivLoading2);
            resetTranslation(ivLoading3);
        }

    }

    private void initView() {
        ivLoading1 = (ImageView) findViewById(R.id.iv_loading1);
        ivLoading2 = (ImageView) findViewById(R.id.iv_loading2);
        ivLoading3 = (ImageView) findViewById(R.id.iv_loading3);
        // begin runs 500 ms later on the UI thread. animator reads viewWidth and viewHeight only
        // when each animation is built, so the sizes used are those measured by then.
        postDelayed(LoadingView.this::begin, 500);
    }

    /**
     * First cycle, where image 1 starts centred and only moves down: image 1 moves during 0–210 ms
     * and image 2 drops during 180–390 ms. When image 2 lands, it leaves to the left while image 3
     * drops with the same 180 ms offset. Image 3 then leaves to the right, after which reset runs
     * and, unless stopped, start runs.
     */
    private void begin() {
        isStarted = true;
        animator(CENTER_TO_BOTTOM, 7, 0, ivLoading1, null);
        animator(TOP_TO_CENTER, 7, 6, ivLoading2, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator(CENTER_TO_LEFT, 7, 6, ivLoading2, null);
                animator(TOP_TO_CENTER, 7, 6, ivLoading3, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator(CENTER_TO_RIGHT, 7, 6, ivLoading3, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                reset();
                                if (!isStop) {
                                    start();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Later cycles begin with reset having left all three images above the view, so image 1 first
     * drops to the centre before the same sequence as begin follows. The last end listener calls
     * start again.
     */
    private void start() {
        animator(TOP_TO_CENTER, 7, 0, ivLoading1, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator(CENTER_TO_BOTTOM, 7, 6, ivLoading1, null);
                animator(TOP_TO_CENTER, 7, 6, ivLoading2, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator(CENTER_TO_LEFT, 7, 6, ivLoading2, null);
                        animator(TOP_TO_CENTER, 7, 6, ivLoading3, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animator(CENTER_TO_RIGHT, 7, 6, ivLoading3, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        reset();
                                        if (!isStop) {
                                            start();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Takes effect when the current cycle's last animation ends; animators already running are not
     * cancelled.
     */
    public void stop() {
        isStop = true;
    }

    /**
     * 脱离窗口时停止动画循环。
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * Moves all three images one view height above the view, which is where every TOP_TO_CENTER
     * animation starts.
     */
    private void reset() {
        resetTranslation(ivLoading1);
        resetTranslation(ivLoading2);
        resetTranslation(ivLoading3);
    }

    private void resetTranslation(View view) {
        view.setTranslationX(0);
        view.setTranslationY(-viewHeight);
    }

    /**
     * Builds and starts one ValueAnimator that moves targetView between the positions chosen by
     * orientation, running runFrame frames after a delay of delayFrame frames. For example, with
     * viewHeight 100, TOP_TO_CENTER animates translationY from -100 to 0 over 210 ms. An unknown
     * orientation leaves start and end at 0, so the view does not move.
     */
    private void animator(int orientation, int runFrame, int delayFrame, View targetView, @Nullable Animator.AnimatorListener animatorListener) {

        int start = 0, end = 0;

        switch (orientation) {
            case TOP_TO_CENTER:
                start = -viewHeight;
                end = 0;
                break;
            case CENTER_TO_BOTTOM:
                start = 0;
                end = viewHeight;
                break;
            case CENTER_TO_LEFT:
                start = 0;
                end = -viewWidth;
                break;
            case CENTER_TO_RIGHT:
                start = 0;
                end = viewWidth;
                break;

        }

        ValueAnimator animator;
        animator = ValueAnimator.ofInt(start, end);
        // Sizes are captured when the animator is built, so a later resize does not change an
        // animation already running.
        animator.setDuration(speed * runFrame);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            if (orientation == TOP_TO_CENTER || orientation == CENTER_TO_BOTTOM) {
                targetView.setTranslationY(value);
            } else {
                targetView.setTranslationX(value);
            }
        });
        animator.setStartDelay(speed * delayFrame);
        // Attached before start, so the listener's onAnimationEnd is where the next step of the
        // loop gets chained.
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }
}
