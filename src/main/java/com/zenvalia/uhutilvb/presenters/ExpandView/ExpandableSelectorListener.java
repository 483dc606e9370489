package com.zenvalia.uhutilvb.presenters.ExpandView;

/**
 * A listener to know when ExpandableSelector was expanded and when collapsed
 *
 */
public interface ExpandableSelectorListener {

  /**
   * All four callbacks must be implemented, since none has a default body.
   */
  void onCollapse();

  void onExpand();

  void onExpanded();

  void onCollapsed();
}
