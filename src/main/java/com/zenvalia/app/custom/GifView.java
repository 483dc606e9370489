/*
 * Shows a GIF resource, animated when android.graphics.Movie can decode it and as a still bitmap
 * otherwise. setMovieResource chooses between the two. Measuring and drawing use whichever is set,
 * and the still image takes precedence. Each draw of a movie picks the frame from the time elapsed
 * since its first draw, scales it to fit centred, and schedules the next frame, so the animation
 * runs as long as the view keeps being drawn.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF from res/raw in a loop (android.graphics.Movie), scaled to fit the view. Where Movie
 * cannot read it, the GIF's first frame is shown still.
 */
public class GifView extends View {
    private Movie mMovie;
    private Bitmap mStill;
    private long mMovieStart;

    public GifView(Context context) {
        super(context);
        init();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Movie draws only in software
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int movieResId) {
        try (InputStream in = getResources().openRawResource(movieResId)) {
            // decodeStream gives null or a movie of zero width when it cannot read the data; that
            // case is handled just below.
            mMovie = Movie.decodeStream(in);
        } catch (IOException ignored) {
            // closing the raw resource stream failed; the decoded movie is kept
        }
        // BitmapFactory decodes a GIF as its first frame only.
        mStill = mMovie == null || mMovie.width() <= 0
                ? BitmapFactory.decodeResource(getResources(), movieResId) : null;
        // A start time of 0 means the clock starts at the next draw, so a new resource plays from
        // its beginning.
        mMovieStart = 0;
        // The content size may have changed, so a new measure is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    private int contentWidth() {
        return mStill != null ? mStill.getWidth() : mMovie != null ? mMovie.width() : 0;
    }

    private int contentHeight() {
        return mStill != null ? mStill.getHeight() : mMovie != null ? mMovie.height() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no content the view falls back to the default measuring.
        if (contentWidth() <= 0 || contentHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(contentWidth(), widthMeasureSpec),
                resolveSize(contentHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = contentWidth();
        int height = contentHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The smaller of the two ratios keeps the whole image visible. Example: a 300×200 view and
        // a 100×100 GIF give a scale of 2, a 200×200 image, shifted 50 px right to centre it.
        float scale = Math.min((float) getWidth() / width, (float) getHeight() / height);
        canvas.save();
        canvas.translate((getWidth() - width * scale) / 2f, (getHeight() - height * scale) / 2f);
        canvas.scale(scale, scale);
        if (mStill != null) {
            canvas.drawBitmap(mStill, 0, 0, null);
            canvas.restore();
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        // A reported duration of 0 or less is replaced so the modulo below never divides by zero.
        if (duration <= 0) {
            duration = 1000;
        }
        // The elapsed time wrapped by the duration loops the animation endlessly.
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // Asks for another draw on the next animation frame, which drives the playback.
        postInvalidateOnAnimation();
    }
}
