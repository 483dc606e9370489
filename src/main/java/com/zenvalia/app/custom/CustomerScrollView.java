/*
 * ScrollView with only the two standard constructors and no behaviour of its own, so it scrolls
 * exactly as its parent class does.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Plain ScrollView under the app's own name.
 */
public class CustomerScrollView extends ScrollView {

    public CustomerScrollView(Context context) {
        super(context);
    }

    public CustomerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
