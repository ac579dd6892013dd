/*
 * A small rounded red label with white text that sits over a target view. When built, it takes the
 * target's slot in its parent, wraps the target in a new FrameLayout in that slot, and places
 * itself in the container's top-end corner. show and hide only toggle its visibility. The target
 * must already have a ViewGroup parent when the badge is created.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标（如未读消息数），贴在目标控件的一角
 */
public class BadgeView extends TextView {

    /** 右上角 */
    public static final int POSITION_TOP_RIGHT = 2;

    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // 4dp of horizontal padding, and a corner radius of twice that. For example, at density
        // 3.0 the padding is 12px and the radius 24px, which gives short labels a pill shape.
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(pad * 2);
        setBackground(background);
        attachTo(target);
    }

    /**
     * 把目标控件放入一个 FrameLayout 中，角标盖在目标控件上
     */
    private void attachTo(View target) {
        ViewParent parent = target.getParent();
        // Without a ViewGroup parent, the badge is not added anywhere and never appears on screen.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        // The index and layout params are read before removal, so the container goes into the same
        // position with the target's original size rules.
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        group.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.setId(target.getId() == View.NO_ID ? View.NO_ID : View.generateViewId());
        group.addView(container, index, targetParams);
        // The target fills the container. The badge is added after it, so it draws on top.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * 角标位置；目前按右上角显示
     */
    public void setBadgePosition(int badgePosition) {
        this.badgePosition = badgePosition;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE also frees the space the badge took in the container.
        setVisibility(View.GONE);
    }
}
