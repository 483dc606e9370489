/*
 * Works as an MPAndroidChart marker. The constructor finds the layout's single TextView, or adds a
 * white-on-dark one when the layout has none. refreshContent formats the highlighted entry's value
 * by type and, when the per-point list was given, adds that point's extra field looked up by x
 * index. The offset methods move the bubble so it sits centred above the point.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Chart bubble for the selected value. The type tells what the charts plot:
 * 0 pace per km (minutes.seconds), 1 speed (with the per-point list: also that point's pace) or,
 * without the list, distance in km, 2 altitude with that point's distance, 3 steps (the bars carry
 * an 80-step offset), none a plain count.
 */
public class MyMarkerView extends MarkerView {
    private TextView tvContent;
    /**
     * The default of -1 falls through to the switch's default branch and shows a plain truncated
     * count.
     */
    private int type = -1;
    /**
     * Each map describes the point at that x index. Key "pace" is read for type 1 and "distance"
     * for every other type.
     */
    private List<HashMap<String, String>> pace;

    public MyMarkerView(Context context, int layoutResource) {
        this(context, layoutResource, -1, null);
    }

    public MyMarkerView(Context context, int layoutResource, int type) {
        this(context, layoutResource, type, null);
    }

    public MyMarkerView(Context context, int layoutResource, int type,
                        List<HashMap<String, String>> pace) {
        super(context, layoutResource);
        this.type = type;
        this.pace = pace;
        // the marker layouts hold one text; add it if the layout has none
        tvContent = findTextView(this);
        if (tvContent == null) {
            tvContent = new TextView(context);
            tvContent.setTextColor(Color.WHITE);
            tvContent.setBackgroundColor(Color.parseColor("#99000000"));
            int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
            tvContent.setPadding(padding, padding / 2, padding, padding / 2);
            addView(tvContent);
        }
    }

    /**
     * Searches depth-first and returns the first TextView in the marker's own tree, or null if
     * there is none.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float val = e.getVal();
        String point = null;
        // The bounds check means an entry outside the list adds no extra text instead of throwing.
        if (pace != null && e.getXIndex() >= 0 && e.getXIndex() < pace.size()) {
            point = pace.get(e.getXIndex()).get(type == 1 ? "pace" : "distance");
        }
        String text;
        switch (type) {
            // Locale.US keeps the decimal separator a dot, so the replace below always finds it.
            // For example, 5.3 becomes "5.30", then 5'30".
            case 0:
                // 5.30 means 5'30"
                text = String.format(Locale.US, "%.2f", val).replace(".", "'") + "\"";
                break;
            case 1:
                if (pace != null) {
                    // For example, 12.34 with pace "5'00"" shows as 12.3 km/h followed by two
                    // spaces and 5'00".
                    text = String.format(Locale.US, "%.1f km/h", val)
                            + (point != null ? "  " + point : "");
                } else {
                    text = String.format(Locale.US, "%.2f km", val);
                }
                break;
            case 2:
                text = String.format(Locale.US, "%.0f m", val)
                        + (point != null ? "  " + point + " km" : "");
                break;
            case 3:
                // The cast truncates after the offset is removed, so a bar value of 1080.7 shows
                // 1000 steps.
                text = (int) (val - 80) + "步";
                break;
            default:
                text = String.valueOf((int) val);
                break;
        }
        tvContent.setText(text);
    }

    // centred above the selected point
    public int getXOffset(float xpos) {
        return getXOffset();
    }

    public int getYOffset(float ypos) {
        return getYOffset();
    }

    public int getXOffset() {
        // Half the width to the left and the full height up leaves the bubble's bottom centre on
        // the point.
        return -(getWidth() / 2);
    }

    public int getYOffset() {
        return -getHeight();
    }
}
