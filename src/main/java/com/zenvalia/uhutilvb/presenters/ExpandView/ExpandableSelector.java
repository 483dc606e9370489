/*
 * Lays out one vertical image button per ExpandableItem, with only the first one visible until the
 * selector expands. Every tap is reported to the click listener with its index, and a tap on the
 * first button while collapsed also expands the selector. expand fades the other buttons in and
 * collapse fades them out. Each one tells the ExpandableSelectorListener when it starts and, after
 * ANIMATION_DURATION, when it has finished. The expanded flag is checked again in the delayed
 * tasks, so a quick reverse call keeps the earlier transition from finishing.
 */
package com.zenvalia.uhutilvb.presenters.ExpandView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of image buttons: the first is always shown and opens the others, a tap on any button is
 * reported with its index.
 */
public class ExpandableSelector extends LinearLayout {

  /**
   * Length in ms of each fade, and also the delay before onExpanded or onCollapsed is called.
   */
  private static final long ANIMATION_DURATION = 200;

  private final List<ImageButton> buttons = new ArrayList<>();
  private boolean expanded = false;
  private OnExpandableItemClickListener onExpandableItemClickListener;
  private ExpandableSelectorListener expandableSelectorListener;

  public ExpandableSelector(Context context) {
    super(context);
    setOrientation(VERTICAL);
  }

  public ExpandableSelector(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
  }

  /**
   * Rebuilds from scratch: old buttons are removed and the selector starts collapsed; an empty
   * list leaves no buttons at all.
   */
  public void showExpandableItems(List<ExpandableItem> expandableItems) {
    removeAllViews();
    buttons.clear();
    expanded = false;
    for (int i = 0; i < expandableItems.size(); i++) {
      // Copied to a final local so that each click listener reports its own position.
      final int index = i;
      ImageButton button = new ImageButton(getContext());
      button.setImageResource(expandableItems.get(i).getResourceId());
      // Color 0 is fully transparent, so only the image shows.
      button.setBackgroundColor(0);
      button.setVisibility(i == 0 ? VISIBLE : GONE);
      button.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          onButtonClick(index, (ImageButton) v);
        }
      });
      buttons.add(button);
      addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
  }

  private void onButtonClick(int index, ImageButton button) {
    // Read before the listener runs. If the list is open and the listener collapses it on a
    // first-button tap, the check below still sees it as open and does not reopen it.
    boolean wasExpanded = expanded;
    if (onExpandableItemClickListener != null) {
      onExpandableItemClickListener.onExpandableItemClickListener(index, button);
    }
    // Taps on the other buttons, or on the first while open, change no state here; closing is left
    // to the listener or the caller.
    if (index == 0 && !wasExpanded) {
      expand();
    }
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void expand() {
    if (expanded) {
      return;
    }
    expanded = true;
    if (expandableSelectorListener != null) {
      expandableSelectorListener.onExpand();
    }
    for (int i = 1; i < buttons.size(); i++) {
      ImageButton b = buttons.get(i);
      // Alpha is set to 0 before the button becomes visible, so it does not flash at full opacity
      // before the fade starts.
      b.setAlpha(0f);
      b.setVisibility(VISIBLE);
      b.animate().alpha(1f).setDuration(ANIMATION_DURATION);
    }
    postDelayed(new Runnable() {
      @Override
      public void run() {
        // Skipped if collapse ran within the 200 ms, so onExpanded is not reported for a list that
        // is already closing.
        if (expanded && expandableSelectorListener != null) {
          expandableSelectorListener.onExpanded();
        }
      }
    }, ANIMATION_DURATION);
  }

  public void collapse() {
    if (!expanded) {
      return;
    }
    expanded = false;
    if (expandableSelectorListener != null) {
      expandableSelectorListener.onCollapse();
    }
    for (int i = 1; i < buttons.size(); i++) {
      // Buttons stay VISIBLE while they fade and become GONE only in the delayed task, so they
      // keep their space until they are invisible.
      buttons.get(i).animate().alpha(0f).setDuration(ANIMATION_DURATION);
    }
    postDelayed(new Runnable() {
      @Override
      public void run() {
        // An expand in the meantime has shown the buttons again, and hiding them now would undo
        // it.
        if (expanded) {
          return;
        }
        for (int i = 1; i < buttons.size(); i++) {
          buttons.get(i).setVisibility(GONE);
        }
        if (expandableSelectorListener != null) {
          expandableSelectorListener.onCollapsed();
        }
      }
    }, ANIMATION_DURATION);
  }

  /** Changes the image of the button at index. */
  public void updateExpandableItem(int index, ExpandableItem expandableItem) {
    // index must fall within the buttons made by the last showExpandableItems call; 0 changes the
    // always-visible button.
    buttons.get(index).setImageResource(expandableItem.getResourceId());
  }

  public void setOnExpandableItemClickListener(OnExpandableItemClickListener listener) {
    this.onExpandableItemClickListener = listener;
  }

  public void setExpandableSelectorListener(ExpandableSelectorListener listener) {
    this.expandableSelectorListener = listener;
  }
}
