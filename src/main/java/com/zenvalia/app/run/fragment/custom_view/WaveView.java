/*
 * Draws water as two filled sine curves, each one period wide across the view. Level, amplitude
 * and horizontal shift are fractions that WaveHelper sets through the package-private setters,
 * each of which invalidates so the next onDraw uses it. In CIRCLE mode drawing is clipped to the
 * largest centred circle; SQUARE fills the rectangle.
 */
package com.zenvalia.app.run.fragment.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water with two waves (a paler one behind, one in front) filling the view up to its water level;
 * WaveHelper moves the waves. The water fills the whole view (SQUARE) or a circle in it.
 */
public class WaveView extends View {
    public enum ShapeType {
        CIRCLE, SQUARE
    }

    private int behindWaveColor = Color.parseColor("#28FFFFFF");
    private int frontWaveColor = Color.parseColor("#3CFFFFFF");
    private ShapeType shapeType = ShapeType.CIRCLE;
    // all as parts of the view's height or width
    private float waterLevelRatio = 0.5f;
    private float amplitudeRatio = 0.05f;
    private float waveShiftRatio = 0f;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private Path clip = new Path();

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Skipping an unmeasured view also keeps drawWave from dividing by a zero width.
        if (width == 0 || height == 0) {
            return;
        }
        // save and restore keep the circle clip from reaching whatever draws afterwards.
        canvas.save();
        if (shapeType == ShapeType.CIRCLE) {
            clip.reset();
            clip.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        // the back wave runs a quarter wave ahead of the front one
        drawWave(canvas, width, height, waveShiftRatio + 0.25f, behindWaveColor);
        drawWave(canvas, width, height, waveShiftRatio, frontWaveColor);
        canvas.restore();
    }

    private void drawWave(Canvas canvas, int width, int height, float shift, int color) {
        // Canvas y grows downward, so a level ratio of 0.5 on a 200 px view puts the surface at y
        // 100, and positive sine values lower it.
        float level = height * (1 - waterLevelRatio);
        float amplitude = height * amplitudeRatio;
        path.reset();
        // The path starts at the bottom-left, follows the surface in 4 px steps, then returns
        // along the bottom, so closing it fills everything below the surface.
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            // x / width runs over one period, and the shift adds a phase in periods: shift 0.25
            // moves each crest a quarter of the width to the left.
            double angle = 2 * Math.PI * ((double) x / width + shift);
            path.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        path.lineTo(width, height);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
