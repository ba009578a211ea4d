/*
 * Holds one selectable list entry: a display name, a numeric type, an optional group and a
 * selected flag that starts false.
 */
package com.evrovan.toptennews.main;

public class ItemInfo {
  public String name;
  public boolean selected = false;
  public int type;
  
  public String group;
  
  public ItemInfo(String name, int type) {
    this.name = name;
    this.type = type;
  }
  
  public ItemInfo(String group, String name, int type) {
    this.group = group;
    this.name = name;
    this.type = type;
  }
}
