/*
 * Renders whiteboard shape records (freehand lines, arrows, rectangles, ellipses, rounded
 * rectangles, pictures and text) onto a caller-supplied Bitmap, and adds helpers for NV21
 * conversion, scaling, EXIF rotation, rotation and JPEG saving. Each draw method reads the shape's
 * point list and builds a Paint from its colour, width and style through
 * ColorUtils.cppColorToJavaColor, setWBLineStyle and setWBFillMode. It then wraps the bitmap in a
 * new Canvas, so the bitmap must be mutable. Closed shapes whose fill mode is not frame-only are
 * painted twice: first with the pen settings, then as a solid fill in the brush colour.
 * bitmapToNV21 and scaleImg always recycle their input bitmap, and rotatingBitmap does so when it
 * returns a new one.
 */
package com.drabefen.manager.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.drabefen.nativeapi.adaptor.LogFont;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBArrowGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBEllipseGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBFillMode;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBLineGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBLineStyle;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPictureGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRoundRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBTextGraphics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {
	/**
	 * Smooths the stroke by using each point as a quadratic control point and the midpoint to the
	 * next point as the curve end. The final lineTo reaches the last point exactly. Example:
	 * (0,0),(10,0),(10,10) gives moveTo(0,0), quadTo(0,0,5,0), quadTo(10,0,10,5), then
	 * lineTo(10,10).
	 */
	public static void drawLine(Bitmap bitmap, WBLineGraphics pGraphicsObj) {
		Path path = null;
		Point tempPt = null;
		for (Point pt : pGraphicsObj.point) {
			if (path == null) {
				path = new Path();
				path.moveTo(pt.x, pt.y);
				tempPt = pt;
			} else {
				path.quadTo(tempPt.x, tempPt.y, (tempPt.x + pt.x) / 2.0F,
						(tempPt.y + pt.y) / 2.0F);
				tempPt = pt;
			}
		}
		// An empty point list draws nothing, and a single point gives a zero-length path.
		if (tempPt != null) {
			path.lineTo(tempPt.x, tempPt.y);
			Paint paint = new Paint();
			paint.setColor(ColorUtils.cppColorToJavaColor((int) pGraphicsObj.pointColor));
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(pGraphicsObj.pointWidth);
			paint.setAntiAlias(true);

			// Only the dashed styles change the paint, so any other style value draws a solid
			// stroke.
			setWBLineStyle(pGraphicsObj.lineStyle, pGraphicsObj.pointWidth,
					paint);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawPath(path, paint);
		}
	}
	
	/**
	 * Builds the same smoothed path as the two-argument drawLine and differs only by forcing the
	 * stroke alpha.
	 */
	public static void drawLine(Bitmap bitmap, WBLineGraphics pGraphicsObj, int alpha) {
		Path path = null;
		Point tempPt = null;
		for (Point pt : pGraphicsObj.point) {
			if (path == null) {
				path = new Path();
				path.moveTo(pt.x, pt.y);
				tempPt = pt;
			} else {
				path.quadTo(tempPt.x, tempPt.y, (tempPt.x + pt.x) / 2.0F,
						(tempPt.y + pt.y) / 2.0F);
				tempPt = pt;
			}
		}
		if (tempPt != null) {
			path.lineTo(tempPt.x, tempPt.y);
			Paint paint = new Paint();
			paint.setColor(ColorUtils.cppColorToJavaColor((int) pGraphicsObj.pointColor));
			
			// Must come after setColor, because setColor replaces the alpha with the colour's own,
			// which cppColorToJavaColor always sets to 0xFF.
			paint.setAlpha(alpha);
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(pGraphicsObj.pointWidth);
			paint.setAntiAlias(true);

			setWBLineStyle(pGraphicsObj.lineStyle, pGraphicsObj.pointWidth,
					paint);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawPath(path, paint);
		}
	}
	
	/**
	 * Draws the points as a straight polyline and puts an arrowhead on the last point, aimed along
	 * the final segment.
	 */
	public static void drawArrow(Bitmap bitmap, WBArrowGraphics pGraphics) {
		Path path = null;
		Point tempPt = null;
		Point tempCpt = null;
		for (Point pt : pGraphics.point) {

			// tempCpt trails tempPt by one point, so after the loop it holds the start of the last
			// segment.
			tempCpt = tempPt;
			tempPt = pt;
			if (path == null) {
				path = new Path();
				path.moveTo(pt.x, pt.y);
				// Seeding tempCpt with the first point keeps it non-null whenever path exists,
				// including for a one-point arrow.
				tempCpt = pt;
			} else {
				path.lineTo(tempPt.x, tempPt.y);
			}
		}

		if (path != null) {
			Paint paint = new Paint();
			paint.setColor(ColorUtils.cppColorToJavaColor((int) pGraphics.pointColor));
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(pGraphics.pointWidth);
			paint.setAntiAlias(true);
			setWBLineStyle(pGraphics.lineStyle, pGraphics.pointWidth, paint);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawPath(path, paint);

			// This paint gets no setWBLineStyle call, so the arrowhead outline stays solid even
			// when the shaft is dashed.
			Paint paintTriangle = new Paint();
			paintTriangle.setColor(ColorUtils
					.cppColorToJavaColor((int) pGraphics.pointColor));
			paintTriangle.setStyle(Style.STROKE);
			paintTriangle.setStrokeWidth(pGraphics.pointWidth);
			paintTriangle.setAntiAlias(true);
			drawAL(canvas, paintTriangle, tempCpt.x, tempCpt.y, tempPt.x,
					tempPt.y);
		}
	}

	/**
	 * The head is a closed triangle with its tip at (ex,ey) and is 8 px deep and 7 px wide,
	 * whatever the stroke width. Each base corner is the segment direction rotated by ±atan(3.5/8)
	 * and rescaled to the hypotenuse (about 8.73), stepped back from the tip. Example: segment
	 * (0,0)→(100,0) gives the corners (92,-3.5) and (92,3.5), stored as (92,-3) and (92,3).
	 */
	private static void drawAL(Canvas canvas, Paint paint, int sx, int sy,
			int ex, int ey) {
		double H = 8; // 箭头高度
		double L = 3.5; // 底边的一半
		int x3 = 0;
		int y3 = 0;
		int x4 = 0;
		int y4 = 0;
		double awrad = Math.atan(L / H); // 箭头角度
		double arraowLen = Math.sqrt(L * L + H * H); // 箭头的长度
		double[] arrXY_1 = rotateVec(ex - sx, ey - sy, awrad, true, arraowLen);
		double[] arrXY_2 = rotateVec(ex - sx, ey - sy, -awrad, true, arraowLen);
		double x_3 = ex - arrXY_1[0]; // (x3,y3)是第一端点
		double y_3 = ey - arrXY_1[1];
		double x_4 = ex - arrXY_2[0]; // (x4,y4)是第二端点
		double y_4 = ey - arrXY_2[1];
		// intValue truncates toward zero instead of rounding, which is why -3.5 becomes -3 in the
		// example above.
		Double X3 = new Double(x_3);
		x3 = X3.intValue();
		Double Y3 = new Double(y_3);
		y3 = Y3.intValue();
		Double X4 = new Double(x_4);
		x4 = X4.intValue();
		Double Y4 = new Double(y_4);
		y4 = Y4.intValue();
		Path triangle = new Path();
		triangle.moveTo(ex, ey);
		triangle.lineTo(x3, y3);
		triangle.lineTo(x4, y4);
		triangle.close();
		canvas.drawPath(triangle, paint);
	}

	/**
	 * Applies the standard 2D rotation by ang radians, then normalises the result to length
	 * newLen.
	 */
	private static double[] rotateVec(int px, int py, double ang,
			boolean isChLen, double newLen) {
		double rotated[] = new double[2];
		// 矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
		double vx = px * Math.cos(ang) - py * Math.sin(ang);
		double vy = px * Math.sin(ang) + py * Math.cos(ang);
		if (isChLen) {
			double d = Math.sqrt(vx * vx + vy * vy);
			vx = vx / d * newLen;
			vy = vy / d * newLen;
			rotated[0] = vx;
			rotated[1] = vy;
		}
		return rotated;
	}

	/**
	 * Joins the points in the given order and closes the path, so the outline follows the supplied
	 * corners rather than a bounding box.
	 */
	public static void drawRect(Bitmap bitmap, WBRectGraphics pGraphics) {
		Path path = null;
		for (Point pt : pGraphics.point) {
			if (path == null) {
				path = new Path();
				path.moveTo(pt.x, pt.y);
			} else {
				path.lineTo(pt.x, pt.y);
			}
		}
		if (path != null) {
			path.close();

			Paint paint = new Paint();
			paint.setColor(ColorUtils.cppColorToJavaColor((int) pGraphics.pointColor));
			setWBLineStyle(pGraphics.lineStyle, pGraphics.pointWidth, paint);
			// setWBFillMode picks STROKE or FILL. A mode it does not match leaves the new Paint's
			// default FILL style.
			setWBFillMode(pGraphics.fillMode, paint);

			paint.setStrokeWidth(pGraphics.pointWidth);

			Canvas canvas = new Canvas(bitmap);
			canvas.drawPath(path, paint);
			// The fill pass is painted over the first pass, so it covers the inner half of the
			// stroke. The dash effect is cleared first so the dash pattern does not act on the
			// fill.
			if (pGraphics.fillMode != WBFillMode.WB_FILLMODE_FRAME
					.getValue()) {
				paint.setPathEffect(null);

				paint.setStyle(Style.FILL);
				paint.setColor(ColorUtils
						.cppColorToJavaColor((int) pGraphics.brushColor));
				canvas = new Canvas(bitmap);
				canvas.drawPath(path, paint);
			}
		}
	}

	/**
	 * Inscribes the oval in the bounding box of the points. The max tracking starts at 0, so the
	 * right and bottom edges are never below 0. An empty list leaves left and top at
	 * Integer.MAX_VALUE, which gives a rectangle with left greater than right.
	 */
	public static void drawEllipse(Bitmap bitmap,
			WBEllipseGraphics pGraphics) {
		int left = Integer.MAX_VALUE;
		int top = Integer.MAX_VALUE;
		int right = 0;
		int bottom = 0;
		for (Point pt : pGraphics.point) {
			if (left >= pt.x) {
				left = pt.x;
			}
			if (top >= pt.y) {
				top = pt.y;
			}
			if (right <= pt.x) {
				right = pt.x;
			}
			if (bottom <= pt.y) {
				bottom = pt.y;
			}
		}
		Paint paint = new Paint();
		paint.setColor(ColorUtils.cppColorToJavaColor((int) pGraphics.pointColor));
		setWBLineStyle(pGraphics.lineStyle, pGraphics.pointWidth, paint);
		setWBFillMode(pGraphics.fillMode, paint);

		paint.setStrokeWidth(pGraphics.pointWidth);
		RectF rectF = new RectF(left, top, right, bottom);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawOval(rectF, paint);

		if (pGraphics.fillMode != WBFillMode.WB_FILLMODE_FRAME
				.getValue()) {
			paint.setPathEffect(null);

			paint.setStyle(Style.FILL);
			paint.setColor(ColorUtils
					.cppColorToJavaColor((int) pGraphics.brushColor));
			canvas = new Canvas(bitmap);
			canvas.drawOval(rectF, paint);
		}
	}

	/**
	 * Uses the same bounding box as drawEllipse. The corner radius is twice the pen width on both
	 * axes, so width 3 gives radius 6.
	 */
	public static void drawRoundRect(Bitmap bitmap,
			WBRoundRectGraphics pGraphics) {
		int left = Integer.MAX_VALUE;
		int top = Integer.MAX_VALUE;
		int right = 0;
		int bottom = 0;
		for (Point pt : pGraphics.point) {

			if (left >= pt.x) {
				left = pt.x;
			}
			if (top >= pt.y) {
				top = pt.y;
			}
			if (right <= pt.x) {
				right = pt.x;
			}
			if (bottom <= pt.y) {
				bottom = pt.y;
			}
		}
		Paint paint = new Paint();
		paint.setColor(ColorUtils.cppColorToJavaColor((int) pGraphics.pointColor));
		setWBLineStyle(pGraphics.lineStyle, pGraphics.pointWidth, paint);
		setWBFillMode(pGraphics.fillMode, paint);

		paint.setStrokeWidth(pGraphics.pointWidth);
		RectF rectF = new RectF(left, top, right, bottom);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawRoundRect(rectF, pGraphics.pointWidth * 2.0F, pGraphics.pointWidth * 2.0F,
				paint);
		if (pGraphics.fillMode != WBFillMode.WB_FILLMODE_FRAME
				.getValue()) {
			paint.setPathEffect(null);

			paint.setStyle(Style.FILL);
			paint.setColor(ColorUtils
					.cppColorToJavaColor((int) pGraphics.brushColor));
			canvas = new Canvas(bitmap);
			canvas.drawRoundRect(rectF, pGraphics.pointWidth * 2.0F, pGraphics.pointWidth * 2.0F,
					paint);
		}
	}

	/**
	 * Stretches the stored image to fill the bounding box of the points, with a null source rect
	 * meaning the whole image. The aspect ratio is not kept. An unsupported file name or a failed
	 * decode draws nothing and gives no error.
	 */
	@SuppressWarnings("deprecation")
	public static void drawPicture(Bitmap bitmap,
			WBPictureGraphics pGraphics) {

		int left = Integer.MAX_VALUE;
		int top = Integer.MAX_VALUE;
		int right = 0;
		int bottom = 0;
		for (Point pt : pGraphics.point) {
			if (left >= pt.x) {
				left = pt.x;
			}
			if (top >= pt.y) {
				top = pt.y;
			}
			if (right <= pt.x) {
				right = pt.x;
			}
			if (bottom <= pt.y) {
				bottom = pt.y;
			}
		}

		boolean support = FileShareUtils.isSupportFormatByFileName(pGraphics.fileName);
		if (support) {
			// The path is the whiteboard picture folder, then the converted file GUID, then "/",
			// then the file name.
			Bitmap bitMap = FileShareUtils.decodeSampledBitmapFromFileForRect(
					MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH
					+ FileShareUtils.changeFileGuidForPath(pGraphics.fileGuid)
					+ "/"
					+ pGraphics.fileName);
			if (bitMap != null) {
				Paint paint = new Paint();
				// Filtering smooths the result when the image is scaled up or down into the box.
				paint.setFilterBitmap(true);

				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(bitMap, null, new Rect(left, top, right,
						bottom), paint);
			}
		}
	}

	/**
	 * Wraps the text to the width of the bounding box, left-aligned with no extra line spacing,
	 * and draws it from the box's top-left corner. The box height is not used, so long text can
	 * run past the bottom edge.
	 */
	public static void drawText(Bitmap bitmap, WBTextGraphics pGraphics) {
		int left = Integer.MAX_VALUE;
		int top = Integer.MAX_VALUE;
		int right = 0;
		int bottom = 0;
		for (Point pt : pGraphics.point) {
			if (left >= pt.x) {
				left = pt.x;
			}
			if (top >= pt.y) {
				top = pt.y;
			}
			if (right <= pt.x) {
				right = pt.x;
			}
			if (bottom <= pt.y) {
				bottom = pt.y;
			}
		}
		TextPaint Paint = new TextPaint();
		Paint.setColor(ColorUtils.cppColorToJavaColor((int) pGraphics.textColor));
		Paint.setTypeface(Typeface.create(Typeface.DEFAULT,
				getTextStyle(pGraphics.textFont)));
		Paint.setUnderlineText(pGraphics.textFont.lfUnderline != 0 ? true
				: false);
		// The sign of lfHeight is dropped, so -16 and 16 both give a 16 px text size.
		Paint.setTextSize(Math.abs(pGraphics.textFont.lfHeight));
		StaticLayout layout = new StaticLayout(pGraphics.text, Paint, right
				- left, Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		Canvas canvas = new Canvas(bitmap);
		canvas.save();
		canvas.translate(left, top);
		layout.draw(canvas);
		canvas.restore();
	}

	/**
	 * The dash intervals scale with the pen width. With width 2: dash is 8 on and 8 off, dot is
	 * 2/2, and dash-dot is 8,2,2,2. A style matching none of these leaves any existing path effect
	 * in place.
	 */
	private static void setWBLineStyle(int lineStyle, int width, Paint paint) {
		PathEffect effects = null;
		if (lineStyle == WBLineStyle.WB_LINESTYLE_DASH.getValue()) {
			effects = new DashPathEffect(new float[] { width * 4, width * 4 },
					0);
			paint.setPathEffect(effects);
		}
		if (lineStyle == WBLineStyle.WB_LINESTYLE_DOT.getValue()) {
			effects = new DashPathEffect(new float[] { width, width }, 0);
			paint.setPathEffect(effects);
		}
		if (lineStyle == WBLineStyle.WB_LINESTYLE_DASHDOT.getValue()) {
			effects = new DashPathEffect(new float[] { width * 4, width, width,
					width }, 0);
			paint.setPathEffect(effects);
		}
		if (lineStyle == WBLineStyle.WB_LINESTYLE_DASHDOTDOT.getValue()) {
			effects = new DashPathEffect(new float[] { width * 4, width, width
					* 4, width, width, width, width, width }, 0);
			paint.setPathEffect(effects);
		}
	}

	/**
	 * Frame and frame-brush modes stroke the outline in the first pass, and brush mode fills it.
	 * Any other value keeps the Paint's current style.
	 */
	private static void setWBFillMode(int fillMode, Paint paint) {
		if (fillMode == WBFillMode.WB_FILLMODE_FRAME.getValue()
				|| fillMode == WBFillMode.WB_FILLMODE_FRAMEBRUSH
				.getValue()) {
			paint.setStyle(Style.STROKE);
		}
		if (fillMode == WBFillMode.WB_FILLMODE_BRUSH.getValue()) {
			paint.setStyle(Style.FILL);
		}
	}

	/**
	 * A shape is italic when lfItalic is at least 1 and bold when lfWeight is at least 700.
	 * Example: weight 700 with italic 0 gives BOLD, and weight 400 with italic 1 gives ITALIC.
	 */
	private static int getTextStyle(LogFont lf) {
		if (lf.lfItalic >= 1 && lf.lfWeight >= 700) {
			return Typeface.BOLD_ITALIC;
		} else if (lf.lfItalic >= 1) {
			return Typeface.ITALIC;
		} else if (lf.lfWeight >= 700) {
			return Typeface.BOLD;
		} else {
			return Typeface.NORMAL;
		}
	}

	/**
	 * Reads inputWidth×inputHeight pixels, which must fit inside the bitmap or getPixels throws.
	 * The output holds a full Y plane followed by interleaved chroma at a quarter resolution, so
	 * 640×480 gives 307200 + 153600 = 460800 bytes. The input bitmap is recycled before returning.
	 */
	public static byte[] bitmapToNV21(int inputWidth, int inputHeight,
			Bitmap scaledBitmap) {

		int[] argb = new int[inputWidth * inputHeight];

		scaledBitmap.getPixels(argb, 0, inputWidth, 0, 0, inputWidth,
				inputHeight);

		byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
		encodeYUV420SP(yuv, argb, inputWidth, inputHeight);
		
		scaledBitmap.recycle();

		return yuv;
	}

	/**
	 * Uses the integer BT.601 limited-range formulas and writes chroma as V then U, which is the
	 * NV21 order.
	 */
	private static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width,
			int height) {
		final int frameSize = width * height;

		int Y, U, V;
		int yIndex = 0;
		int uvIndex = frameSize;

		int a, R, G, B;
		int index = 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {

				a = (argb[index] & 0xff000000) >> 24; // a is not used obviously
				R = (argb[index] & 0xff0000) >> 16;
				G = (argb[index] & 0xff00) >> 8;
				B = (argb[index] & 0xff) >> 0;

				// Example: white (255,255,255) gives Y=235 and U=V=128, because the chroma
				// coefficients each sum to zero.
				Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

				// Clamping to 0–255 before the byte cast stops wraparound. Values above 127 are
				// then stored as negative bytes with the same bits.
				yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
				// With an even width, the parity of the running index matches the column parity.
				// Each 2×2 block then contributes one V/U pair, taken from its top-left pixel.
				if (j % 2 == 0 && index % 2 == 0) {
					yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0
							: ((V > 255) ? 255 : V));
					yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0
							: ((U > 255) ? 255 : U));
				}

				index++;
			}
		}
	}
	
	
	/**
     * Description 图片的缩放方法
     * * @param bm  原始Bitmap
     * * @param newWidth 新的宽度
     * * @param newHeight 新的高度
     * * @return 新的Bitmap
     * */
    public static Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高.
        int width = bm.getWidth();
        int height = bm.getHeight();
        width = width >= 0 ? width : 1;
        height = height >= 0 ? height : 1;
        // 计算缩放比例.
        if (newHeight == height && newWidth == width) {
            // Without this, createBitmap may hand back bm itself for a same-size request, and the
            // recycle below would destroy the result. Instead, 100×100 is cropped to 100×99 and
            // stretched by 100/99 back to 100 rows.
            height--;
        }
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数.
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片.
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        if(bm != null){
            // The source is always recycled, so callers must use only the returned bitmap.
            bm.recycle();
        }
        return newbm;
    }
	
    /**
     * 旋转图片的角度
     * @param pathName 图片的路径
     * @return 返回的图片为度数
     */
    public static int getBitmapDegrees(String pathName){
    	// Maps the EXIF orientation to clockwise degrees. Mirrored or transposed orientations, a
    	// missing tag and any read failure all give 0.
    	int degrees = 0;
    	try {
    		ExifInterface exifInterface = new ExifInterface(pathName);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch(orientation){
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			default:
				degrees = 0;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return degrees;
    }
 
    /**
     * 旋转图片的角度
     * @param angle 图片的角度
     * @param bitmap 原始的图片
     * @return 返回旋转后的图片
     */
    public static Bitmap rotatingBitmap(int angle, Bitmap bitmap){
    	Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        // Degrees, positive clockwise.
        matrix.postRotate(angle);
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        	e.printStackTrace();
        }
        // If the allocation fails with OutOfMemoryError, the original is returned unrotated.
        if (returnBm == null) {
            returnBm = bitmap;
        }
        // The identity check keeps a bitmap that createBitmap returned unchanged (for example at
        // angle 0) from being recycled.
        if (bitmap != returnBm) {
            bitmap.recycle();
        }
        return returnBm;
    }
    
	/**
	 * 保存bitmap图片.
	 * @param bitmap
	 *        保存的bitmap对象.
	 * @param filePath
	 *        保存的位置.
	 * @return true表示保存成功.
	 */
	public static boolean saveBmpToPath(Bitmap bitmap, String filePath) {
		
		// Returns false for a null bitmap or path, or when opening or compressing throws. An
		// existing file is overwritten, and quality 100 is the maximum JPEG quality.
		boolean compress = false;
		if (bitmap != null && filePath != null) {
			File file = new File(filePath);
			OutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(file);
				// 如果没有产生图片, 可尝试打印error, 查看抛出的问题.
				compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The stream is closed in all cases, even when compress throws.
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return compress;
	}

	
}
