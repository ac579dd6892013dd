/*
 * Produces a rectangle drawable whose fill fades from transparent to a base colour along a cubic
 * curve, with its direction set by gravity, and applies it as a view's background. The stop
 * colours and the gradient endpoints, stored as fractions of the size, are computed once. A shader
 * factory then scales the endpoints to the drawable's pixel size each time it is resized.
 */
package cn.evsafen.app.common.util;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;

public class ScrimUtil {

    private ScrimUtil() {
    }


    public static Drawable makeCubicGradientScrimDrawable(int baseColor,
                                                          int numStops, int gravity) {
        int cacheKeyHash = baseColor;
        cacheKeyHash = 31 * cacheKeyHash + numStops;
        cacheKeyHash = 31 * cacheKeyHash + gravity;

        // At least two stops are needed, because the loop divides by numStops - 1 and
        // LinearGradient needs at least two colours.
        numStops = Math.max(numStops, 2);

        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());

        final int[] stopColors = new int[numStops];
        final int red = Color.red(baseColor);
        final int green = Color.green(baseColor);
        final int blue = Color.blue(baseColor);
        final int alpha = Color.alpha(baseColor);
        for (int i = 0; i < numStops; i++) {
            // Stop i sits at x = i/(numStops-1) and gets alpha times x cubed. With 3 stops and
            // alpha 255, x is 0, 0.5 and 1, and alpha is 0, 31 and 255, so the fade stays faint
            // until near the end.
            final float x = i * 1f / (numStops - 1);
            final float opacity = constrain(0, 1, (float) Math.pow(x, 3));
            stopColors[i] = Color.argb((int) (alpha * opacity), red, green, blue);
        }

        float x0 = 0;
        float y0 = 0;
        float x1 = 0;
        float y1 = 0;
        // The end point is the opaque side. LEFT sets the start x to 1, so the colour runs from
        // clear at the right edge to solid at the left; RIGHT does the reverse. An axis with
        // neither value keeps both coordinates at 0 and has no change along it.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x0 = 1f;
                break;
            case Gravity.RIGHT:
                x1 = 1f;
                break;
        }
        // By the same rule, TOP makes the top edge solid and BOTTOM makes the bottom edge solid.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                y0 = 1f;
                break;
            case Gravity.BOTTOM:
                y1 = 1f;
                break;
        }
        // Copied into final locals so the anonymous factory can capture them.
        final float gradientX0 = x0;
        final float gradientY0 = y0;
        final float gradientX1 = x1;
        final float gradientY1 = y1;
        paintDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(
                        width * gradientX0, height * gradientY0,
                        width * gradientX1, height * gradientY1,
                        stopColors, null, Shader.TileMode.CLAMP);
            }
        });

        return paintDrawable;
    }

    public static float constrain(float min, float max, float v) {
        // Clamps v into [min, max]; the value to clamp is the last argument, not the first.
        return Math.max(min, Math.min(max, v));
    }

    public static void setViewGradient(View view, @ColorRes int colorId, int length, int gravity) {
        // View.setBackground exists only from API 16, so on older versions the background stays
        // unchanged. length is used as the number of gradient stops.
        if (Build.VERSION.SDK_INT >= 16) {
            int bottomScrimColor = ContextCompat.getColor(view.getContext(), colorId);
            view.setBackground(ScrimUtil.makeCubicGradientScrimDrawable(bottomScrimColor, length, gravity));
        }

    }

}
