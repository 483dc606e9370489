// Stand-in for the AMap maps SDK: the map model - its markers, lines and camera - drawn by its MapView.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map is drawn as a plain background (there are no map tiles) with the lines and markers it
 * was given, in Web Mercator around the camera. A tap on a marker goes to the marker listener,
 * a drag pans the camera. Markers are not dragged, and no my-location layer is drawn.
 */
public class AMap {

    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;
    private static final int BACKGROUND = 0xFFF2EFE9;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        // true when the click is handled; false lets the map show the marker's info window.
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        // A whole info window view, or null to use getInfoContents.
        View getInfoWindow(Marker marker);

        // The content put in the default frame, or null for the title and snippet.
        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        // status 1: the map was completely drawn.
        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Camera: centre and zoom (the world is 256 dp wide at zoom 0).
    private double targetLat = 39.90923;
    private double targetLng = 116.397428;
    private float zoom = 10f;

    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private CustomRenderer customRenderer;
    private OnMapTouchListener onMapTouchListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapLoadedListener onMapLoadedListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    // Touch state
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean panning;
    private Marker infoWindowMarker;
    private final RectF infoWindowRect = new RectF();

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // This only stores the flag and nothing starts locating, whereas the real AMap then
        // locates the device and shows its position on the map.
        myLocationEnabled = enabled;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setCustomRenderer(CustomRenderer renderer) {
        customRenderer = renderer;
        view.invalidate();
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
        if (listener != null && view.isLoaded()) {
            notifyLoaded();
        }
    }

    // Kept for the caller; markers are not dragged here, so it is never called.
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    // moveToCenter fits the camera to the new markers.
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<Marker>();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (MarkerOptions o : options) {
            Marker m = addMarker(o);
            added.add(m);
            if (m.getPosition() != null) {
                bounds.include(m.getPosition());
            }
        }
        if (moveToCenter && !added.isEmpty()) {
            LatLngBounds b = bounds.build();
            if (b.southwest.equals(b.northeast)) {
                moveCamera(CameraUpdateFactory.newLatLng(b.southwest));
            } else {
                moveCamera(CameraUpdateFactory.newLatLngBounds(b, view.getWidth(), view.getHeight(), 50));
            }
        }
        return added;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options, polylines, view);
        polylines.add(line);
        view.invalidate();
        return line;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            fit(update.bounds, update.width, update.height, update.padding);
        }
        if (update.target != null) {
            targetLat = update.target.latitude;
            targetLng = update.target.longitude;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = clampZoom(update.zoom);
        }
        view.invalidate();
    }

    // The camera moves at once; the callback finishes after the duration.
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        // A later camera move or drag does not cancel the pending callback: onFinish still comes
        // after durationMs and onCancel is never called, while the real AMap calls onCancel when
        // an animation is interrupted.
        moveCamera(update);
        if (callback != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            }, durationMs);
        }
    }

    // The map view as it is drawn now, or null when it has no size yet.
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bitmap));
                }
                listener.onMapScreenShot(bitmap);
                listener.onMapScreenShot(bitmap, bitmap == null ? 0 : 1);
            }
        });
    }

    // ---- camera and projection

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    private float worldSize() {
        return (float) (256.0 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom));
    }

    private static double mercX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double lngOf(double x) {
        return x * 360.0 - 180.0;
    }

    private static double latOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private void fit(LatLngBounds b, int width, int height, int padding) {
        double x1 = mercX(b.southwest.longitude);
        double x2 = mercX(b.northeast.longitude);
        double y1 = mercY(b.northeast.latitude);
        double y2 = mercY(b.southwest.latitude);
        targetLng = lngOf((x1 + x2) / 2);
        targetLat = latOf((y1 + y2) / 2);
        double w = Math.max(1, width - 2 * padding);
        double h = Math.max(1, height - 2 * padding);
        double dx = x2 - x1;
        double dy = y2 - y1;
        if (dx <= 0 && dy <= 0) {
            return;
        }
        double scale = Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE);
        double base = 256.0 * view.getResources().getDisplayMetrics().density;
        zoom = clampZoom((float) (Math.log(scale / base) / Math.log(2)));
    }

    float[] toScreen(LatLng p) {
        float world = worldSize();
        float x = (float) ((mercX(p.longitude) - mercX(targetLng)) * world + view.getWidth() / 2f);
        float y = (float) ((mercY(p.latitude) - mercY(targetLat)) * world + view.getHeight() / 2f);
        return new float[]{x, y};
    }

    LatLng fromScreen(float x, float y) {
        float world = worldSize();
        double mx = mercX(targetLng) + (x - view.getWidth() / 2f) / world;
        double my = mercY(targetLat) + (y - view.getHeight() / 2f) / world;
        return new LatLng(latOf(my), lngOf(mx));
    }

    LatLng getTarget() {
        return new LatLng(targetLat, targetLng);
    }

    float getZoom() {
        return zoom;
    }

    void setCamera(double lat, double lng, float z) {
        targetLat = lat;
        targetLng = lng;
        zoom = clampZoom(z);
    }

    void notifyLoaded() {
        final OnMapLoadedListener listener = onMapLoadedListener;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    public void clear() {
        // The view is not invalidated and infoWindowMarker is not reset here, so removed markers
        // and lines stay on screen, and a tap on the old info window still reaches the listener,
        // until the next draw; the real AMap removes them from the screen at once.
        markers.clear();
        polylines.clear();
    }

    // ---- drawing

    void draw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        if (customRenderer != null) {
            customRenderer.onDrawFrame(canvas);
        }
        List<Polyline> lines = new ArrayList<Polyline>(polylines);
        Collections.sort(lines, new Comparator<Polyline>() {
            @Override
            public int compare(Polyline a, Polyline b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        for (Polyline line : lines) {
            drawPolyline(canvas, line);
        }
        infoWindowMarker = null;
        for (Marker marker : markers) {
            drawMarker(canvas, marker);
        }
    }

    private void drawPolyline(Canvas canvas, Polyline line) {
        List<LatLng> pts = line.getPoints();
        if (!line.isVisible() || pts.size() < 2) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.getWidth());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (line.isDottedLine()) {
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setPathEffect(new DashPathEffect(new float[]{line.getWidth() * 1.5f, line.getWidth()}, 0));
        }
        Path path = new Path();
        float[] prev = toScreen(pts.get(0));
        path.moveTo(prev[0], prev[1]);
        for (int i = 1; i < pts.size(); i++) {
            float[] cur = toScreen(pts.get(i));
            Integer segment = line.segmentColor(i - 1);
            if (segment != null) {
                paint.setColor(segment);
                canvas.drawLine(prev[0], prev[1], cur[0], cur[1], paint);
            } else {
                path.lineTo(cur[0], cur[1]);
            }
            prev = cur;
        }
        if (line.segmentColor(0) == null) {
            paint.setColor(line.getColor());
            canvas.drawPath(path, paint);
        }
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        if (marker.getPosition() == null) {
            return;
        }
        float[] p = toScreen(marker.getPosition());
        RectF r = markerRect(marker, p);
        paint.reset();
        paint.setAntiAlias(true);
        if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
            canvas.drawBitmap(marker.getIcon().getBitmap(), r.left, r.top, paint);
        } else {
            // default pin: a red dot with a white rim
            paint.setColor(Color.WHITE);
            canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2f, paint);
            paint.setColor(Color.rgb(230, 60, 50));
            canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2f - 2f, paint);
        }
        if (marker.isInfoWindowShown()) {
            drawInfoWindow(canvas, marker, r);
        }
    }

    private RectF markerRect(Marker marker, float[] p) {
        float w;
        float h;
        if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
            w = marker.getIcon().getBitmap().getWidth();
            h = marker.getIcon().getBitmap().getHeight();
        } else {
            w = h = 16 * view.getResources().getDisplayMetrics().density;
        }
        float left = p[0] - w * marker.getAnchorU();
        float top = p[1] - h * marker.getAnchorV();
        return new RectF(left, top, left + w, top + h);
    }

    private void drawInfoWindow(Canvas canvas, Marker marker, RectF markerRect) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        float density = view.getResources().getDisplayMetrics().density;
        if (window != null) {
            window.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            float left = markerRect.centerX() - window.getMeasuredWidth() / 2f;
            float top = markerRect.top - window.getMeasuredHeight();
            canvas.save();
            canvas.translate(left, top);
            window.draw(canvas);
            canvas.restore();
            infoWindowRect.set(left, top, left + window.getMeasuredWidth(), markerRect.top);
        } else {
            if (marker.getTitle() == null) {
                return;
            }
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(13 * density);
            String snippet = marker.getSnippet();
            float pad = 6 * density;
            float lineH = paint.getFontSpacing();
            float w = paint.measureText(marker.getTitle());
            if (snippet != null) {
                w = Math.max(w, paint.measureText(snippet));
            }
            float h = lineH * (snippet != null ? 2 : 1) + 2 * pad;
            float left = markerRect.centerX() - w / 2f - pad;
            float top = markerRect.top - h - 4 * density;
            infoWindowRect.set(left, top, left + w + 2 * pad, top + h);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(infoWindowRect, 4 * density, 4 * density, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(marker.getTitle(), left + pad, top + pad - paint.ascent(), paint);
            if (snippet != null) {
                paint.setColor(Color.GRAY);
                canvas.drawText(snippet, left + pad, top + pad + lineH - paint.ascent(), paint);
            }
        }
        infoWindowMarker = marker;
    }

    // ---- touch

    boolean onTouch(MotionEvent event) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // Only a one-finger pan and a tap are handled; the real AMap also zooms by pinch or double
        // tap and rotates and tilts by gesture, and none of these happen in this stub.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                panning = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!panning && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    panning = true;
                }
                if (panning) {
                    LatLng c = fromScreen(view.getWidth() / 2f - (event.getX() - lastX), view.getHeight() / 2f - (event.getY() - lastY));
                    targetLat = c.latitude;
                    targetLng = c.longitude;
                    view.invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!panning) {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        if (infoWindowMarker != null && infoWindowRect.contains(x, y)) {
            if (onInfoWindowClickListener != null) {
                onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
            }
            return;
        }
        List<Marker> list = new ArrayList<Marker>(markers);
        for (int i = list.size() - 1; i >= 0; i--) {
            Marker m = list.get(i);
            if (m.getPosition() == null || !markerRect(m, toScreen(m.getPosition())).contains(x, y)) {
                continue;
            }
            boolean handled = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(m);
            if (!handled && m.getTitle() != null) {
                for (Marker other : markers) {
                    if (other != m && other.isInfoWindowShown()) {
                        other.hideInfoWindow();
                    }
                }
                m.showInfoWindow();
            }
            return;
        }
    }
}
