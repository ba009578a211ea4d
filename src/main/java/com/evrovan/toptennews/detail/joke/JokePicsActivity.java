/*
 * Fills the base picture pager from intent extras rather than from the handed-over item, and marks
 * which pages animate using a type array that runs parallel to the urls.
 */
package com.evrovan.toptennews.detail.joke;

import com.evrovan.toptennews.base.newsinfo.topten.PictureNewsInfo;
import com.evrovan.toptennews.detail.pickcollection.PicturesActivity;

/**
 * Pictures of a joke or GIF item, from the "urls" and "types" extras; GIFs play.
 */
public class JokePicsActivity extends PicturesActivity {
    /**
     * Picture types by position, read next to the urls; the array may be null or shorter than the
     * url list.
     */
    private int[] types;

    @Override
    protected void loadImages() {
        String[] urls = getIntent().getStringArrayExtra("urls");
        types = getIntent().getIntArrayExtra("types");
        // Every picture gets the same caption: the item's content when it is a PictureNewsInfo,
        // otherwise null, so showPosition falls back to the subject extra.
        String caption = newsInfo instanceof PictureNewsInfo ? ((PictureNewsInfo) newsInfo).getContent() : null;
        if (urls != null) {
            for (String url : urls) {
                // Urls are added directly, not through addImage, so empty ones are kept here.
                imageUrls.add(url);
                captions.add(caption);
            }
        }
    }

    @Override
    protected int getStartIndex() {
        return getIntent().getIntExtra("idx", 0);
    }

    @Override
    protected boolean isAnimated(int position) {
        // A missing or short types array means not animated; with two types, position 3 gives
        // false.
        return types != null && position < types.length
                && types[position] == PictureNewsInfo.PicType.PIC_GIF.getValue();
    }
}
