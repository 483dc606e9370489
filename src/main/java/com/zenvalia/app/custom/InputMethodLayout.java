package com.zenvalia.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells when the soft keyboard opens (-3: the layout got shorter) or closes
 * (-2: it got taller again), judged from its own size changes.
 */
public class InputMethodLayout extends RelativeLayout {
    private static final int KEYBOARD_STATE_HIDE = -2;
    private static final int KEYBOARD_STATE_SHOW = -3;

    private onKeyboardsChangeListener keyboardListener;

    public InputMethodLayout(Context context) {
        super(context);
    }

    public InputMethodLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnkeyboarddStateListener(onKeyboardsChangeListener listener) {
        keyboardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the first layout (oldh 0) is no keyboard change
        if (oldh != 0 && h != oldh && keyboardListener != null) {
            keyboardListener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
    }

    public interface onKeyboardsChangeListener {
        void onKeyBoardStateChange(int state);
    }
}
