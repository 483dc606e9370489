package com.zenvalia.app.Invitefriend;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvalia.app.custom.EditTextWithDel;

/**
 * The invite screen's filter box: an EditTextWithDel (delete icon clears the text).
 */
public class ClearEditText extends EditTextWithDel {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
