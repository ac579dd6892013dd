/*
 * Draws a circular progress indicator from a clamped progress and max. The setters keep 0 ≤
 * progress ≤ max and redraw, and onDraw turns progress/max into a sweep angle and a whole
 * percentage. The ring sits in the top-left square whose side is the smaller of width and height.
 */
package cn.evsafen.app.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.evsafen.app.R;

/**
 * Round progress: a ring filled clockwise from the top up to progress/max, with the percentage in
 * the middle.
 */
public class RoundSimpleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Never negative: setMax clamps it at 0.
     */
    private int max = 100;
    private int progress;

    public RoundSimpleProgressBar(Context context) {
        this(context, null);
    }

    public RoundSimpleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width is 4dp in pixels, shared by the background ring and the progress arc.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.common_progress_ring));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        textPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 0. Progress above the new max is pulled down to it, so both
        // setters keep progress within range.
        this.max = Math.max(max, 0);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    /**
     * Kept between 0 and max.
     */
    public synchronized void setProgress(int progress) {
        // Example: with max 100, setProgress(-5) stores 0 and setProgress(150) stores 100.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by half the stroke so the stroke's outer half is not cut off at the
        // view edge.
        oval.set(half, half, size - half, size - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // When max is 0 the fraction is 1, so the full arc and "100%" are drawn.
        float fraction = max > 0 ? (float) progress / max : 1f;
        // The sweep starts at -90 degrees, the top, and runs clockwise. Example: progress 37 of
        // max 80 gives fraction 0.4625 and a sweep of 166.5 degrees.
        canvas.drawArc(oval, -90, 360 * fraction, false, progressPaint);
        // The ascent is negative and the descent positive, so subtracting half their sum centres
        // the text vertically on the square's middle.
        float y = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        // The cast truncates, so 0.4625 shows as "46%", not 47.
        canvas.drawText((int) (fraction * 100) + "%", size / 2, y, textPaint);
    }
}
