/*
 * Runs an auto-advancing pager on top of a RecyclerView. A PagerSnapHelper snaps scrolling to
 * whole items. A posted Runnable scrolls to the next item every INTERVAL ms and wraps to 0 after
 * the last. Attaching to a window starts the timer and detaching stops it. A touch-down pauses it,
 * and a release or cancel restarts the full wait.
 */
package cn.evsafen.app.common.widget.looperRecyclerView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A list shown one page at a time that turns to the next page every few seconds, back to the first
 * after the last, while it is on screen and not touched.
 */
public class LooperPageRecyclerView extends RecyclerView {

    /**
     * Time between page turns, in milliseconds.
     */
    private static final long INTERVAL = 4000;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            // An absent adapter counts as 0 items. With 0 or 1 items nothing scrolls, but the task
            // still reschedules itself.
            int count = getAdapter() != null ? getAdapter().getItemCount() : 0;
            if (count > 1) {
                // Example: with 5 items on page 4, (4 + 1) % 5 is 0, so the list scrolls back to
                // the first page.
                smoothScrollToPosition((getCurrentPosition() + 1) % count);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public LooperPageRecyclerView(Context context) {
        this(context, null);
    }

    public LooperPageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Snapping makes each fling or page turn settle on a single item.
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    /**
     * The page most in view; 0 before layout.
     */
    public int getCurrentPosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            // A fully visible item is preferred; mid-scroll there may be none, and the first
            // partly visible item is used instead.
            int position = ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
            if (position == NO_POSITION) {
                position = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
            }
            // NO_POSITION (-1), for example before layout or with no items, becomes 0. Layout
            // managers other than LinearLayoutManager also report 0.
            return Math.max(position, 0);
        }
        return 0;
    }

    public void startLoop() {
        // Pending posts are removed first, so repeated calls never stack timers and the first turn
        // always comes a full INTERVAL later.
        removeCallbacks(turnPage);
        postDelayed(turnPage, INTERVAL);
    }

    public void stopLoop() {
        removeCallbacks(turnPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer is stopped before detaching so the Runnable does not keep running while the
        // view is off screen.
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // dispatchTouchEvent sees every touch even when a child handles it, so pausing works over
        // any item.
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }
}
