/*
 * Draws one dot per page in a centred row and fills the dot of the current page.
 * setupWithRecyclerView works out the page from the list's scroll offset divided by its visible
 * size. updateItemCount sets how many dots to draw and keeps the current index in range. onMeasure
 * and onDraw use the same row width, so the row fits the measured size.
 */
package cn.evsafen.app.common.widget.looperRecyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import cn.evsafen.app.R;

/**
 * A row of dots, one per page of a paged RecyclerView, the current page's dot filled.
 */
public class RecyclerViewCircleIndicator extends View {

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, 3dp.
     */
    private final float radius;
    /**
     * Space between neighbouring dots in pixels, 8dp.
     */
    private final float gap;
    private int itemCount;
    private int current;

    public RecyclerViewCircleIndicator(Context context) {
        this(context, null);
    }

    public RecyclerViewCircleIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
        normalPaint.setColor(ContextCompat.getColor(context, R.color.common_indicator_normal));
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.common_indicator_selected));
    }

    /**
     * Follows the list's scrolling; orientation is the list's (LinearLayoutManager.HORIZONTAL or
     * VERTICAL).
     */
    public void setupWithRecyclerView(final int orientation, RecyclerView recyclerView) {
        // The listener is added and never removed, so calling this again adds another listener.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // The offset is in pixels, and the page is estimated by assuming every page is
                // exactly as wide (or tall) as the list.
                int page = orientation == LinearLayoutManager.HORIZONTAL
                        ? rv.computeHorizontalScrollOffset() : rv.computeVerticalScrollOffset();
                int size = orientation == LinearLayoutManager.HORIZONTAL ? rv.getWidth() : rv.getHeight();
                // A list not yet laid out has size 0, and it is skipped to avoid dividing by zero.
                if (size > 0) {
                    // Math.round rounds halves up. Example: offset 1500 and width 1000 give 1.5,
                    // so page 2; offset 1400 gives page 1. The result is not capped by itemCount.
                    setCurrent(Math.round((float) page / size));
                }
            }
        });
    }

    public void updateItemCount(int itemCount) {
        this.itemCount = itemCount;
        // Pulls current back to the last index; with 0 items it becomes 0.
        setCurrent(Math.min(current, Math.max(itemCount - 1, 0)));
        // The row width depends on itemCount, so the view is measured again.
        requestLayout();
    }

    public int getCurrent() {
        return current;
    }

    /**
     * Redraws only when the page actually changes, since onScrolled fires on every scroll step.
     */
    private void setCurrent(int current) {
        if (this.current != current) {
            this.current = current;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots at density 2 give radius 6 and gap 16, so the row is 3 × 12 + 2 × 16 =
        // 68 px plus padding.
        int width = (int) (itemCount * radius * 2 + Math.max(itemCount - 1, 0) * gap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = itemCount * radius * 2 + Math.max(itemCount - 1, 0) * gap;
        // The row is centred horizontally, and x is the first dot's centre, one radius in from the
        // row's left end.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < itemCount; i++) {
            canvas.drawCircle(x, y, radius, i == current ? selectedPaint : normalPaint);
            x += radius * 2 + gap;
        }
    }
}
