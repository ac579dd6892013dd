/*
 * An abstract dialog base placed by absolute top-left offsets in screen pixels. show(View) shows
 * the dialog first, then waits for the next global layout of the decor view, because the dialog's
 * width and height are only known after layout. It then centers the dialog horizontally just above
 * the view. show(int, int) sets the offsets before showing.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;

/**
 * 可移动位置的dialog，可显示在指定控件的正上方
 */
public abstract class RemovableDialog extends BaseDialog {

    private final static String TAG = "RemovableDialog";

    public RemovableDialog(Context context) {
        super(context);
    }


    /**
     * 将dialog移动到控件正上方居中
     *
     * @param view
     */
    public void updatePosition(View view) {
        // A null view or missing window leaves the position unchanged.
        if (view != null) {
            Window window = this.getWindow();
            if (window != null) {
                // 获取位置在屏幕中的坐标
                int[] locationInScreen = new int[2];
                view.getLocationOnScreen(locationInScreen);

                LogUtil.i(TAG, "locationInScreen[0] = "
                        + locationInScreen[0] + ", locationInScreen[1] = "
                        + locationInScreen[1]);

                // For example, a view at x=300 with width 200 and a decor width of 400 gives
                // 300+100-200=200. A view top of 800 with decor height 250 and status bar 60 gives
                // 490, so the dialog's bottom sits 60 px above the view's top.
                int xposOffset = locationInScreen[0] + view.getWidth() / 2
                        - window.getDecorView().getWidth() / 2;
                int yposOffset = locationInScreen[1]
                        - window.getDecorView().getHeight()
                        - ScreenUtils.getStatusBarHeight();
                updatePosition(xposOffset, yposOffset);
            }
        }
    }

    /**
     * 按左上角偏移量设置dialog位置
     *
     * @param xposOffset
     * @param yposOffset
     */
    public void updatePosition(int xposOffset, int yposOffset) {
        Window window = this.getWindow();
        if (window != null) {
            // START|TOP gravity makes x and y offsets from the top-left corner instead of from the
            // default centered position.
            window.setGravity(Gravity.START | Gravity.TOP);
            WindowManager.LayoutParams layoutParams = window
                    .getAttributes();
            layoutParams.x = xposOffset;
            layoutParams.y = yposOffset;
            window.setAttributes(layoutParams);
        }
    }

    public void show(final View view) {
        // Shown first so the decor view is attached and gets measured before the position is
        // computed.
        show();
        updatePosAfterLayout(view);
    }

    public void show(int xposOffset, int yposOffset) {
        updatePosition(xposOffset, yposOffset);
        show();
    }

    // 布局完成后再根据控件位置更新dialog位置
    private void updatePosAfterLayout(final View view) {
        final Window window = this.getWindow();
        if (window != null) {
            window.getDecorView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The listener removes itself before repositioning, so
                                    // setAttributes' new layout pass does not trigger it again.
                                    window.getDecorView().getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                    RemovableDialog.this.updatePosition(view);
                                }
                            });
        }
    }
}
