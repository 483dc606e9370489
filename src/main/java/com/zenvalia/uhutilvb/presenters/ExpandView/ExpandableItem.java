package com.zenvalia.uhutilvb.presenters.ExpandView;

/**
 * One button of an ExpandableSelector: the image it shows.
 */
public class ExpandableItem {

  private int resourceId;

  public int getResourceId() {
    return resourceId;
  }

  public void setResourceId(int resourceId) {
    this.resourceId = resourceId;
  }
}
