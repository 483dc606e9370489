/*
 * Adds a clear button to a text field. The icon is shown at the right end only while the field has
 * focus and holds text; a text watcher and the focus callback both recompute this. A finger lifted
 * over the icon's strip empties the field, and that text change hides the icon again.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText that shows a delete icon at its right end while it has focus and text; tapping the
 * icon clears the text.
 */
public class EditTextWithDel extends EditText {
    private Drawable imgDel;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Loads the default icon before the watcher is added, so imgDel is set before any touch
        // checks its bounds.
        setDrawable(0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDelVisible();
            }
        });
    }

    /** Picks the delete icon: 0 the plain cross, 1 the light one used on search bars. */
    public void setDrawable(int type) {
        imgDel = getResources().getDrawable(type == 1 ? android.R.drawable.ic_delete
                : android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is drawn 20 dp square, converted to px with the screen density.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        // setCompoundDrawables draws a drawable at the bounds it already has, so the bounds must
        // be set here.
        imgDel.setBounds(0, 0, size, size);
        setDelVisible();
    }

    private void setDelVisible() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        // Only the right slot is changed; drawables set on the other sides are kept.
        setCompoundDrawables(drawables[0], drawables[1], show ? imgDel : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setDelVisible();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // a tap on the icon's strip at the right clears the text
            int x = (int) event.getX();
            // The hit strip runs from the icon's left edge to the view's right edge, including the
            // right padding. Example: width 300, right padding 10 and icon 40 give x from 250 to
            // 300.
            if (x >= getWidth() - getPaddingRight() - imgDel.getBounds().width()
                    && x <= getWidth()) {
                setText("");
            }
        }
        // The event still goes to EditText, so focus and cursor handling keep working after a
        // clear.
        return super.onTouchEvent(event);
    }
}
