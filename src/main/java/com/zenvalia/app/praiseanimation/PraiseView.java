/*
 * Builds a horizontal like button in code: a 20 dp star icon followed by a grey caption. The view
 * is its own click listener, so each tap flips the checked state, swaps the star image, plays a
 * short pop on the icon and then reports the new state. setChecked changes the image without
 * animating or notifying, so it suits setting the state from data.
 */
package com.zenvalia.app.praiseanimation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "Like" button: an icon and a text. A tap toggles the checked state, pops the icon and tells the
 * OnPraisCheckedListener; setClickable(false) keeps it as it is.
 */
public class PraiseView extends LinearLayout implements View.OnClickListener {
    private ImageView icon;
    private TextView text;
    private boolean checked;
    private OnPraisCheckedListener listener;

    public PraiseView(Context context) {
        super(context);
        init(context);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 20 dp in pixels. At density 2.0 this is 40 px, and the caption's left padding of size /
        // 4 becomes 10 px.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(size, size));
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setTextSize(13);
        text.setPadding(size / 4, 0, 0, 0);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Sets the initial off-star image; until then the icon would be empty.
        setChecked(false);
        // A later setOnClickListener from outside would replace this and stop the toggling.
        setOnClickListener(this);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Uses the platform's star drawables for the on and off states.
        icon.setImageResource(checked ? android.R.drawable.btn_star_big_on
                : android.R.drawable.btn_star_big_off);
    }

    public void setZanText(String zanText) {
        text.setText(zanText);
    }

    public void setOnPraisCheckedListener(OnPraisCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The state is flipped before the listener runs, so the listener receives the new value.
        setChecked(!checked);
        // Scales from 1.0 to 1.5 around the icon's centre. 200 ms up plus one reversed repeat of
        // 200 ms gives 400 ms, ending at normal size.
        ScaleAnimation pop = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(200);
        pop.setRepeatCount(1);
        pop.setRepeatMode(Animation.REVERSE);
        icon.startAnimation(pop);
        if (listener != null) {
            listener.onPraisChecked(checked);
        }
    }

    public interface OnPraisCheckedListener {
        void onPraisChecked(boolean isChecked);
    }
}
