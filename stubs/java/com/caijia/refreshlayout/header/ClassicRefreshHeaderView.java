/*
 * Stand-in for the refreshlayout library (com.caijia.refreshlayout.header), which is not served.
 * Written from the app's callers: the header a RefreshLayout shows above its content when pulled.
 */
package com.caijia.refreshlayout.header;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caijia.refreshlayout.RefreshLayout;

/**
 * A spinner and a line of text: "pull down", "release" or "refreshing".
 */
public class ClassicRefreshHeaderView extends LinearLayout implements RefreshLayout.RefreshBehavior {

    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;

    private static final String[] STATE_TEXTS = {"下拉刷新", "释放立即刷新", "正在刷新…"};

    private final ProgressBar progressBar;
    private final TextView textView;

    public ClassicRefreshHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public ClassicRefreshHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicRefreshHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics()));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(0xFF999999);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setPadding(progressBar.getPaddingLeft() + 16, 0, 0, 0);
        addView(textView);
        setState(STATE_PULL);
    }

    /** Shows one of STATE_PULL, STATE_RELEASE, STATE_REFRESHING. */
    public void setState(int state) {
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        textView.setText(STATE_TEXTS[state]);
    }

    /** Pulled this far (from the top of the content), the header refreshes on release. */
    @Override
    public int refreshDistance(int headerViewHeight) {
        return headerViewHeight;
    }

    /** The content can be pulled down at most this far. */
    @Override
    public int dragRange(int headerViewHeight) {
        return headerViewHeight * 2;
    }

    /** True when this header laid out itself and the content; false keeps the default layout. */
    @Override
    public boolean onLayoutChild(View headerView, View target) {
        return false;
    }

    /** Milliseconds for the content to travel the given distance back or to the refresh point. */
    @Override
    public int animationDuration(int distance) {
        return 250;
    }
}
