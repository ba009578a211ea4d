/*
 * Event carrying an editing flag that FavNewsActivity passes to setEditMode.
 */
package com.evrovan.toptennews.model;

public class FavEditEvent {
  public boolean editing;

  public FavEditEvent(boolean editing) {
    this.editing = editing;
  }
}
