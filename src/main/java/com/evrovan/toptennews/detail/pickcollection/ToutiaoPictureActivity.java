package com.evrovan.toptennews.detail.pickcollection;

/**
 * Picture pager for partner picture items (their pictures sit in the item's image list).
 */
public class ToutiaoPictureActivity extends PicturesActivity {
}
