// Stand-in for the AMap maps SDK: the map view, a plain FrameLayout that draws its AMap.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map;
    private boolean loaded;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    // Restores the camera saved by onSaveInstanceState.
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap_zoom")) {
            map.setCamera(savedInstanceState.getDouble("amap_lat"), savedInstanceState.getDouble("amap_lng"),
                    savedInstanceState.getFloat("amap_zoom"));
        }
    }

    /**
     * Empty in this stub; AMap resumes drawing the map here.
     */
    public void onResume() {
    }

    /**
     * Empty; AMap pauses the map's drawing here.
     */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("amap_lat", map.getTarget().latitude);
        outState.putDouble("amap_lng", map.getTarget().longitude);
        outState.putFloat("amap_zoom", map.getZoom());
    }

    // Drops the markers and lines.
    public void onDestroy() {
        // AMap frees the whole map here; this stub only clears.
        map.clear();
    }

    boolean isLoaded() {
        return loaded;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            map.notifyLoaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return map.onTouch(event);
    }
}
