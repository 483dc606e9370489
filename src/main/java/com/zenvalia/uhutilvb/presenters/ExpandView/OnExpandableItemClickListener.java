package com.zenvalia.uhutilvb.presenters.ExpandView;

import android.view.View;

/**
 * A listener when an expandable button is tapped
 *
 */
public interface OnExpandableItemClickListener {

  /**
   * Called with the tapped button's index and the view that was tapped.
   */
  void onExpandableItemClickListener(int index, final View view);
}
