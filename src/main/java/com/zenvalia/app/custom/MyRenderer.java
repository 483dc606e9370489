package com.zenvalia.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import java.util.Random;

/**
 * Celebration drawn behind the "challenge passed" message: coloured paper pieces that keep falling
 * and turning over the whole view.
 */
public class MyRenderer extends View {
    private static final int PIECES = 60;
    private static final int[] COLORS = {Color.parseColor("#ff5252"), Color.parseColor("#ffd740"),
            Color.parseColor("#69f0ae"), Color.parseColor("#40c4ff"), Color.parseColor("#e040fb")};

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // per piece: x and y as parts of the view size, fall speed (views per second), spin, colour
    private final float[] x = new float[PIECES];
    private final float[] y = new float[PIECES];
    private final float[] speed = new float[PIECES];
    private final float[] spin = new float[PIECES];
    private final int[] color = new int[PIECES];
    private long lastTime;

    public MyRenderer(Context context) {
        super(context);
        for (int i = 0; i < PIECES; i++) {
            x[i] = random.nextFloat();
            y[i] = -random.nextFloat();
            speed[i] = 0.15f + random.nextFloat() * 0.25f;
            spin[i] = random.nextFloat() * 360;
            color[i] = COLORS[i % COLORS.length];
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        float dt = lastTime == 0 ? 0 : (now - lastTime) / 1000f;
        lastTime = now;
        float size = 8 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < PIECES; i++) {
            y[i] += speed[i] * dt;
            spin[i] += 180 * dt;
            if (y[i] > 1) {
                // back to the top at a new place
                y[i] = -0.05f;
                x[i] = random.nextFloat();
            }
            paint.setColor(color[i]);
            canvas.save();
            canvas.translate(x[i] * getWidth(), y[i] * getHeight());
            canvas.rotate(spin[i]);
            canvas.drawRect(-size / 2, -size / 4, size / 2, size / 4, paint);
            canvas.restore();
        }
        postInvalidateOnAnimation();
    }
}
