package com.zenvalia.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The run home's name for DampView: its header image stretches when pulled down.
 */
public class MyScrollView2 extends DampView {

    public MyScrollView2(Context context) {
        super(context);
    }

    public MyScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagView(ImageView imageView) {
        setImageView(imageView);
    }
}
