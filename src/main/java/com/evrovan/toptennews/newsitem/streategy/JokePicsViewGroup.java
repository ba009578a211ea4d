/*
 * Lays out picture cells for a joke item. setPics computes one rectangle per image in
 * layoutImages, then bindImages sizes each JokeOnePicFrameLayout child and loads its image.
 * onMeasure and onLayout only apply those stored rectangles and the stored mWidth and mHeight.
 * Container width, screen height, cell size and gap are static and computed once, on the first
 * layout, so every instance shares them. Children are cast to JokeOnePicFrameLayout without a
 * check, so every child must be one.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.topten.PictureNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.PictureNewsInfo.ImageInfo;
import com.evrovan.toptennews.base.newsinfo.topten.PictureNewsInfo.PicType;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.utils.CommonUtils;

public class JokePicsViewGroup extends ViewGroup {

    public static final String TAG = JokePicsViewGroup.class.getSimpleName();

    /**
     * Starting cell side in pixels. layoutImages may shrink or recompute it once, and all
     * instances then keep that value.
     */
    private static int itemSize = 214;
    /**
     * A value of -1 means not yet computed; the first layoutImages call fills these in.
     */
    private static int containerWidth = -1;
    private static int screenHeight = -1;
    private static int gapSize = -1;

    private int mWidth = 0;
    private int mHeight = 0;

    private Rect[] imageRects = null;

    public JokePicsViewGroup(Context context) {
        super(context);
    }

    public JokePicsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JokePicsViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Before any pictures are set, or after clearRects, no child is positioned.
        if (imageRects == null) {
            return;
        }

        // Children beyond the number of rectangles are not laid out.
        for (int i = 0; i < getChildCount() && i < imageRects.length; i++) {
            Rect firstRect = imageRects[i];
            JokeOnePicFrameLayout view = (JokeOnePicFrameLayout) getChildAt(i);
            view.layout(firstRect.left, firstRect.top, firstRect.right, firstRect.bottom);
            Logger2.d(TAG, String.format("Layout ImgView : %d x %d",
                    firstRect.width(), firstRect.height()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageRects != null) {
            for (int i = 0; i < imageRects.length; i++) {
                // Each child that has a rectangle is measured to exactly that size. The group
                // reports the size layoutImages stored and ignores the parent's measure specs.
                if (getChildAt(i) != null)
                    getChildAt(i).measure(
                            MeasureSpec.makeMeasureSpec(imageRects[i].width(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(imageRects[i].height(), MeasureSpec.EXACTLY));
            }
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    public void setPics(PictureNewsInfo picInfo) {
        // With no images the rectangles are cleared and the group is hidden, so onLayout then
        // places nothing.
        if (picInfo.getImagesCount() <= 0) {
            clearRects();
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            layoutImages(picInfo);
            bindImages(picInfo);
        }
    }

    private void layoutImages(PictureNewsInfo picInfo) {
        final int count = picInfo.getImagesCount();
        if (count <= 0) {
            return;
        }

        // Container width is the screen width minus the item's left and right padding dimensions.
        if (containerWidth == -1) {
            containerWidth = CommonUtils.getScreenWidth(getContext());
            containerWidth -= getResources().getDimension(R.dimen.news_list_item_padding_left)
                    + getResources().getDimension(R.dimen.news_list_item_padding_right);
        }
        if (screenHeight == -1) {
            screenHeight = CommonUtils.getScreenHeight(getContext());
        }

        imageRects = new Rect[count];

        int maxGapSize = CommonUtils.dipToPx(getContext(), 1.5f);
        // Runs once for all instances. A 600 px container shrinks the cell from 214 to 196, since
        // 196*3+8=596 fits, and the gap becomes round((600-588)/2)=6. If that exceeds the 1.5 dp
        // cap, say 4 px, the gap becomes 4 and the cell is recomputed as (600-8)/3, or 197.
        if (gapSize == -1) {
            // shrink items until three of them fit in a row
            while(true) {
                if (containerWidth < itemSize * 3 + 8) {
                    itemSize -= 2;
                } else
                    break;
            }

            //calculate gap
            gapSize = Math.round((containerWidth - 3.0f * itemSize) / 2.0f);
            //keep the row within the container
            if (gapSize * 2 + (itemSize * 3) > containerWidth) {
                gapSize--;
            }

            if (gapSize > maxGapSize) {
                gapSize = maxGapSize;

                itemSize = (int) ((containerWidth - gapSize * 2) / 3.0f);
            }
        }

        // Four images use a two-by-two grid. Any other count above one uses three columns.
        int columns = count == 4 ? 2 : 3;
        // A single image gets its own rectangle, at most two cells plus one gap wide and three
        // cells plus two gaps high.
        if (count == 1) {

            ImageInfo image = picInfo.getImageAt(0);
            if (image == null)
                return;

            mWidth = containerWidth;

            int rectWidth = itemSize * 2 + gapSize;
            if (rectWidth > containerWidth) {
                rectWidth = containerWidth;
            }

            int maxHeight = (itemSize + gapSize) * 3 - gapSize;
            int rectHeight;

            // Long pictures take the full maximum height at the two-cell width, whatever their own
            // size.
            if (image.getPicType().getValue() == PicType.PIC_LONG.getValue()) {
                rectHeight = maxHeight;
            } else {
                // Other pictures keep their aspect ratio. One wider than the container is scaled
                // to the container width. One narrower than the two-cell width is scaled up to it:
                // a 200x300 picture with a 438 px width gets round(300*2.19)=657 height. Any other
                // picture keeps its natural size. The height is then capped at maxHeight.
                if (image.getImageWidth() > containerWidth) {
                    rectHeight = Math.round((image.getImageHeight() * 1.0f / image.getImageWidth()) * containerWidth);
                    rectWidth = containerWidth;
                } else if (image.getImageWidth() < rectWidth) {
                    rectHeight = Math.round(image.getImageHeight() * (rectWidth * 1.0f / image.getImageWidth()));
                } else {
                    rectWidth = image.getImageWidth();
                    rectHeight = image.getImageHeight();
                }

                if (rectHeight > maxHeight) {
                    rectHeight = maxHeight;
                }
            }

            imageRects[0] = new Rect(0, 0, rectWidth, rectHeight);
            mHeight = rectHeight;

        } else {
            // The row count is the ceiling of count over columns. Five images in three columns
            // give two rows, so the height is two cells plus one gap.
            final int row = (count + columns - 1) / columns;

            mWidth = containerWidth;
            mHeight = (row * itemSize) + (row - 1) * gapSize;

            for (int i = 0; i < count; i++) {
                // Cells fill left to right, then top to bottom. With three columns, image 4 sits
                // at column 1 of row 1, offset by one cell plus a gap on each axis.
                int t = (i / columns) * (itemSize + gapSize);
                int l = (i % columns) * (itemSize + gapSize);

                imageRects[i] = new Rect(l, t, l + itemSize, t + itemSize);
            }
        }
    }

    private void bindImages(PictureNewsInfo picInfo) {
        if (imageRects == null || picInfo.getImagesCount() <= 0) {
            return;
        }
        // Binding goes ahead only when the rectangles match the current image count.
        if (imageRects.length != picInfo.getImagesCount()) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            JokeOnePicFrameLayout view = (JokeOnePicFrameLayout) getChildAt(i);
            if (view == null) {
                continue;
            }

            // Children beyond the image count are hidden with GONE, so only as many cells show as
            // there are images.
            if (i >= imageRects.length) {
                view.setVisibility(GONE);
                continue;
            }

            view.setVisibility(VISIBLE);
            // The layout params mirror the rectangle. Actual placement still comes from onLayout.
            LayoutParams layoutParams = new LayoutParams(
                    imageRects[i].width(),
                    imageRects[i].height());
            view.setLayoutParams(layoutParams);
            view.loadImage(picInfo.getImageAt(i).getUrlThumb(), picInfo.getImageAt(i).getPicType());
        }
    }

    private void clearRects() {
        imageRects = null;
    }
}
