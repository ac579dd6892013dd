/*
 * Supplies the refresh header used with RefreshLayout, reusing the classic header view and
 * answering the layout's questions about distances and animation time. Both refreshDistance and
 * dragRange add the same top offset, 48dp plus the status bar height, to the header height.
 * animationDuration converts a pixel distance to dp before scaling it.
 */
package cn.evsafen.app.common.widget.refresh;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.util.AttributeSet;
import android.view.View;

import cn.evsafen.app.common.util.DeviceUtil;
import cn.evsafen.app.common.util.StatusBarUtil;

import com.caijia.refreshlayout.RefreshLayout;
import com.caijia.refreshlayout.header.ClassicRefreshHeaderView;

public class HomeRefreshHeader extends ClassicRefreshHeaderView implements RefreshLayout.RefreshBehavior {

    public HomeRefreshHeader(@NonNull Context context) {
        this(context, null);
    }

    public HomeRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int refreshDistance(int headerViewHeight) {
        // Example at density 3 with a 72px status bar and a 150px header: the top offset is 144 +
        // 72 = 216, so the refresh distance is 366px.
        return getRefreshTopHeight() + headerViewHeight;
    }

    /**
     * Recomputed on every call rather than cached; returns 48dp converted to pixels through
     * DeviceUtil plus the status bar height.
     */
    private int getRefreshTopHeight() {
        int statusHeight = 0;
        // Below KitKat the status bar height stays 0 and only the 48dp offset counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = StatusBarUtil.getStatusBarHeight(getContext());
        }
        return DeviceUtil.dpToPx(getContext(), 48.0F) + statusHeight;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int dragRange(int headerViewHeight) {
        // Same example: 150 * 2 + 216 = 516px, so the drag range is one header height beyond the
        // refresh distance.
        return headerViewHeight * 2 + getRefreshTopHeight();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onLayoutChild(View headerView, View target) {
        return false;
    }

    @Override
    public int animationDuration(int distance) {
        // Example: 366px at density 3 becomes 122dp, giving 366; the result grows linearly with
        // the distance in dp.
        return pxToDp(distance) * 3;
    }

    private int pxToDp(@Px int value) {
        // Rounds up, so any nonzero distance maps to at least 1dp; 100px at density 3 gives
        // ceil(33.3) = 34.
        return (int) Math.ceil((float) value / getResources().getDisplayMetrics().density);
    }

}
