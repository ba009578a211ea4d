/*
 * Carries one parsed guide item list from GuideDataManager to its listener.
 */
package com.evrovan.toptennews.main.guide;

import com.evrovan.toptennews.main.ItemInfo;

import java.util.ArrayList;

public class GuideData {
    public ArrayList<ItemInfo> items;
}
