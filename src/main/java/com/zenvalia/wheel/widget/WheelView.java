/*
 * Custom View that draws the adapter's item texts stacked around a centre band and tracks the
 * shown position as currentItem plus an offset of at most half an item. Drags move the position
 * directly; on release a fast gesture starts a Scroller fling and a slow one snaps to the nearest
 * item, and computeScroll feeds the scroller's position back through setPosition until it stops.
 * setPosition clamps to the first and last item and tells the changing listeners each time the
 * nearest item changes, so they hear every step of a scroll.
 */
package com.zenvalia.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.zenvalia.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: the items of its adapter roll up and down under a centre band; the item
 * in the band is the current one. It follows drags and flings and settles on an item; each change
 * of the current item goes to the changing listeners.
 */
public class WheelView extends View {
	/**
	 * The only source of item count and texts; null counts as empty.
	 */
	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	/**
	 * Rows the measured height covers; onDraw draws one more row beyond each edge.
	 */
	private int visibleItems = 5;
	// scroll away from the current item, in px (-itemHeight/2 .. itemHeight/2)
	private float offset;
	/**
	 * 40 dp turned into pixels in init.
	 */
	private int itemHeight;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Y of the previous touch event, so each move becomes a delta.
	 */
	private float lastY;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(16 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#dddddd"));
		linePaint.setStrokeWidth(density);
		itemHeight = (int) (40 * density);
		scroller = new Scroller(context);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// Any running scroll stops, and currentItem is clamped to the new count (0 when empty)
		// without telling listeners, because it is assigned directly.
		scroller.forceFinished(true);
		offset = 0;
		if (currentItem >= getCount()) {
			currentItem = Math.max(0, getCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (getCount() == 0) {
			return;
		}
		// Example: index 7 on a five-item wheel becomes 4; listeners hear only a real change.
		index = Math.max(0, Math.min(getCount() - 1, index));
		scroller.forceFinished(true);
		offset = 0;
		changeCurrent(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrent(int index) {
		// The same index tells nobody.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: five visible items at density 2 give 5 × 80 = 400 px plus padding.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		int width = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getCount(); i++) {
			// Wide enough for the widest item text plus one itemHeight of room.
			width = Math.max(width, (int) textPaint.measureText(adapter.getItemText(i).toString())
					+ itemHeight + getPaddingLeft() + getPaddingRight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// Example: five visible gives half 3, so rows -3..3 are drawn, one beyond each edge so
		// items can roll in while scrolling.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= getCount()) {
				continue;
			}
			// Row i sits i rows below the centre, moved up by offset.
			float y = centerY + i * itemHeight - offset;
			// 0 at the centre rising to 1 at half + 0.5 rows away; alpha fades with it down to a
			// floor of 10%.
			float distance = Math.abs(y - centerY) / (itemHeight * (half + 0.5f));
			// items fade out towards the edges
			textPaint.setColor(i == 0 && Math.abs(offset) < itemHeight / 2f
					? Color.parseColor("#333333") : Color.parseColor("#999999"));
			textPaint.setAlpha((int) (255 * Math.max(0.1f, 1 - distance)));
			// Moving the baseline by the middle of ascent and descent centres the text vertically
			// on y.
			float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(adapter.getItemText(index).toString(), centerX, baseline, textPaint);
		}
		// the centre band
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	/** Distance (px) of the shown position from the first item. */
	private int getPosition() {
		// Example: item 3 with itemHeight 80 and offset -20 gives 220.
		return (int) (currentItem * itemHeight + offset);
	}

	private void setPosition(float position) {
		// Clamping stops scrolling at item 0 and at the last item.
		float max = (getCount() - 1) * itemHeight;
		position = Math.max(0, Math.min(max, position));
		// Rounding picks the nearest item, and offset keeps the rest, so it stays within half an
		// item: position 220 with itemHeight 80 gives 2.75, index 3, offset -20.
		int index = Math.round(position / itemHeight);
		offset = position - index * itemHeight;
		changeCurrent(index);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty wheel takes touches without scrolling.
		if (getCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				lastY = event.getY();
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// A finger moving up (Y falling) moves the position on to later items.
				setPosition(currentItem * itemHeight + offset + lastY - event.getY());
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Velocity in px per second; the tracker is recycled after each gesture and
				// obtained anew on the next.
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				// Over 300 px/s flings; the sign is flipped because the position grows as the
				// finger moves up, and the fling is bounded to the item range.
				if (Math.abs(velocity) > 300) {
					scroller.fling(0, getPosition(), 0, (int) -velocity, 0, 0, 0,
							(getCount() - 1) * itemHeight);
				} else {
					// settle starts a scroll only when offset is non-zero.
					settle();
				}
				invalidate();
				break;
		}
		return true;
	}

	/** Scrolls onto the nearest item. */
	private void settle() {
		if (offset != 0) {
			// Scrolls by -offset over 200 ms, ending on the current item's position.
			scroller.startScroll(0, getPosition(), 0, (int) -offset, 200);
		}
	}

	@Override
	public void computeScroll() {
		// Runs on each redraw while the scroller is active; once it has finished and is not
		// restarted, computeScrollOffset returns false and the loop stops.
		if (scroller.computeScrollOffset()) {
			setPosition(scroller.getCurrY());
			if (scroller.isFinished()) {
				// A fling that stops between items is followed by a snap onto the nearest one.
				settle();
			}
			postInvalidate();
		}
	}
}
