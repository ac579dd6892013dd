/*
 * A title bar built in code, with a back text view at the left, vertically centered, and a title
 * text view centered in the whole bar. Clicks on the back view go to a BackListener, which can be
 * set or replaced at any time. setToolBarHeight moves the content down by the status bar height.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;

/**
 * 带返回按钮和居中标题的标题栏
 */
public class BackToolBar extends RelativeLayout {

    /**
     * Implemented by the screen or dialog that should react when back is tapped.
     */
    public interface BackListener {
        void onBack();
    }

    private final TextView titleTextView;
    private BackListener backListener;

    public BackToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView back = new TextView(context);
        back.setId(R.id.back_imageview);
        back.setText(R.string.back);
        // 12dp converted to pixels by screen density, e.g. 24px at density 2.0. The padding also
        // enlarges the touch area.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        back.setPadding(pad, pad, pad, pad);
        LayoutParams backParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backParams.addRule(CENTER_VERTICAL);
        addView(back, backParams);
        titleTextView = new TextView(context);
        titleTextView.setId(R.id.title_textview);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is centered in the whole bar, not in the space to the right of the back view,
        // so its position does not depend on the width of the back text.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleTextView, titleParams);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction still works.
                // With none set, a tap does nothing.
                if (backListener != null) {
                    backListener.onBack();
                }
            }
        });
    }

    public void setTitleTextView(String title) {
        titleTextView.setText(title);
    }

    public void setBackListener(BackListener listener) {
        this.backListener = listener;
    }

    /**
     * 顶部留出状态栏的高度（全屏对话框中使用）
     */
    public void setToolBarHeight() {
        // Only the top padding is replaced. Calling this again sets the same value rather than
        // adding to it.
        setPadding(getPaddingLeft(), ScreenUtils.getStatusBarHeight(), getPaddingRight(), getPaddingBottom());
    }
}
