/*
 * Event carrying a ListType; FavNewsActivity refreshes its page when the type is not favorites.
 */
package com.evrovan.toptennews.model;

import com.evrovan.toptennews.base.ui.activity.ListType;

public class ActivityTypeEvent {
  private ListType activityType;

  public ActivityTypeEvent(ListType topicType) {
    this.activityType = topicType;
  }

  public ListType getActivityType() {
    return activityType;
  }
}
