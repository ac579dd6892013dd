/*
 * assistActivity attaches a global layout listener to the first child of the activity's content
 * frame. On each layout pass it compares the window's visible bottom with the root view height.
 * When the gap is over a quarter of the root, it sets the child's height to the visible bottom;
 * otherwise it restores MATCH_PARENT. It must be called after setContentView, since the
 * constructor reads that child.
 */
package cn.evsafen.app.common.event;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Under a transparent status bar the window does not resize for the soft keyboard; this shrinks
 * the content to the visible part of the window so inputs at the bottom stay above the keyboard.
 */
public class KeyBoardToUiUp {

    private final View childOfContent;
    /**
     * Starts at 0, so the first layout with a positive visible bottom always applies a height.
     */
    private int usableHeightPrevious;
    private final ViewGroup.LayoutParams layoutParams;

    public static void assistActivity(Activity activity) {
        // The instance stays reachable only through the listener it registers.
        new KeyBoardToUiUp(activity);
    }

    private KeyBoardToUiUp(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        layoutParams = childOfContent.getLayoutParams();
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // Skipping unchanged heights matters because requestLayout causes another global layout
        // pass, which would otherwise resize again and again.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root 1920, visible bottom 1100, difference 820 > 480, so the keyboard is up
            // and the height becomes 1100; visible bottom 1776 gives 144 < 480, so the height goes
            // back to full.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // keyboard shown
                layoutParams.height = usableHeightNow;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
