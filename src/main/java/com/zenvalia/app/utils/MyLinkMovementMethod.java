package com.zenvalia.app.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link clicks for the comment texts (names in a reply are ClickableSpans). A touch outside a link
 * is not consumed, so the list row under the text still gets its click.
 */
public class MyLinkMovementMethod extends LinkMovementMethod {

	private static MyLinkMovementMethod instance;

	public static MyLinkMovementMethod getInstance() {
		if (instance == null) {
			instance = new MyLinkMovementMethod();
		}
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		if (layout == null) {
			return false;
		}
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
		if (links.length == 0) {
			return false;
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
