/*
 * A grey full circle is drawn first, then a green arc from the top that sweeps progress/100 of the
 * turn, then the text centred in the ring. Both setters store a value and call postInvalidate,
 * which may be called from any thread.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise with the progress (0-100) and shows a short text in its middle.
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;
    private int progress;
    private String text = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setProgress(int progress) {
        // Values are clamped to 0–100, so 150 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float ringWidth = 3 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking off half the stroke keeps the ring inside the view. For example, a 100×100 view
        // at density 2 has a stroke of 6 and a radius of 47.
        float radius = Math.min(cx, cy) - ringWidth / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.parseColor("#dddddd"));
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(Color.parseColor("#4cd964"));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Angle -90 is twelve o'clock, and the sweep runs clockwise; progress 25 gives 90 degrees,
        // ending at three o'clock.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

        if (text != null && text.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#666666"));
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // The ascent is negative and the descent positive, so subtracting half their sum moves
            // the baseline until the glyphs are centred on cy.
            canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
