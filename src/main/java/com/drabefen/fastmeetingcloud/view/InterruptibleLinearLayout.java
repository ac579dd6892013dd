/*
 * A LinearLayout whose touch dispatch can be switched off with a flag.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 可拦截触摸事件的 LinearLayout：拦截时子控件收不到任何触摸
 */
public class InterruptibleLinearLayout extends LinearLayout {

    private boolean interruptEvent = false;

    public InterruptibleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterruptEvent(boolean interruptEvent) {
        this.interruptEvent = interruptEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the flag is set, && skips super, so neither this layout nor any child sees the
        // event, and false tells the parent it was not consumed. Turning the flag on during a
        // gesture drops the rest of that gesture, up event included.
        return !interruptEvent && super.dispatchTouchEvent(ev);
    }
}
