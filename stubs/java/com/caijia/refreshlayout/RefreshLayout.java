/*
 * Stand-in for the refreshlayout library (com.caijia.refreshlayout), which is not served.
 * Written from the app's callers: a pull-down-to-refresh layout around one scrolling child.
 */
package com.caijia.refreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.caijia.refreshlayout.header.ClassicRefreshHeaderView;

/**
 * Holds a header (a ClassicRefreshHeaderView child, or a classic one it adds itself) and one
 * content child. When the content is at its top, pulling down moves both; released past the
 * header's refresh distance it stays open, shows "refreshing" and calls the listener until
 * setRefreshing(false). Without a listener pulling is off.
 */
public class RefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Distances and timing of a header; see ClassicRefreshHeaderView for the defaults. */
    public interface RefreshBehavior {
        int refreshDistance(int headerViewHeight);

        int dragRange(int headerViewHeight);

        boolean onLayoutChild(View headerView, View target);

        int animationDuration(int distance);
    }

    private static final float DRAG_RATE = 0.5f;

    private ClassicRefreshHeaderView header;
    private View target;
    private OnRefreshListener listener;
    private boolean refreshing;
    private int offset;
    private boolean dragging;
    private float downY;
    private float lastY;
    private final int touchSlop;
    private ValueAnimator animator;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * true opens the header at its refresh distance (the listener is not called); false closes it.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            if (header != null) {
                header.setState(ClassicRefreshHeaderView.STATE_REFRESHING);
                animateTo(header.refreshDistance(header.getMeasuredHeight()));
            }
        } else {
            animateTo(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
        if (header == null) {
            header = new ClassicRefreshHeaderView(getContext());
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void findChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof ClassicRefreshHeaderView) {
                header = (ClassicRefreshHeaderView) child;
            } else if (target == null && child != header) {
                target = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (target == null) {
            findChildren();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        if (header != null) {
            measureChild(header, MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (header != null && target != null && header.onLayoutChild(header, target)) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (target != null) {
            target.layout(left, top + offset, left + target.getMeasuredWidth(), top + offset + target.getMeasuredHeight());
        }
        if (header != null) {
            header.layout(left, top + offset - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top + offset);
        }
    }

    private boolean canPull() {
        return isEnabled() && listener != null && header != null && target != null && !refreshing
                && (animator == null || !animator.isRunning());
    }

    /** Starts a drag for a downward move past the touch slop while the content is at its top. */
    private boolean startDragIfPulled(float y) {
        if (!dragging && y - downY > touchSlop && !target.canScrollVertically(-1)) {
            dragging = true;
            lastY = y;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(ev.getY());
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging && !canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfPulled(ev.getY())) {
                    float y = ev.getY();
                    int headerHeight = header.getMeasuredHeight();
                    int range = header.dragRange(headerHeight);
                    int next = Math.max(0, Math.min(range, Math.round(offset + (y - lastY) * DRAG_RATE)));
                    lastY = y;
                    moveTo(next);
                    header.setState(next >= header.refreshDistance(headerHeight)
                            ? ClassicRefreshHeaderView.STATE_RELEASE : ClassicRefreshHeaderView.STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
        }
        return true;
    }

    private void release() {
        int distance = header.refreshDistance(header.getMeasuredHeight());
        if (offset >= distance) {
            refreshing = true;
            header.setState(ClassicRefreshHeaderView.STATE_REFRESHING);
            animateTo(distance);
            listener.onRefresh();
        } else {
            animateTo(0);
        }
    }

    private void moveTo(int newOffset) {
        int delta = newOffset - offset;
        offset = newOffset;
        if (target != null) {
            target.offsetTopAndBottom(delta);
        }
        if (header != null) {
            header.offsetTopAndBottom(delta);
        }
    }

    private void animateTo(int to) {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == to) {
            if (to == 0 && header != null) {
                header.setState(ClassicRefreshHeaderView.STATE_PULL);
            }
            return;
        }
        int duration = header != null ? header.animationDuration(Math.abs(to - offset)) : 250;
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(a -> {
            moveTo((Integer) a.getAnimatedValue());
            if (offset == 0 && !refreshing && header != null) {
                header.setState(ClassicRefreshHeaderView.STATE_PULL);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
