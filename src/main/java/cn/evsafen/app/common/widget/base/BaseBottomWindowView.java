/*
 * Builds a dialog pinned to the bottom of the screen and sized to the full width. The constructor
 * creates an empty frame as the content view, and subclasses add their views to it. The window's
 * height comes from the given params, and the window resizes when the soft keyboard opens.
 */
package cn.evsafen.app.common.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.evsafen.app.R;

/**
 * A window that rises from the bottom of the screen, full width. Subclasses inflate their views
 * into contentContainer.
 */
public class BaseBottomWindowView extends Dialog {

    protected Context context;
    /**
     * Root of the dialog's content; subclasses add their own views to it.
     */
    protected FrameLayout contentContainer;

    public BaseBottomWindowView(Context context) {
        this(context, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param params how contentContainer sits in the window
     */
    public BaseBottomWindowView(Context context, FrameLayout.LayoutParams params) {
        // The Dialog_full style is applied before the content view is set.
        super(context, R.style.Dialog_full);
        this.context = context;
        contentContainer = new FrameLayout(context);
        contentContainer.setBackgroundResource(R.color.common_window_background);
        // The params lay the frame out in the dialog's content area, so their height also decides
        // how tall the content is.
        setContentView(contentContainer, params);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The width always fills the screen, and the height is the container's. With the
            // default WRAP_CONTENT the window is only as tall as its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
            window.setWindowAnimations(R.style.common_bottom_window_animation);
            // ADJUST_RESIZE shrinks the window when the keyboard appears, so input fields inside
            // it stay visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
