/*
 * Turns touches into whiteboard actions on the inherited whiteBoard. One finger draws when canDraw
 * allows and otherwise pans, while a second finger ends any stroke and starts a pinch zoom. The
 * state between events lives in drawing, zooming and the down and last coordinates, and
 * ACTION_DOWN resets it. On lift, a short unmoved touch is reported as onClick to every registered
 * callback. A vertical swipe past the bitmap's top or bottom edge asks those callbacks for the
 * previous or next page.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;

/**
 * 可标注、可缩放的白板：单指在标注状态（或本地用户为主讲人）时画笔或橡皮，否则拖动；
 * 双指缩放；单指轻点回调 onClick；拖到页首/页尾再滑动时翻页
 */
public class MarkZoomWbView extends WhiteBoardView implements View.OnTouchListener {

    /** 点击判定的最大移动距离（像素） */
    private static final int CLICK_SLOP = 6;

    /** 是否处于标注（绘制）状态 */
    public boolean isMark = false;

    private final byte pointWidth;
    private int drawModel = 7;
    private int color = Color.BLACK;

    /**
     * True from a stroke's willDraw until stopDraw, which keeps stopDraw from finishing the same
     * stroke twice.
     */
    private boolean drawing = false;
    private boolean zooming = false;
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;

    public MarkZoomWbView(Context context, int pointWidth) {
        super(context);
        this.pointWidth = (byte) pointWidth;
    }

    public void setDrawModel(int drawModel) {
        this.drawModel = drawModel;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * 结束正在进行的绘制，isCast 为 true 时把这一笔发给远端
     */
    public void stopDraw(boolean isCast) {
        // drawing is cleared even when whiteBoard is null, so a later call cannot finish a stale
        // stroke.
        if (drawing && whiteBoard != null) {
            WhiteBoardOperation.drawed(whiteBoard, drawModel, isCast);
            invalidate();
        }
        drawing = false;
    }

    private boolean canDraw() {
        // 只在标注模式下绘制，且需要主讲或标注权限；否则滑动用于翻页
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Reads the local user at touch-down, so granting or revoking marking takes effect on the
        // next stroke, not in the middle of one.
        return isMark && (localUser.isMainSpeakerDone() || localUser.isWBMarkDone());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (whiteBoard == null) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                zooming = false;
                if (canDraw()) {
                    drawing = true;
                    WhiteBoardOperation.willDraw(whiteBoard, drawModel, color, pointWidth, x, y);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // The half-drawn stroke is closed with isCast false before zooming starts, so
                    // it is not sent to remote users.
                    stopDraw(false);
                    zooming = true;
                    WhiteBoardOperation.setFirstAndSecondPoint(whiteBoard, (int) event.getX(0), (int) event.getY(0),
                            (int) event.getX(1), (int) event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While zooming, a single remaining finger neither pans nor draws; only lastX and
                // lastY follow it until ACTION_UP clears the flag.
                if (zooming && event.getPointerCount() >= 2) {
                    WhiteBoardOperation.zoomByTwoFinger(whiteBoard, (int) event.getX(0), (int) event.getY(0),
                            (int) event.getX(1), (int) event.getY(1));
                } else if (drawing) {
                    WhiteBoardOperation.drawing(whiteBoard, drawModel, x, y);
                } else if (!zooming) {
                    // The offset is the previous position minus the current one: a finger moving
                    // right from x 100 to x 110 passes -10.
                    WhiteBoardOperation.move(whiteBoard, lastX - x, lastY - y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    stopDraw(true);
                } else if (!zooming) {
                    // A pinch that ends with the last finger lifting never counts as a click or a
                    // swipe.
                    onSingleUp(event, x, y);
                }
                zooming = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDraw(false);
                zooming = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void onSingleUp(MotionEvent event, int x, int y) {
        // Both axes must move less than 6 pixels, so a touch down at (200, 300) and up at (204,
        // 297) counts as a click.
        if (Math.abs(x - downX) < CLICK_SLOP && Math.abs(y - downY) < CLICK_SLOP) {
            for (ChangePageCallback callback : changePageCallbacks) {
                callback.onClick(event);
            }
            return;
        }
        // Positive when the finger moved up. Down at y 800 and up at y 500 gives 300, which asks
        // for the next page only if the bitmap was already dragged to its bottom.
        int deltaY = downY - y;
        if (whiteBoard.isBitmapDragBottom && deltaY > 0) {
            for (ChangePageCallback callback : changePageCallbacks) {
                callback.nextPage(whiteBoard.getId());
            }
        } else if (whiteBoard.isBitmapDragTop && deltaY < 0) {
            for (ChangePageCallback callback : changePageCallbacks) {
                callback.backPage(whiteBoard.getId());
            }
        }
    }
}
