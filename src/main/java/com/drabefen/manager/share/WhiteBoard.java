/*
 * Share entry for a whiteboard document. It holds the document and current page data, drawing
 * state, and view geometry: rotation, scale mode, and how many screen-heights the rendered bitmap
 * spans. setPwbData loads the document and, when pages need down-sampling, divides every point of
 * every point graphic by the sample factor. The rotation and scale-mode setters raise shouldRedraw
 * for the renderer, which clears it with setShouldRedrawFalse. calcScrollPercentage derives the
 * screen count and scroll fraction from bitmap and rect, and returns 0 until both are set.
 */
package com.drabefen.manager.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.drabefen.manager.util.FileShareUtils;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板
 */
public class WhiteBoard extends BaseShareBean {

    protected WbData.PWBData pwbData = null;
    protected WbData.WBPageData wbPageData = null;
    protected int totalPage = 1;
    protected int currentPage = 1;
    protected String localPath = null;
    protected String fileFormat;

    protected Bitmap bitmap = null;
    protected int bitmapWidth;
    protected int bitmapHeight;

    protected boolean isBitmapDragTop = false;
    protected boolean isBitmapDragBottom = false;
    protected boolean isBitmapDragLeft = false;
    protected boolean isBitmapDragRight = false;

    protected List<Point> pointList = new ArrayList<>();
    protected WBGraphics.WBGraphicsObj wbGraphicsObj = null;

    protected Rect rect = null;
    protected Canvas canvas = null;
    protected int offsetX = 0;
    protected int offsetY = 0;
    protected Point firstPoint = null;
    protected Point secondPoint = null;

    protected float scale = 1.0f; // 放大倍数
    protected double inSampleSize = 1.0;

    protected int whiteBoardBackgroundColor = Color.WHITE; // 白板背景色
    private boolean shouldRedraw = false; // 是否需要重新绘制，缩放模式、旋转角度变化时为true

    // 白板的默认属性
    private int degrees = 0;// 白板初始旋转角度
    private int previousDegrees = 0;// 上次绘制的旋转角度

    private int scaleMode = 0; // 白板缩放模式
    private int screens = 1; // 文件显示屏数
    private int currentScreen = 0; // 默认显示第一屏文件
    private float scrollPercentage = 0.0f; // 滚动距离比例

    /**
     * New entries get id -1 and the whiteboard type; both points start at the origin.
     */
    public WhiteBoard() {
        this.id = -1;
        this.type = RoomWndState.DataType.DATA_TYPE_WB;
        this.firstPoint = new Point(0, 0);
        this.secondPoint = new Point(0, 0);
    }

    /**
     * The title comes from the file name only when none is set yet.
     */
    protected void setPwbData(WbData.PWBData pwbData) {
        this.pwbData = pwbData;
        if (this.title == null) {
            this.title = pwbData.document.fileName;
        }
        setTotalPage(pwbData.document.pageCount);

        // 转换point
        if (isPageVectorEmpty()) {
            return;
        }

        // The factor is computed from the first page alone and applied to every page. A factor of
        // 1.0 or less leaves coordinates untouched.
        calculateSampleSize();
        if (inSampleSize <= 1.0) {
            return;
        }

        for (WbData.WBPageData pageData : pwbData.document.pageVector) {
            for (WBGraphics.WBGraphicsObj wbGraphicsObj : pageData.graphicsobjList) {
                if (wbGraphicsObj instanceof WBGraphics.WBPointGraphics) {
                    WBGraphics.WBPointGraphics wbPointGraphics = (WBGraphics.WBPointGraphics) wbGraphicsObj;
                    if (null == wbPointGraphics.point) {
                        continue;
                    }

                    for (Point point : wbPointGraphics.point) {
                        // Coordinates are ints, so division truncates: x = 1001 with a factor of
                        // 2.0 becomes 500. Points are changed in place, so loading the same data
                        // twice divides them twice.
                        point.x /= inSampleSize;
                        point.y /= inSampleSize;
                    }
                }
            }
        }


    }

    private void calculateSampleSize() {
        WbData.WBPageData wBPageData = pwbData.document.pageVector[0];
        // decodeMode 0 picks the memory-based calculation and any other value the screen-based
        // one; both use the first page's cx and cy.
        if (WhiteBoardOperation.decodeMode == 0) {
            inSampleSize = FileShareUtils.calculateSampleForMemory(wBPageData.pageSize.cx, wBPageData.pageSize.cy);
        } else {
            inSampleSize = FileShareUtils.calculateSampleForScreen(wBPageData.pageSize.cx, wBPageData.pageSize.cy);
        }
    }

    private boolean isPageVectorEmpty() {
        return pwbData.document.pageVector == null || pwbData.document.pageVector.length <= 0;
    }

    // 设置白板背景色
    protected void setBackgroundColor(int backgroundColor) {
        this.whiteBoardBackgroundColor = backgroundColor;
    }

    /**
     * Only an actual change raises the redraw flag, but the screen position and scroll reset on
     * every call.
     */
    public void setScaleMode(int scaleMode) {
        if (scaleMode != this.scaleMode) {
            shouldRedraw = true;
        }
        this.scaleMode = scaleMode;
        currentScreen = 0;
        scrollPercentage = 0.0f;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public int getDegrees() {
        return degrees;
    }

    // 设置旋转角度
    public void setDegrees(int degrees) {
        // Saving the old angle lets isDegreesChanged report the change. calcScrollPercentage(0)
        // recounts screens for the new orientation when bitmap and rect exist.
        previousDegrees = this.degrees;
        if (degrees != this.degrees) {
            shouldRedraw = true;
        }
        this.degrees = degrees;
        calcScrollPercentage(0);
        currentScreen = 0;
        scrollPercentage = 0.0f;
    }

    /**
     * 判断旋转角度是否变化
     * @return 变化则为true，没变化则为false
     */
    public boolean isDegreesChanged(){
        // Reading consumes the change: a second call returns false until the angle changes again.
        int tempDegrees = previousDegrees;
        previousDegrees = degrees;
        return (tempDegrees != degrees);
    }

    public boolean isAtLastScreen() {
        // Relies on screens as set by the last calcScrollPercentage.
        return (currentScreen == screens - 1);
    }

    public boolean isAtFirstScreen() {
        return (currentScreen == 0);
    }

    public boolean isBitmapDragTop() {
        return isBitmapDragTop;
    }

    public boolean isBitmapDragBottom() {
        return isBitmapDragBottom;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    public void setScrollScreenTop() {
        currentScreen = 0;
    }

    public void setScrollScreenBottom() {
        currentScreen = screens - 1;
    }

    public int getScreens() {
        return screens;
    }

    // 返回scrollPercentage
    public float getScrollPercentage() {
        // Recomputes on every call, which also refreshes screens.
        return calcScrollPercentage(currentScreen);
    }

    /**
     * 为了精准的计算屏数，使用float
     * 计算screens，currentScreen，scrollPercentage
     * 主要目的设置currentScreen，其余两个为联动，需要在此函数进行更新
     * @param currentScreen  当前显示第几屏
     * @return  返回滚动距离比例
     */
    public float calcScrollPercentage(int currentScreen) {
        // 绘制之前的参数重置无意义
        if (bitmap == null || rect == null) {
            return 0.0f;
        }

        this.currentScreen = currentScreen;

        float bitmapWidth = 0;
        float bitmapHeight = 0;
        // 0，180正常显示
        if (Math.abs(getDegrees()) % 180 == 0) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        } else { // 其余宽高互换
            bitmapWidth = bitmap.getHeight();
            bitmapHeight = bitmap.getWidth();
        }

        // 文件的高宽比
        float ratioFile = bitmapHeight / bitmapWidth;
        // 屏幕的高宽比
        float ratioScreen = rect.height() / (float) rect.width();

        // 计算屏数
        float h = ratioFile / ratioScreen;
        // Only an exact ratio of 1 gives one screen directly. Any other value is truncated and
        // incremented, so a bitmap shorter than the rect, with h = 0.5, also gives 1 screen.
        if (h > 1 || h < 1) {
            screens = (int) (ratioFile / ratioScreen) + 1;
        } else {
            screens = 1;
        }

        // A negative index selects the last screen.
        if (currentScreen < 0) {
            currentScreen = screens - 1;
            this.currentScreen = currentScreen;
        }

        if (currentScreen < screens - 1){
            // Earlier screens step by one rect height as a fraction of the bitmap's height: screen
            // k starts at k*ratioScreen/ratioFile.
            scrollPercentage = (currentScreen * ratioScreen / ratioFile);
        } else if (currentScreen == screens - 1 && screens != 1){
            scrollPercentage = (ratioFile - ratioScreen) / ratioFile;
        } else {
            // Reached for a single screen or for an index past the last screen, and both reset to
            // screen 0.
            scrollPercentage = 0.0f;
            this.currentScreen = 0;
        }

        return scrollPercentage;
    }

    // 是否需要重新绘制
    public boolean isShouldRedraw() {
        return shouldRedraw;
    }

    // 刷新后恢复重绘属性为false
    public void setShouldRedrawFalse() {
        shouldRedraw = false;
    }

    public int getTotalPage() {
        return totalPage;
    }

    protected void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    protected void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;

        if (pwbData != null) {
            for (WbData.WBPageData pageData : pwbData.document.pageVector) {
                // Pages are matched on pageIndex exactly as given. If no page matches, wbPageData
                // keeps the previous page.
                if (pageData.pageIndex == currentPage) {
                    this.wbPageData = pageData;
                    break;
                }
            }
        }
    }

    protected void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    protected void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

}
