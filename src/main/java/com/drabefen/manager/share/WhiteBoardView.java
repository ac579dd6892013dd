/*
 * Draws the attached whiteboard on each frame by handing WhiteBoardOperation.onDraw the canvas, a
 * reset matrix and the view's current bounds, and draws nothing while no board is set. It also
 * holds the page and click callbacks that the touch-handling subclass invokes.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示一个白板（背景与全部图形），由 {@link WhiteBoardOperation} 负责绘制
 */
public class WhiteBoardView extends View {

    /**
     * 翻页与点击的回调
     */
    public interface ChangePageCallback {
        void onClick(android.view.MotionEvent event);

        void nextPage(long wbid);

        void backPage(long wbid);
    }

    protected WhiteBoard whiteBoard;
    protected final List<ChangePageCallback> changePageCallbacks = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    private final Rect viewRect = new Rect();

    public WhiteBoardView(Context context) {
        super(context);
    }

    public void setWhiteBoard(WhiteBoard whiteBoard) {
        this.whiteBoard = whiteBoard;
        // Redraws at once so the view shows the newly attached board.
        invalidate();
    }

    public void addChangePageCallback(ChangePageCallback callback) {
        // Null and already registered callbacks are skipped, so each callback gets one call per
        // event.
        if (callback != null && !changePageCallbacks.contains(callback)) {
            changePageCallbacks.add(callback);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (whiteBoard != null) {
            viewRect.set(0, 0, getWidth(), getHeight());
            // Reset on every frame so no transform from an earlier draw carries over.
            matrix.reset();
            WhiteBoardOperation.onDraw(whiteBoard, canvas, matrix, viewRect);
        }
    }
}
