/*
 * ImageView that switches between a static selector image and an animated running figure. The
 * frame animation starts each time the animation is turned on.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvalia.app.R;

public class MyImageView2 extends ImageView {

    public MyImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean selected;
    private boolean stopGif;

    @Override
    public void setSelected(boolean selected) {
        // Only the field is set; the superclass's selected state is not updated here.
        this.selected = selected;
    }

    public void setStopGif(boolean stopGif) {
        this.stopGif = stopGif;
        if (stopGif){
            this.setImageResource(R.drawable.running_go_home_selector);
        }else {
            this.setImageResource(R.drawable.running_people_gif);
            // This cast needs the running_people_gif resource to be a frame animation.
            AnimationDrawable anim = (AnimationDrawable) this.getDrawable();
            anim.start();
        }
    }
}
