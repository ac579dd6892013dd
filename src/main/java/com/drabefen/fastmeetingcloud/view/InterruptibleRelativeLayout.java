/*
 * A RelativeLayout that stops passing touch events on while its flag is set.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可拦截触摸事件的 RelativeLayout：拦截时子控件收不到任何触摸
 */
public class InterruptibleRelativeLayout extends RelativeLayout {

    private boolean interruptEvent = false;

    public InterruptibleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterruptEvent(boolean interruptEvent) {
        this.interruptEvent = interruptEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With the flag set, super is never called, so no child gets the event and the parent is
        // told it went unconsumed. A gesture that is already under way loses its later moves and
        // its up event.
        return !interruptEvent && super.dispatchTouchEvent(ev);
    }
}
