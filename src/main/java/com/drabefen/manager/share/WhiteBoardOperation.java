/*
 * Sizes, positions, draws and edits whiteboard pages through static helpers that share state
 * across every WhiteBoard: the scale, offset and decode modes and the WhiteBoardModel that
 * receives refreshes and edits. onDraw fits the page bitmap into the view with fitBitmapForRect,
 * draws it with a Matrix or a destination rectangle, and overlays the pencil stroke being drawn.
 * Touch input runs willDraw, then drawing, then drawed: each point is mapped from view to bitmap
 * coordinates and gathered in pointList, and when the stroke is committed it is turned back to the
 * unrotated, full-size page and given to the model. redrawBitmap rebuilds a page from its
 * background and graphics list, while zoom, move and moveTo end in judgeOffset, which clamps the
 * offsets and sets the edge flags that pageFlipOver reads. setWhiteBoardModel must be called
 * first, since until then, and after releaseObj, model updates are skipped.
 */
package com.drabefen.manager.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.BitmapUtils;
import com.drabefen.manager.util.ColorUtils;
import com.drabefen.manager.util.FileShareUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.MeetingConstants;
import com.drabefen.manager.util.ScreenUtil;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 白板的一些具体操作类
 */
public class WhiteBoardOperation {
    private static final String TAG = "WhiteBoardOperation";

    /**
     * The only message posted to handler; handleMessage ignores msg.what, so this value has no
     * other role.
     */
    private static final int HANDLE_UPDATE_MESSAGE = 0;

    /**
     * 翻页所需的滑动距离
     */
    private static final int DEFAULT_SLIP_DISTANCE = 300;

    /**
     * offsetType:横向居中时,scaleMode: 缩放到显示区域;负载居中
     */
    public static final int SCALE_SCALING = 0;
    /**
     * Shares the value 0 with SCALE_SCALING, but the two live in separate mode variables
     * (offsetMode and scaleMode), so they never clash.
     */
    public static final int OFFSET_CENTER = 0;

    /**
     * scaleMode:宽度适应(裁剪效果)
     */
    public static final int SCALE_CUT = 1;

    /**
     * offsetType:横向居中时,计算出来的y小于0时;纵向居中时,计算出来的x小于0
     * offsetType:纵向居中时,计算出来的y大于0时;纵向居中时,计算出来的x大于0
     */
    public static final int OFFSET_TOP = 1;

    /**
     * 投影仪操作的缩放模式，宽度适应
     */
    public static final int SCALE_TV_FIT_WIDTH = 2;

    /**
     * 投影仪操作的缩放模式，整页适应
     */
    public static final int SCALE_TV_FIT_PAGE = 3;

    /**
     * Default mode that setScaleMode(int) pushes to every board; fitBitmapForRect reads the
     * board's own mode, not this field.
     */
    protected static int scaleMode = SCALE_SCALING;
    /**
     * Read by fitBitmapForRect to pick centred or top-aligned offsetY. The TV fit modes overwrite
     * it, and since it is static the new value carries over to later fits of every board.
     */
    protected static int offsetMode = OFFSET_CENTER;

    /**
     * 按内存解码
     */
    public static final int DECODE_MEMORY = 0;
    /**
     * 按照屏幕解码
     */
    public static final int DECODE_SCREEN = 1;
    /**
     * Chooses the decoder in redrawBitmap and the sampler in resetPointInPage, and in onDraw
     * chooses Matrix drawing (memory) or destination-rectangle drawing (screen) for unrotated
     * boards.
     */
    protected static int decodeMode = DECODE_MEMORY;

    /**
     * Throws so that even a reflective call cannot create an instance; every member is static.
     */
    private WhiteBoardOperation () {
        throw new UnsupportedOperationException("Unsupported Operation!");
    }

    /**
     * 默认缩放方式
     *
     * @param scaleMode
     */
    public static void setScaleMode (int scaleMode) {
        // Sets the default mode, then copies it into each board listed by WhiteBoardManager.
        // Unlike the two-argument overload it posts no refresh message.
        WhiteBoardOperation.scaleMode = scaleMode;
        List<WhiteBoard> whiteBoardList = WhiteBoardManager.getWhiteBoardList();
        for (WhiteBoard whiteBoard : whiteBoardList) {
            whiteBoard.setScaleMode(scaleMode);
        }
    }

    /**
     * Boards with no bitmap yet are ignored, so a mode set before the first redrawBitmap is not
     * stored on them here.
     */
    static void setScaleMode (WhiteBoard whiteBoard, int scaleMode) {
        if (whiteBoard == null || whiteBoard.bitmap == null) {
            return;
        }
        whiteBoard.setScaleMode(scaleMode);

        // Refresh is queued on the handler rather than run now, so the redraw comes on a later
        // pass of the handler's looper.
        handler.sendEmptyMessage(HANDLE_UPDATE_MESSAGE);
    }

    protected static int getScaleMode () {
        return scaleMode;
    }

    public static void setOffsetMode (int offsetMode) {
        WhiteBoardOperation.offsetMode = offsetMode;
    }

    public static void setDecodeMode (int decodeMode) {
        WhiteBoardOperation.decodeMode = decodeMode;
    }

    private static WhiteBoardModel whiteBoardModel = null;

    /**
     * Resets all three static modes to their defaults, so each new model starts with memory
     * decode, fit-to-view scaling and centred offsets whatever earlier boards set.
     */
    protected static void setWhiteBoardModel (WhiteBoardModel whiteBoardModel) {
        WhiteBoardOperation.scaleMode = SCALE_SCALING;
        WhiteBoardOperation.offsetMode = OFFSET_CENTER;
        WhiteBoardOperation.decodeMode = DECODE_MEMORY;
        WhiteBoardOperation.whiteBoardModel = whiteBoardModel;
    }

    /**
     * whiteBoard must not be null; a board with no bitmap yet draws nothing.
     */
    public static void onDraw (WhiteBoard whiteBoard, Canvas canvas, Matrix matrix, Rect myRect) {
        if (whiteBoard.bitmap == null)
            return;

        // The canvas is kept on the board because scaleIsOverLimited reads its maximum bitmap
        // size; until the first onDraw, zooming is always rejected.
        if (whiteBoard.canvas != canvas) {
            whiteBoard.canvas = canvas;
        }

        int bitmapWidth = whiteBoard.bitmap.getWidth();
        int bitmapHeight = whiteBoard.bitmap.getHeight();

        // These pivots keep the rotated bitmap's top-left at the origin, so the scale and
        // translate added below work from (0,0). Example: a 200x100 bitmap turned 90 about (50,50)
        // sends (0,0) to (100,0) and (200,100) to (0,200), spanning x 0..100 and y 0..200.
        if (whiteBoard.getDegrees() == -90 || whiteBoard.getDegrees() == 270) {
            matrix.setRotate(whiteBoard.getDegrees(), bitmapWidth / 2f, bitmapWidth / 2f);
        } else if (whiteBoard.getDegrees() == 90 || whiteBoard.getDegrees() == -270) {
            matrix.setRotate(whiteBoard.getDegrees(), bitmapHeight / 2f, bitmapHeight / 2f);
        } else {
            matrix.setRotate(whiteBoard.getDegrees(), bitmapWidth / 2f, bitmapHeight / 2f);
        }

        // Refits only on the first draw, when the view size changes, or when the board asks for a
        // redraw; otherwise the current pan and zoom are kept.
        if (whiteBoard.rect == null || whiteBoard.rect.width() != myRect.width()
                || whiteBoard.rect.height() != myRect.height() || whiteBoard.isShouldRedraw()) {
            whiteBoard.setShouldRedrawFalse();
            // Stored at the origin with only the view's size, so centerX and centerY used in
            // fitting are half the view width and height.
            whiteBoard.rect = new Rect(0,0,myRect.width(),myRect.height());

            // When a rotation left a bitmap that still needs scrolling, its clamped offsets are
            // kept; otherwise the bitmap is refitted from scratch.
            if (!updateOffsetAfterRotation(whiteBoard)) {
                fitBitmapForRect(whiteBoard);
            }

        }

        // In DECODE_MEMORY, or whenever the board is rotated, the matrix carries rotation, scale
        // and offset. Otherwise the bitmap is stretched into a destination rectangle at the offset,
        // sized bitmapWidth*scale by bitmapHeight*scale.
        Paint paint = new Paint();
        if (decodeMode == DECODE_MEMORY || whiteBoard.getDegrees() != 0) {
            // Applied after setRotate, so scaling happens about the origin where the rotated
            // bitmap now sits, and the offset is added last in view pixels.
            matrix.postScale(whiteBoard.scale, whiteBoard.scale);
            matrix.postTranslate(whiteBoard.offsetX, whiteBoard.offsetY);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(whiteBoard.bitmap, matrix, paint);
        } else {
            // Only reached at 0 degrees, where bitmapWidth and bitmapHeight equal the bitmap's own
            // size as set by setWbBitmapWidthHeightByDegrees.
            RectF imageRect = new RectF(whiteBoard.offsetX, whiteBoard.offsetY, whiteBoard.offsetX + whiteBoard.bitmapWidth * whiteBoard.scale, whiteBoard.offsetY + whiteBoard.bitmapHeight * whiteBoard.scale);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(whiteBoard.bitmap, null, imageRect, paint);
        }

        // Only a stroke in progress is drawn here; committed graphics are already painted into the
        // bitmap. The same Paint is reused, and drawViewGraphics changes its colour and style.
        if (whiteBoard.wbGraphicsObj != null) {
            drawViewGraphics(whiteBoard, canvas, matrix, paint);
        }
    }

    /**
     * Returns true only when the degrees changed and the scaled bitmap overflows the view under
     * the conditions below; then offsets are centred or clamped here and onDraw skips
     * fitBitmapForRect.
     */
    private static boolean updateOffsetAfterRotation (WhiteBoard whiteBoard) {
        boolean result = false;
        if (whiteBoard.isDegreesChanged()) {
            // A scale of exactly 1 is taken as not yet fitted, so a fit is done first to get a
            // real scale before offsets are checked.
            if (whiteBoard.scale == 1) {
                fitBitmapForRect(whiteBoard);
            }

            int offsetWidth = whiteBoard.rect.width();
            int offsetHeight = whiteBoard.rect.height();
            // Adding 0.5 before the int cast rounds to nearest: 999 * 0.5 = 499.5 becomes 500, not
            // 499.
            int scaleWidth = (int) (whiteBoard.bitmapWidth * whiteBoard.scale + 0.5);
            int scaleHeight = (int) (whiteBoard.bitmapHeight * whiteBoard.scale + 0.5);

            // 需要滚动时修正偏移，否则交由fitBitmapForRect重新适应显示区域
            if ((scaleWidth > offsetWidth || scaleHeight > offsetHeight)
                    && (whiteBoard.getScaleMode() != SCALE_TV_FIT_PAGE
                    && whiteBoard.getScaleMode() != SCALE_SCALING
                    || scaleHeight > offsetWidth || scaleWidth > offsetHeight)
                    && (whiteBoard.getScaleMode() != SCALE_TV_FIT_WIDTH
                    || Math.abs(scaleHeight - offsetWidth) >= 2)) {

                // 对图片进行适应显示区域的宽度或高度的显示
                if (offsetWidth > scaleWidth) {
                    // A bitmap narrower than the view is centred: view 1000, scaled 800 gives
                    // offsetX 100.
                    whiteBoard.offsetX = (offsetWidth - scaleWidth) / 2;
                } else {
                    // Otherwise offsetX is held in [offsetWidth - scaleWidth, 0]: view 800, scaled
                    // 1200 allows -400..0, so -500 becomes -400 and 30 becomes 0.
                    if (whiteBoard.offsetX > 0) {
                        whiteBoard.offsetX = 0;
                    } else if (whiteBoard.offsetX < offsetWidth - scaleWidth) {
                        whiteBoard.offsetX = offsetWidth - scaleWidth;
                    }
                }

                // The vertical axis follows the same centre-or-clamp rule with heights.
                if (offsetHeight > scaleHeight) {
                    whiteBoard.offsetY = (offsetHeight - scaleHeight) / 2;
                } else {
                    if (whiteBoard.offsetY > 0) {
                        whiteBoard.offsetY = 0;
                    } else if (whiteBoard.offsetY < offsetHeight - scaleHeight) {
                        whiteBoard.offsetY = offsetHeight - scaleHeight;
                    }
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Only pencil strokes are previewed. pointList holds bitmap coordinates in the view's rotated
     * frame, so each point is mapped back to view pixels with scale and offset and no rotation.
     */
    private static void drawViewGraphics (WhiteBoard whiteBoard, Canvas canvas, Matrix matrix, Paint paint) {
        if (whiteBoard.wbGraphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL
                .getValue()) {
            Path path = null;
            Point lastPoint = null;
            Point tempPoint = null;
            if (whiteBoard.pointList != null) {
                for (Point point : whiteBoard.pointList) {

                    // Example: point (400,400) at scale 0.5 and offset (100,50) is drawn at
                    // (300,250).
                    tempPoint = new Point((int) (point.x * whiteBoard.scale + whiteBoard.offsetX),
                            (int) (point.y * whiteBoard.scale + whiteBoard.offsetY));

                    // The first point starts the path; no curve is added until a second point
                    // arrives.
                    if (path == null) {
                        path = new Path();
                        path.moveTo(tempPoint.x, tempPoint.y);
                        lastPoint = tempPoint;
                        continue;
                    }
                    // Each point becomes the control of a curve ending at the midpoint to the next
                    // point, smoothing corners. Points (0,0),(10,0),(10,10) give quadTo(0,0,5,0)
                    // and then quadTo(10,0,10,5).
                    path.quadTo(lastPoint.x, lastPoint.y, (lastPoint.x + tempPoint.x) / 2.0f,
                            (lastPoint.y + tempPoint.y) / 2.0f);
                    lastPoint = tempPoint;
                }

                // The curves stop at a midpoint, so this line reaches the last real point; with
                // one point the path is a zero-length move and line.
                if (lastPoint != null) {
                    path.lineTo(lastPoint.x, lastPoint.y);
                }

                WBGraphics.WBPencilGraphics wbPencilGraphics = (WBGraphics.WBPencilGraphics) whiteBoard.wbGraphicsObj;

                // The colour was stored in the native format by willDraw and is turned back into
                // an Android colour for drawing.
                paint.setColor(ColorUtils.cppColorToJavaColor((int) wbPencilGraphics.pointColor));
                paint.setStyle(Paint.Style.STROKE);
                // Stroke width is in bitmap units, so it is scaled like the points to stay in
                // proportion when zoomed.
                paint.setStrokeWidth(wbPencilGraphics.pointWidth * whiteBoard.scale);

                if (null != path) {
                    canvas.drawPath(path, paint);
                }
            }

        }
    }

    /**
     * Rebuilds the page bitmap, then replays the page's graphics into it. A blank page is used
     * when there is no background, or when there is no local path and the file format is
     * unsupported; otherwise the file is decoded. If decoding fails the method returns with bitmap
     * null, so drawing and graphics are skipped until the next rebuild.
     */
    protected static void redrawBitmap (WhiteBoard whiteBoard) {

        /* 没有图片背景时创建一个空白的背景 */
        if (whiteBoard.wbPageData.bg != null) {

            if (whiteBoard.localPath == null) {
                if (!FileShareUtils.isSupportFormatByFileName(whiteBoard.wbPageData.bg.fileName)) {
                    if (whiteBoard.wbPageData.pageSize.cx > 0
                            && whiteBoard.wbPageData.pageSize.cy > 0) {
                        // The blank page is sized in sampled units: pageSize.cx 2000 with
                        // inSampleSize 2.0 gives a width of 1000.
                        int whiteBoardWidth = (int) (whiteBoard.wbPageData.pageSize.cx / whiteBoard.inSampleSize);
                        int whiteBoardHeight = (int) (whiteBoard.wbPageData.pageSize.cy / whiteBoard.inSampleSize);
                        whiteBoard.bitmap = null;
                        whiteBoard.bitmap = Bitmap.createBitmap(whiteBoardWidth, whiteBoardHeight,
                                Bitmap.Config.ARGB_8888);
                    } else {
                        whiteBoard.bitmap = null;
                        // Used when the page has no positive size, so the board still has a
                        // surface to draw on.
                        whiteBoard.bitmap = Bitmap.createBitmap(1280,
                                720, Bitmap.Config.ARGB_8888);
                    }
                    Canvas canvas = new Canvas(whiteBoard.bitmap);
                    // Fills the new blank bitmap with the board's background colour; a fresh
                    // ARGB_8888 bitmap would otherwise stay fully transparent.
                    canvas.drawColor(whiteBoard.whiteBoardBackgroundColor);

                } else {

                    if (whiteBoard.wbPageData.pageSize.cx > 0
                            && whiteBoard.wbPageData.pageSize.cy > 0) {
                        StringBuilder filePath = new StringBuilder();
                        filePath.append(MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH);
                        // The picture lives under the shared picture folder in a subfolder named
                        // from the document's file GUID, followed by the background file name.
                        filePath.append(FileShareUtils.changeFileGuidForPath(whiteBoard.pwbData.document.fileGuid));
                        filePath.append("/");
                        filePath.append(whiteBoard.wbPageData.bg.fileName);

                        // The decode mode set through setDecodeMode picks which sampling rule is
                        // used to load the picture.
                        if (decodeMode == DECODE_MEMORY) {
                            whiteBoard.bitmap = null;
                            whiteBoard.bitmap = FileShareUtils.decodeSampledBitmapFromFileForMemory(filePath.toString());
                        } else {
                            whiteBoard.bitmap = null;
                            whiteBoard.bitmap = FileShareUtils.decodeSampledBitmapFromFileForRect(filePath.toString());
                        }

                    } else {
                        // A supported file with no known page size is not decoded; a blank
                        // default-sized page is made instead.
                        whiteBoard.bitmap = null;
                        whiteBoard.bitmap = Bitmap.createBitmap(1280,
                                720, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(whiteBoard.bitmap);
                        canvas.drawColor(whiteBoard.whiteBoardBackgroundColor);
                    }
                }

            } else {
                // A local path, when set, takes priority over the shared picture folder.
                if (decodeMode == DECODE_MEMORY) {
                    whiteBoard.bitmap = null;
                    whiteBoard.bitmap = FileShareUtils.decodeSampledBitmapFromFileForMemory(whiteBoard.localPath);
                } else {
                    whiteBoard.bitmap = null;
                    whiteBoard.bitmap = FileShareUtils.decodeSampledBitmapFromFileForRect(whiteBoard.localPath);
                }

            }
            if (whiteBoard.bitmap == null) {
                return;
            }
            // A decoded bitmap may be immutable; copy with true returns a mutable ARGB_8888 copy,
            // and that copy replaces the decoded one.
            whiteBoard.bitmap = whiteBoard.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            if (whiteBoard.wbPageData.pageSize.cx > 0 && whiteBoard.wbPageData.pageSize.cy > 0) {
                int whiteBoardWidth = (int) (whiteBoard.wbPageData.pageSize.cx / whiteBoard.inSampleSize);
                int whiteBoardHeight = (int) (whiteBoard.wbPageData.pageSize.cy / whiteBoard.inSampleSize);
                whiteBoard.bitmap = null;
                whiteBoard.bitmap = Bitmap.createBitmap(whiteBoardWidth, whiteBoardHeight,
                        Bitmap.Config.ARGB_8888);
            } else {
                whiteBoard.bitmap = null;
                whiteBoard.bitmap = Bitmap.createBitmap(1280, 720,
                Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(whiteBoard.bitmap);
            canvas.drawColor(whiteBoard.whiteBoardBackgroundColor);
        }
        // Must run after the bitmap is set and before fitting, which divides by bitmapWidth and
        // bitmapHeight; at 90 degrees these come out swapped.
        setWbBitmapWidthHeightByDegrees(whiteBoard);

        // Replay order is array order, so later objects paint over earlier ones. Each drawGrapics
        // call also asks the model to refresh, giving one update per object plus the full one
        // below.
        for (WBGraphics.WBGraphicsObj graphicsObj : whiteBoard.wbPageData.graphicsobjList) {
            drawGrapics(whiteBoard, graphicsObj);
        }

        /* 全量刷新当前白板 */
        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }
    }


    /**
     * Only the first page whose pageIndex equals page is changed; if none matches, nothing
     * happens, including the point scaling.
     */
    protected static void addGraphics (WhiteBoard whiteBoard, int page, WBGraphics.WBGraphicsObj graphicsObj) {
        for (WbData.WBPageData wbPageData : whiteBoard.pwbData.document.pageVector) {
            if (wbPageData.pageIndex != page) {
                continue;
            }

            /* 去压缩，保证绘制图片的坐标与远端一致 */
            if (whiteBoard.inSampleSize != 1 && graphicsObj instanceof WBGraphics.WBPointGraphics
                    && ((WBGraphics.WBPointGraphics) graphicsObj).point != null) {
                // The caller's points are divided in place: with inSampleSize 2.0, a remote point
                // (800,600) is stored as (400,300) to match the sampled bitmap.
                WBGraphics.WBPointGraphics pointGraphics = (WBGraphics.WBPointGraphics) graphicsObj;
                for (Point p : pointGraphics.point) {
                    p.x = (int) (p.x / whiteBoard.inSampleSize);
                    p.y = (int) (p.y / whiteBoard.inSampleSize);
                }
            }

            // The page's array is replaced by a new one with the object appended, so code still
            // holding the old array does not see the addition.
            List<WBGraphics.WBGraphicsObj> wbGraphicsObjs = new ArrayList<WBGraphics.WBGraphicsObj>();
            wbGraphicsObjs.addAll(Arrays.asList(wbPageData.graphicsobjList));
            wbGraphicsObjs.add(graphicsObj);
            WBGraphics.WBGraphicsObj[] tempWBGraphicsObj = new WBGraphics.WBGraphicsObj[wbGraphicsObjs.size()];
            wbPageData.graphicsobjList = wbGraphicsObjs.toArray(tempWBGraphicsObj);

            break;
        }
    }

    /**
     * Removes only the first object with a matching id from the first matching page, and replaces
     * the page's array with a new one.
     */
    protected static void removeGraphics (WhiteBoard whiteBoard, int page, long graphicsObjId) {
        for (WbData.WBPageData wbPageData : whiteBoard.pwbData.document.pageVector) {
            if (wbPageData.pageIndex != page) {
                continue;
            }

            List<WBGraphics.WBGraphicsObj> wbGraphicsObjs = new ArrayList<WBGraphics.WBGraphicsObj>();
            wbGraphicsObjs.addAll(Arrays.asList(wbPageData.graphicsobjList));
            WBGraphics.WBGraphicsObj tempGraphicsObj = null;
            for (WBGraphics.WBGraphicsObj wbGraphicsObj : wbGraphicsObjs) {
                if (wbGraphicsObj.id == graphicsObjId) {
                    tempGraphicsObj = wbGraphicsObj;
                    break;
                }
            }
            wbGraphicsObjs.remove(tempGraphicsObj);
            WBGraphics.WBGraphicsObj[] tempWBGraphicsObj = new WBGraphics.WBGraphicsObj[wbGraphicsObjs.size()];
            wbPageData.graphicsobjList = wbGraphicsObjs.toArray(tempWBGraphicsObj);

            break;
        }
    }

    /**
     * 手势多指片对白板操作时相应的删除，对应删除模式
     * 
     * @param page
     * @param graphicsObjIdList
     */
    protected static void removeGraphicsList (WhiteBoard whiteBoard, int page, List<Long> graphicsObjIdList) {
        // Removes every object whose id is in the list, including repeated ids, from the first
        // page matching page.
        for (WbData.WBPageData wbPageData : whiteBoard.pwbData.document.pageVector) {
            if (wbPageData.pageIndex != page) {
                continue;
            }

            List<WBGraphics.WBGraphicsObj> wbGraphicsObjs = new ArrayList<WBGraphics.WBGraphicsObj>();
            wbGraphicsObjs.addAll(Arrays.asList(wbPageData.graphicsobjList));
            List<WBGraphics.WBGraphicsObj> beRrmoveObjs = new ArrayList<WBGraphics.WBGraphicsObj>();
            for (WBGraphics.WBGraphicsObj wbGraphicsObj : wbPageData.graphicsobjList) {

                for (Long id : graphicsObjIdList) {
                    if (wbGraphicsObj.id == id) {
                        beRrmoveObjs.add(wbGraphicsObj);
                    }
                }
            }

            // The objects to remove were taken from the same array, so removeAll finds each of
            // them by equals.
            wbGraphicsObjs.removeAll(beRrmoveObjs);
            WBGraphics.WBGraphicsObj[] tempWBGraphicsObj = new WBGraphics.WBGraphicsObj[wbGraphicsObjs.size()];
            wbPageData.graphicsobjList = wbGraphicsObjs.toArray(tempWBGraphicsObj);

            break;
        }
    }

    /**
     * 开始绘制
     *
     * @param x0
     * @param y0
     */
    public static void willDraw (WhiteBoard whiteBoard, int mode, int color, byte pointWidth, int x0, int y0) {
        // View coordinates are made relative to the bitmap's top-left by taking off the pan
        // offset.
        int realyX = x0 - whiteBoard.offsetX;
        int realyY = y0 - whiteBoard.offsetY;

        // Touches outside the scaled bitmap are ignored, and no stroke is started for them.
        if (whiteBoard.bitmap != null && isDrawInBitmap(whiteBoard, realyX, realyY)) {
            // Divides by scale to get bitmap coordinates: offset (100,50), scale 0.5 and touch
            // (300,250) give (200,200) and then (400,400).
            int pointX = (int) (realyX / whiteBoard.scale);
            int pointY = (int) (realyY / whiteBoard.scale);

            // Mode 7 starts a pencil stroke and mode 2 erases at the touch point; any other mode
            // does nothing.
            switch (mode) {

                // 钢笔
                case 7:

                    whiteBoard.wbGraphicsObj = new WBGraphics.WBPencilGraphics();
                    WBGraphics.WBPencilGraphics wbPencilGraphics = (WBGraphics.WBPencilGraphics) whiteBoard.wbGraphicsObj;
                    wbPencilGraphics.lineStyle = WBGraphics.WBLineStyle.WB_LINESTYLE_SOLID
                            .getValue();
                    wbPencilGraphics.objType = WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL
                            .getValue();
                    // Stored in the native colour format, the form sent to the model when the
                    // stroke is committed.
                    wbPencilGraphics.pointColor = ColorUtils.javaColorToCppColor(color);
                    // A fresh list per stroke; drawing appends to it and drawed turns it into the
                    // object's points.
                    whiteBoard.pointList = new ArrayList<Point>();
                    wbPencilGraphics.pointWidth = pointWidth;
                    Point point = new Point(pointX, pointY);
                    whiteBoard.pointList.add(point);
                    break;
                // 橡皮擦
                case 2:
                    // Erasing takes effect on touch-down as well as on every move in drawing.
                    removeWbObjects(whiteBoard, pointX, pointY);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 绘制中
     *
     * @param x0
     * @param y0
     */
    public static void drawing (WhiteBoard whiteBoard, int mode, int x0, int y0) {
        // Uses the same view-to-bitmap mapping as willDraw, so every point of a stroke shares one
        // frame.
        int realyX = x0 - whiteBoard.offsetX;
        int realyY = y0 - whiteBoard.offsetY;

        if (whiteBoard.bitmap != null && isDrawInBitmap(whiteBoard, realyX, realyY)) {
            int pointX = (int) (realyX / whiteBoard.scale);
            int pointY = (int) (realyY / whiteBoard.scale);

            switch (mode) {
                // 钢笔
                case 7:
                    // If willDraw started no stroke, for example because the first touch was
                    // outside the bitmap, pencil moves are dropped and no refresh is sent.
                    if (whiteBoard.wbGraphicsObj == null) {
                        return;
                    }

                    Point point = new Point(pointX, pointY);

                    whiteBoard.pointList.add(point);
                    break;
                // 橡皮擦
                case 2:
                    removeWbObjects(whiteBoard, pointX, pointY);
                    break;
                default:
                    break;
            }
            // Refreshes after each point or erase so the preview drawn by drawViewGraphics follows
            // the finger.
            if (whiteBoardModel != null) {
                whiteBoardModel.updateRect(whiteBoard.getId());
            }
        }
    }

    /**
     * 删除某个点上的object，对应单点删除
     *
     * @param pointX
     * @param pointY
     */
    private static void removeWbObjects (WhiteBoard whiteBoard, int pointX, int pointY) {
        // Only WBPointGraphics objects can be hit; the ids found are sent to the model, which does
        // the removal.
        List<Long> beRemoveId = new ArrayList<Long>();
        for (WBGraphics.WBGraphicsObj graphicsObj : whiteBoard.wbPageData.graphicsobjList) {

            if (!(graphicsObj instanceof WBGraphics.WBPointGraphics)) {
                continue;
            }
            // Turns the touch point into the unrotated bitmap frame where the stored points live;
            // it gives the same result for every object.
            int[] arrayPoint = getRealPointByDegree(whiteBoard, pointX, pointY);
            int realPointX = arrayPoint[0];
            int realPointY = arrayPoint[1];

            WBGraphics.WBPointGraphics pointGraphics = (WBGraphics.WBPointGraphics) graphicsObj;
            // 触摸点区域矩阵,以该触摸点为中心,边长为显示器短边的1/50的矩阵
            int len = ScreenUtil.getScreenShortSideLength(BaseApplication.getContext()) / 50;
            Rect touchPointRect = new Rect(realPointX - len, realPointY - len, realPointX + len, realPointY + len);
            // 钢笔的处理方式
            if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue() || graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue()) {
                if (isOverlap(pointGraphics.point, touchPointRect)) {
                    beRemoveId.add(graphicsObj.id);
                }

            } else {
                // 统计绘制对象的4个点(最小的x坐标,最小的y坐标,最大的x坐标,最大的y坐标),以此组成一个矩阵
                int graphicsPointLeft = Integer.MAX_VALUE;
                int graphicsPointTop = Integer.MAX_VALUE;
                // Right and bottom start at 0 and left and top at MAX_VALUE, so any point sets all
                // four bounds.
                int graphicsPointRight = 0;
                int graphicsPointBottom = 0;
                for (Point point : pointGraphics.point) {
                    if (graphicsPointLeft >= point.x) {
                        graphicsPointLeft = point.x;
                    }
                    if (graphicsPointTop >= point.y) {
                        graphicsPointTop = point.y;
                    }
                    if (graphicsPointRight <= point.x) {
                        graphicsPointRight = point.x;
                    }
                    if (graphicsPointBottom <= point.y) {
                        graphicsPointBottom = point.y;
                    }
                }
                Rect graphicsPointRect = new Rect(graphicsPointLeft, graphicsPointTop, graphicsPointRight, graphicsPointBottom);
                // 判断两矩阵是否有交叉部分
                if (isOverlap(touchPointRect, graphicsPointRect)) {
                    beRemoveId.add(graphicsObj.id);
                }
            }
        }

        // Nothing is sent when no object was hit or no model is set.
        if (beRemoveId.size() > 0 && whiteBoardModel != null) {
            whiteBoardModel.removeWBObjects(whiteBoard.id, whiteBoard.currentPage, beRemoveId, true);
        }
    }

    /**
     * 判断绘制对象与触摸点矩阵是否相交
     *
     * @param graphicsPoint 画笔绘制对象构成一个线段或者多个线段构成一个闭曲线多边形的坐标点
     * @param touchPointRect 触摸点矩阵
     * @return 绘制对象与触摸点矩阵是否相交
     */
    private static boolean isOverlap (Point[] graphicsPoint, Rect touchPointRect) {
        // Needs at least two points; a stroke of one point, or null points, can never be hit.
        if (graphicsPoint != null && graphicsPoint.length > 1) {
            for (int i = 0; i < graphicsPoint.length - 1; i++) {
                // 选择两个点(最小的x坐标,最小的y坐标,最大的x坐标,最大的y坐标),组成一个矩阵,可看做钢笔在某一段的绘制对象矩阵
                int smallGraphicsPointLeft = Math.min(graphicsPoint[i].x, graphicsPoint[i + 1].x);
                int smallGraphicsPointTop = Math.min(graphicsPoint[i].y, graphicsPoint[i + 1].y);
                int smallGraphicsPointRight = Math.max(graphicsPoint[i].x, graphicsPoint[i + 1].x);
                int smallGraphicsPointBottom = Math.max(graphicsPoint[i].y, graphicsPoint[i + 1].y);
                // Each consecutive pair forms a box that may be zero-height or zero-width; a
                // horizontal segment from (0,0) to (100,0) still hits the touch box (40,-20,60,20)
                // because 0 > -20 and 20 > 0.
                Rect touchPointRect1 = new Rect(smallGraphicsPointLeft, smallGraphicsPointTop, smallGraphicsPointRight, smallGraphicsPointBottom);
                if (isOverlap(touchPointRect1, touchPointRect)) {
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * 判断矩阵是否相交
     *
     * @param rect1
     * @param rect2
     * @return
     */
    private static boolean isOverlap (Rect rect1, Rect rect2) {
        // Strict comparisons mean boxes that only share an edge do not overlap: (0,0,10,10) and
        // (10,0,20,10) fail since 10 > 10 is false.
        return rect1.right > rect2.left && rect2.right > rect1.left && rect1.bottom > rect2.top && rect2.bottom > rect1.top;
    }

    /**
     * 删除所有的白板Object
     *
     * @param whiteBoard
     */
    public static void removeAllWBObjects (WhiteBoard whiteBoard) {
        // Collects the ids of every WBPointGraphics on the current page; objects of any other
        // class stay. Removal is done by the model, not here.
        List<Long> beRemoveId = new ArrayList<Long>();
        for (WBGraphics.WBGraphicsObj graphicsObj : whiteBoard.wbPageData.graphicsobjList) {

            if (!(graphicsObj instanceof WBGraphics.WBPointGraphics)) {
                continue;
            }

                beRemoveId.add(graphicsObj.id);
        }

        if (beRemoveId.size() > 0 && whiteBoardModel != null) {
            whiteBoardModel.removeWBObjects(whiteBoard.id, whiteBoard.currentPage, beRemoveId, true);
        }
    }

    /**
     * 绘制完毕
     *
     * @param mode
     */
    public static void drawed (WhiteBoard whiteBoard, int mode, boolean sendRemote) {

        // The stroke is committed only when it is to be sent, the mode is pencil and a stroke was
        // started; in every other case it is just dropped below.
        if (sendRemote && mode == 7 && whiteBoard.wbGraphicsObj != null ) {

            // Points are turned back into the stored page frame: first undoing rotation, then
            // scaling up by inSampleSize.
            if (whiteBoard.getDegrees() != 0 || whiteBoard.inSampleSize != 1) {
                for (Point p : whiteBoard.pointList) {
                    if (whiteBoard.getDegrees() != 0) {
                        // Rotation comes first because getRealPointByDegree uses the sampled
                        // bitmap's size. Example: 90 degrees, bitmap height 500, point (100,40)
                        // becomes (40,400), then (80,800) with inSampleSize 2.
                        int[] arrayPoint = getRealPointByDegree(whiteBoard, p.x, p.y);
                        p.x = arrayPoint[0];
                        p.y = arrayPoint[1];
                    }

                    if (whiteBoard.inSampleSize != 1) {
                        p.x = (int) (p.x * whiteBoard.inSampleSize);
                        p.y = (int) (p.y * whiteBoard.inSampleSize);
                    }
                }

            }

            WBGraphics.WBPencilGraphics wbPencilGraphics = (WBGraphics.WBPencilGraphics) whiteBoard.wbGraphicsObj;
            // The list is copied into the object's point array, in drawing order.
            wbPencilGraphics.point = whiteBoard.pointList.toArray(new Point[whiteBoard.pointList.size()]);

            if (whiteBoardModel != null) {
                // The object is handed to the model; it is not added to the local page list here.
                whiteBoardModel.addWbObject(whiteBoard.id, whiteBoard.currentPage, whiteBoard.wbGraphicsObj, true);
            }

        }
        // Cleared in every case so the preview stops and the next willDraw starts a new stroke.
        whiteBoard.wbGraphicsObj = null;
        whiteBoard.pointList = null;
    }

    /**
     * Inverts the onDraw rotation using the bitmap's real width and height. At -90 or 270 with
     * width 200, point (30,50) maps to (150,30). Any angle not listed leaves the point unchanged.
     */
    private static int[] getRealPointByDegree (WhiteBoard whiteBoard, int pointX, int pointY) {
        int[] point = new int[2];
        switch (whiteBoard.getDegrees()) {
            case -90:
            case 270:
                point[0] = whiteBoard.bitmap.getWidth() - pointY;
                point[1] = pointX;
                break;
            case -180:
            case 180:
                point[0] = whiteBoard.bitmap.getWidth() - pointX;
                point[1] = whiteBoard.bitmap.getHeight() - pointY;
                break;
            case -270:
            case 90:
                point[0] = pointY;
                point[1] = whiteBoard.bitmap.getHeight() - pointX;
                break;
            default:
                point[0] = pointX;
                point[1] = pointY;
                break;
        }
        return point;
    }

    /**
     * 判断绘制是在ImageView还是在Bitmap之上
     *
     * @param realX
     *
     * @param realyY
     *
     * @return
     */
    private static boolean isDrawInBitmap (WhiteBoard whiteBoard, int realX, int realyY) {

        // Bounds are inclusive on both ends and use the rotated, scaled size, so a touch on the
        // far edge still counts.
        return realX >= 0 && realyY >= 0 && !(realX > whiteBoard.bitmapWidth * whiteBoard.scale)
                && !(realyY > whiteBoard.bitmapHeight * whiteBoard.scale);
    }

    /**
     * Paints one stored object into the page bitmap by its objType. Pencil, beeline and line types
     * all go through drawLine, and the mask pencil passes the extra argument 127. A type matching
     * no branch paints nothing but still triggers a refresh.
     */
    protected static void drawGrapics (WhiteBoard whiteBoard, WBGraphics.WBGraphicsObj graphicsObj) {
        if (graphicsObj == null || whiteBoard.bitmap == null) {
            return;
        }

        // A point-based object with no points is skipped entirely, without a refresh.
        if (graphicsObj instanceof WBGraphics.WBPointGraphics && ((WBGraphics.WBPointGraphics) graphicsObj).point == null) {
            return;
        }

        if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_BEELINE.getValue()) {
            BitmapUtils.drawLine(whiteBoard.bitmap,
                    (WBGraphics.WBLineGraphics) graphicsObj);
        }

        if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_ARROW.getValue()) {
            BitmapUtils.drawArrow(whiteBoard.bitmap, (WBGraphics.WBArrowGraphics) graphicsObj);
        }

        if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue()) {
            BitmapUtils.drawLine(whiteBoard.bitmap,
                    (WBGraphics.WBLineGraphics) graphicsObj);
        }

        if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue()) {
            BitmapUtils.drawLine(whiteBoard.bitmap,
                    (WBGraphics.WBLineGraphics) graphicsObj, 127);
        }

        if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_RECT.getValue()) {
            BitmapUtils.drawRect(whiteBoard.bitmap, (WBGraphics.WBRectGraphics) graphicsObj);
        }

        if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_ELLIPSE.getValue()) {
            BitmapUtils.drawEllipse(whiteBoard.bitmap, (WBGraphics.WBEllipseGraphics) graphicsObj);
        }

        if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_ROUNDRECT.getValue()) {
            BitmapUtils.drawRoundRect(whiteBoard.bitmap,
                    (WBGraphics.WBRoundRectGraphics) graphicsObj);
        }

        if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_PIC.getValue()) {
            BitmapUtils.drawPicture(whiteBoard.bitmap,
                    (WBGraphics.WBPictureGraphics) graphicsObj);
        }

        if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_LINE.getValue()) {
            BitmapUtils.drawLine(whiteBoard.bitmap,
                    (WBGraphics.WBLineGraphics) graphicsObj);
        }

        if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_TEXT.getValue()) {
            BitmapUtils.drawText(whiteBoard.bitmap, (WBGraphics.WBTextGraphics) graphicsObj);
        }

        /* 把更新状态发送出去，刷新UI */
        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }

    }

    // 根据缩放模式调整scale
    protected static void fitBitmapForRect (WhiteBoard whiteBoard) {

        // Both a view rect (set in onDraw) and a bitmap are needed. Example used below: view
        // 1000x600, bitmap 2000x1000 give scaleX 0.5 and scaleY 0.6.
        if (whiteBoard.rect == null || whiteBoard.bitmap == null) {
            return;
        }
        LogUtil.d(TAG,"degrees : " + whiteBoard.getDegrees());

        float scaleX = (float) whiteBoard.rect.width() / whiteBoard.bitmapWidth;
        float scaleY = (float) whiteBoard.rect.height() / whiteBoard.bitmapHeight;
        int tempScaleMode = whiteBoard.getScaleMode();

        // Scaling takes the smaller ratio so the whole page is visible (0.5 in the example) and
        // marks the axis that fits as draggable.
        if (tempScaleMode == SCALE_SCALING) {
            if (scaleX > scaleY) {
                whiteBoard.scale = scaleY;
                setDragDirection(whiteBoard, false, true, false, true);
            } else {
                whiteBoard.scale = scaleX;
                setDragDirection(whiteBoard, true, false, true, false);
            }
        } else if (tempScaleMode == SCALE_TV_FIT_WIDTH) {
            // 投影仪的宽度适应时
            if (scaleX < scaleY) {
                offsetMode = OFFSET_CENTER;
            } else {
                offsetMode = OFFSET_TOP;
            }

            setDragDirection(whiteBoard, true, false, true, false);
            whiteBoard.scale = scaleX;

        } else if (tempScaleMode == SCALE_TV_FIT_PAGE) {
            // Fit-page takes the smaller ratio, always centres, and clears every drag flag.
            if (scaleX > scaleY) {
                whiteBoard.scale = scaleY;
            } else {
                whiteBoard.scale = scaleX;
            }
            offsetMode = OFFSET_CENTER;
            setDragDirection(whiteBoard, false, false, false, false);

        } else {
            // Any other mode, such as SCALE_CUT, takes the larger ratio so the page fills the view
            // and overflows on one axis: 0.6 in the example.
            if (scaleX < scaleY) {
                whiteBoard.scale = scaleY;
                setDragDirection(whiteBoard, false, true, false, true);
            } else {
                whiteBoard.scale = scaleX;
                setDragDirection(whiteBoard, true, false, true, false);
            }
        }

        // Always centred horizontally: at scale 0.5 the bitmap is 1000 wide and offsetX is 500 -
        // 500 = 0; at 0.6 it is 1200 wide and offsetX is -100.
        whiteBoard.offsetX = whiteBoard.rect.centerX()
                - (int) (whiteBoard.bitmapWidth * whiteBoard.scale)
                / 2;
        if (offsetMode == OFFSET_CENTER) {
            // 处理方式主要针对宽度适应白板进行处理
            whiteBoard.offsetY = whiteBoard.rect.centerY()
                    - (int) (whiteBoard.bitmapHeight * whiteBoard.scale)
                    / 2;
        } else {
            // Top-aligned: the first rows of the page are shown.
            whiteBoard.offsetY = 0;
        }
        LogUtil.d(TAG,"whiteBoard.offsetX : "+whiteBoard.offsetX);
        LogUtil.d(TAG,"whiteBoard.offsetY : "+whiteBoard.offsetY);
    }

    // 双指缩放
    /**
     * @param x1
     *            --newFirst X
     * @param y1
     *            --newFirt Y
     * @param x2
     *            --newSecond X
     * @param y2
     *            --newSecond Y
     */
    public static void zoomByTwoFinger (WhiteBoard whiteBoard, int x1, int y1, int x2, int y2) {
        // The new scale is the old one times the ratio of finger distances: old distance 100, new
        // 150 and scale 0.5 give 0.75. firstPoint and secondPoint must hold the previous
        // positions, set by setFirstAndSecondPoint when the gesture starts.
        Point newFirst = new Point(x1, y1);
        Point newSecond = new Point(x2, y2);

        float newDistance = (float) distance(newFirst, newSecond);
        float oldDistance = (float) distance(whiteBoard.firstPoint, whiteBoard.secondPoint);

        float tempScale = newDistance * whiteBoard.scale / oldDistance;

        zoom(whiteBoard, tempScale);

        // Stores the current positions, so each move is measured against the last one rather than
        // the gesture start.
        setFirstAndSecondPoint(whiteBoard, x1, y1, x2, y2);
    }

    /**
     * A scale outside the limits is ignored with no refresh; an accepted one keeps the current
     * offsets and lets judgeOffset clamp them.
     */
    private static void zoom (WhiteBoard whiteBoard, float tempScale) {

        if (!scaleIsOverLimited(whiteBoard, tempScale)) {
            whiteBoard.scale = tempScale;
            // 重置图片偏移位置
            judgeOffset(whiteBoard);
            if (whiteBoardModel != null) {
                whiteBoardModel.updateRect(whiteBoard.getId());
            }
        }
    }

    /**
     * Returns true, rejecting the scale, if any needed state is missing, if the scaled bitmap
     * would be smaller than the view on both axes, or larger than the canvas allows. With view
     * 1000x600 and bitmap 2000x1000, 0.45 (900x450) is rejected and 0.55 (1100 wide) is allowed.
     */
    static boolean scaleIsOverLimited (WhiteBoard whiteBoard, float tempScale) {
        return whiteBoard == null || whiteBoard.bitmap == null || whiteBoard.canvas == null || whiteBoard.rect == null ||
                ((whiteBoard.bitmapWidth * tempScale < whiteBoard.rect.width())
                        && (whiteBoard.bitmapHeight * tempScale < whiteBoard.rect.height()))
                || whiteBoard.bitmapWidth * tempScale > whiteBoard.canvas
                        .getMaximumBitmapWidth()
                || whiteBoard.bitmapHeight * tempScale > whiteBoard.canvas
                        .getMaximumBitmapHeight();
    }

    /**
     * 平移
     *
     * @param x0
     *            --x轴移动的距离
     * @param y0
     *            --y轴移动的距离
     */
    public static void move (WhiteBoard whiteBoard, int x0, int y0) {

        // Deltas are subtracted, so a positive x0 moves the content left.
        if (whiteBoard.bitmap == null || whiteBoard.rect == null) {
            return;
        }
        whiteBoard.offsetX -= x0;
        whiteBoard.offsetY -= y0;

        // 重置位置
        judgeOffset(whiteBoard);

        // Refreshes even when judgeOffset left the offsets unchanged.
        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }
    }

    // 翻页
    public static void pageFlipOver (WhiteBoard whiteBoard, int deltaX, int deltaY) {
        if (whiteBoard == null || whiteBoard.bitmap == null || whiteBoard.rect == null) {
            return;
        }

        // Only a local user for whom isMainSpeakerDone holds can flip pages. A deltaY over 300
        // flips to the next page when the page is at its bottom edge, and a deltaY under -300 flips
        // to the previous page at its top edge.
        BaseUser user = UserModel.getInstance().getLocalUser();
        if (user != null && user.isMainSpeakerDone() && whiteBoardModel != null) {

            // The edge flags are those last set by judgeOffset or fitBitmapForRect; deltaY cannot
            // exceed 300 and fall below -300 at once, so at most one flip happens per call.
            if (whiteBoard.isBitmapDragBottom && deltaY > DEFAULT_SLIP_DISTANCE) {
                whiteBoardModel.nextPage(whiteBoard.getId());
            }

            if (whiteBoard.isBitmapDragTop && deltaY < -DEFAULT_SLIP_DISTANCE) {
                whiteBoardModel.previousPage(whiteBoard.getId());
            }
        }
        return;
    }

    /**
     * Sets absolute offsets, which judgeOffset then clamps into the allowed range.
     */
    public static void moveTo (WhiteBoard whiteBoard, int x0, int y0) {
        if (whiteBoard.bitmap == null || whiteBoard.rect == null) {
            return;
        }

        whiteBoard.offsetX = x0;

        whiteBoard.offsetY = y0;

        // 重置位置
        judgeOffset(whiteBoard);

        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }

    }

    // 往下滚动一屏
    static void scrollDownOneScreen (WhiteBoard whiteBoard) {

        // Gets the next screen's scroll fraction from the board, then turns it into a top offset:
        // fraction 0.25, bitmapHeight 2000 and scale 0.5 give offsetY -250.
        if (whiteBoard == null || whiteBoard.bitmap == null) {
            return;
        }

        int currentScreen = whiteBoard.getCurrentScreen();
        LogUtil.d(TAG,"currentScreen : "+currentScreen);
        currentScreen += 1;
        whiteBoard.calcScrollPercentage(currentScreen);

        int newOffsetY = -(int) (whiteBoard.getScrollPercentage() * whiteBoard.bitmapHeight * whiteBoard.scale);

        // A single-screen page is not moved, but the refresh message is still posted.
        if (whiteBoard.getScreens() != 1) {
            moveTo(whiteBoard, whiteBoard.offsetX, newOffsetY);
        }
        handler.sendEmptyMessage(HANDLE_UPDATE_MESSAGE);
    }

    // 往上滚动一屏
    static void scrollUpOneScreen (WhiteBoard whiteBoard) {

        if (whiteBoard == null || whiteBoard.bitmap == null) {
            return;
        }

        // Same as scrolling down with the screen index decreased; the board's calcScrollPercentage
        // works out the fraction.
        int currentScreen = whiteBoard.getCurrentScreen();
        currentScreen -= 1;
        whiteBoard.calcScrollPercentage(currentScreen);

        // 滚动的偏移位移确定
        int newOffsetY = -(int) (whiteBoard.getScrollPercentage() * whiteBoard.bitmapHeight * whiteBoard.scale);

        if (whiteBoard.getScreens() != 1) {
            moveTo(whiteBoard, whiteBoard.offsetX, newOffsetY);
        }
        handler.sendEmptyMessage(HANDLE_UPDATE_MESSAGE);
    }

    /**
     * Stores the angle and swaps the logical width and height; refitting is left to onDraw's
     * checks on its next pass.
     */
    static void rotateByAngle (WhiteBoard whiteBoard, int degree) {
        if (whiteBoard == null || whiteBoard.bitmap == null) {
            return;
        }

        whiteBoard.setDegrees(degree);

        setWbBitmapWidthHeightByDegrees(whiteBoard);

        handler.sendEmptyMessage(HANDLE_UPDATE_MESSAGE);
    }

    /**
     * Multiples of 180 keep the bitmap's own size; other angles swap it, so a 200x100 bitmap at 90
     * degrees gives bitmapWidth 100 and bitmapHeight 200.
     */
    private static void setWbBitmapWidthHeightByDegrees (WhiteBoard whiteBoard) {
        // 设置图片的宽高
        if (Math.abs(whiteBoard.getDegrees()) % 180 == 0) {
            whiteBoard.bitmapWidth = whiteBoard.bitmap.getWidth();
            whiteBoard.bitmapHeight = whiteBoard.bitmap.getHeight();
        } else {
            whiteBoard.bitmapWidth = whiteBoard.bitmap.getHeight();
            whiteBoard.bitmapHeight = whiteBoard.bitmap.getWidth();
        }
    }

    // 按白板当前的缩放模式重新刷新
    static void refreshScaleMode (WhiteBoard whiteBoard) {
        // Reapplies the board's own mode through the overload, which also posts a refresh.
        if (whiteBoard == null) {
            return;
        }
        int tempScaleMode = whiteBoard.getScaleMode();
        setScaleMode(whiteBoard, tempScaleMode);

    }

    // 宽度适应和整页适应的切换
    static void changeFitWidthAndFitPageMode (WhiteBoard whiteBoard) {
        // Any mode other than fit-width switches to fit-width, and fit-width switches to fit-page;
        // whiteBoard must not be null.
        int tempScaleMode = whiteBoard.getScaleMode();
        if (tempScaleMode != SCALE_TV_FIT_WIDTH) {
            setScaleMode(whiteBoard, SCALE_TV_FIT_WIDTH);
        } else {
            setScaleMode(whiteBoard, SCALE_TV_FIT_PAGE);
        }

    }

    /**
     * 判断偏移值，保证边缘需要，中间部分不需要
     *
     * @param whiteBoard
     */
    static void judgeOffset (WhiteBoard whiteBoard) {

        // Clamps offsets so no gap shows past an edge of a bitmap larger than the view, and sets
        // each edge flag when the bitmap is held against that edge. Example: view 1000, scaled
        // 1500, offsetX -700 becomes -500 with the right flag set; offsetX 50 becomes 0 with the
        // left flag set.
        int bitmapRealWidth = (int) (whiteBoard.bitmapWidth * whiteBoard.scale);

        int bitmapRealHeight = (int) (whiteBoard.bitmapHeight * whiteBoard.scale);

        if (whiteBoard.offsetX <= 0
                && Math.abs(whiteBoard.offsetX) > bitmapRealWidth - whiteBoard.rect.width()) {
            // When the view is wider than the bitmap, a negative offset is put back at 0 instead;
            // a centred positive offset such as 100 for width 800 is left alone by both checks.
            whiteBoard.offsetX = whiteBoard.rect.width() > bitmapRealWidth ? 0 : whiteBoard.rect.width()
                    - bitmapRealWidth;
            whiteBoard.isBitmapDragRight = true;
        } else {
            whiteBoard.isBitmapDragRight = false;
        }
        if (whiteBoard.offsetX >= 0 && whiteBoard.offsetX + bitmapRealWidth > whiteBoard.rect.width()) {
            whiteBoard.offsetX = whiteBoard.rect.width() > bitmapRealWidth ? whiteBoard.rect.width()
                    - bitmapRealWidth : 0;
            whiteBoard.isBitmapDragLeft = true;
        } else {
            whiteBoard.isBitmapDragLeft = false;
        }
        // The vertical checks follow the same rules; the top and bottom flags they set gate page
        // flipping in pageFlipOver.
        if (whiteBoard.offsetY <= 0
                && Math.abs(whiteBoard.offsetY) > bitmapRealHeight - whiteBoard.rect.height()) {
            whiteBoard.offsetY = whiteBoard.rect.height() > bitmapRealHeight ? 0
                    : whiteBoard.rect.height() - bitmapRealHeight;
            whiteBoard.isBitmapDragBottom = true;
        } else {
            whiteBoard.isBitmapDragBottom = false;
        }
        if (whiteBoard.offsetY >= 0 && whiteBoard.offsetY + bitmapRealHeight > whiteBoard.rect.height()) {
            whiteBoard.offsetY = whiteBoard.rect.height() > bitmapRealHeight ? whiteBoard.rect.height()
                    - bitmapRealHeight : 0;
            whiteBoard.isBitmapDragTop = true;
        } else {
            whiteBoard.isBitmapDragTop = false;
        }

    }

    private static double distance (Point first, Point second) {
        return Math.sqrt((first.x - second.x) * (first.x - second.x)
                + (first.y - second.y) * (first.y - second.y));
    }

    /**
     * Updates the board's existing Point objects in place, so firstPoint and secondPoint must
     * already exist.
     */
    public static void setFirstAndSecondPoint (WhiteBoard whiteBoard, int x1, int y1, int x2, int y2) {
        whiteBoard.firstPoint.set(x1, y1);
        whiteBoard.secondPoint.set(x2, y2);
    }

    /**
     * Assigns the four edge flags together; judgeOffset overwrites them on the next pan or zoom.
     */
    static void setDragDirection (WhiteBoard whiteBoard, boolean left, boolean top, boolean right,
            boolean bottom) {
        whiteBoard.isBitmapDragBottom = bottom;
        whiteBoard.isBitmapDragTop = top;
        whiteBoard.isBitmapDragLeft = left;
        whiteBoard.isBitmapDragRight = right;
    }

    /**
     * Changes only the first matching page's background; the bitmap is not rebuilt here.
     */
    protected static void setPageBackground (WhiteBoard whiteBoard, int pageIndex, WBGraphics.WBPictureGraphics pic) {
        for (WbData.WBPageData page : whiteBoard.pwbData.document.pageVector) {
            if (page.pageIndex == pageIndex) {
                page.bg = pic;
                break;
            }
        }
    }

    // 重置白板中的点(跨设备时针对图片大小的差异时坐标点处理和图片大小的处理)
    protected static void resetPointInPage(WhiteBoard whiteBoard, long page, WBGraphics.WBPictureGraphics remoteImage) {

        // Rescales a page's points when the remote picture size differs from the page size: points
        // are first restored to full page units, then divided by a new inSampleSize worked out
        // from the cached picture.
        WbData.WBPageData wbPageData = null;
        for (WbData.WBPageData pageData : whiteBoard.pwbData.document.pageVector) {
            if (pageData.pageIndex == page) {
                wbPageData = pageData;
                break;
            }
        }

        if (wbPageData == null
                || !FileShareUtils.isSupportFormatByFileName(remoteImage.fileName)
                || wbPageData.pageSize.cx <= 0 || wbPageData.pageSize.cy <= 0) {
            return;
        }


        // inJustDecodeBounds reads only the picture's width and height without loading its pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        String imagePath = MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH
                + FileShareUtils.changeFileGuidForPath(remoteImage.fileGuid) + "/" + remoteImage.fileName;
        BitmapFactory.decodeFile(imagePath, options);
        // 如果远端缩略图尺寸与本地相同，就不用处理
        if (options.outWidth <= 0 || options.outWidth == wbPageData.pageSize.cx) {
            return;
        }

        // 点坐标拉伸，(使之与远端同比例)
        if (whiteBoard.inSampleSize > 1) {
            for (WBGraphics.WBGraphicsObj graphicsObj : wbPageData.graphicsobjList) {
                if (graphicsObj instanceof WBGraphics.WBPointGraphics) {
                    WBGraphics.WBPointGraphics pointGraphics = (WBGraphics.WBPointGraphics) graphicsObj;
                    if (pointGraphics.point != null) {
                        for (Point point : pointGraphics.point) {
                            point.x = (int) (point.x * whiteBoard.inSampleSize);
                            point.y = (int) (point.y * whiteBoard.inSampleSize);
                        }
                    }
                }
            }
        }

        // 重新根据缓存文件计算缩放比
        int scale = 1;
        // The sampling factor is taken from the cached picture's own size under the current decode
        // mode.
        if (decodeMode == DECODE_MEMORY) {
            scale = FileShareUtils.calculateSampleForMemory(options.outWidth, options.outHeight);
        } else {
            scale = FileShareUtils.calculateSampleForScreen(options.outWidth, options.outHeight);
        }

        int resizeWidth = options.outWidth / scale;

        // 缩略图宽度大于0
        if (options.outWidth > 0) {
            // 记录下压缩比例
            whiteBoard.inSampleSize = (double) wbPageData.pageSize.cx / resizeWidth;

            // 点坐标压缩
            if (wbPageData.graphicsobjList != null && wbPageData.graphicsobjList.length > 0) {
                for (WBGraphics.WBGraphicsObj graphicsObj : wbPageData.graphicsobjList) {
                    if (graphicsObj instanceof WBGraphics.WBPointGraphics) {
                        WBGraphics.WBPointGraphics pointGraphics = (WBGraphics.WBPointGraphics) graphicsObj;
                        if (pointGraphics.point != null) {
                            for (Point point : pointGraphics.point) {
                                point.x = (int) (point.x / whiteBoard.inSampleSize);
                                point.y = (int) (point.y / whiteBoard.inSampleSize);
                            }
                        }
                    }
                }
            }
        }

    }

    // 释放资源
    protected static void releaseObj () {
        // After this, every refresh, add and remove aimed at the model is skipped until
        // setWhiteBoardModel is called again.
        whiteBoardModel = null;
    }

    /**
     * Created with no Looper argument, so it runs on the looper of the thread that first loads
     * this class. It ignores the message and passes 0L to updateRect rather than a board id.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 刷新界面
            if (whiteBoardModel != null) {
                whiteBoardModel.updateRect(0L);
            }
        }
    };

}
