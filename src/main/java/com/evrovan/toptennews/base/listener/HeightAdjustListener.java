/*
 * Fresco controller listener that, once the final image arrives, sets the view's height so the
 * image, scaled to a width of targetSize, keeps its aspect ratio, plus vertical padding. Images
 * wider or taller than 4096 pixels are hidden. It also reports timing through TimingReporter: the
 * submit timestamp when a request starts, the elapsed load time when an image arrives, and the
 * submit timestamp again on failure. loadStartTime is shared between these callbacks, so each
 * request's timing assumes onSubmit ran first.
 */
package com.evrovan.toptennews.base.listener;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.evrovan.toptennews.stat.TimingReporter;

public class HeightAdjustListener extends BaseControllerListener<ImageInfo> {
    private SimpleDraweeView imageView;
    private float targetSize;
    private long loadStartTime;

    public HeightAdjustListener(SimpleDraweeView imageView, float targetSize) {
        this.imageView = imageView;
        this.targetSize = targetSize;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        super.onSubmit(id, callerContext);
        loadStartTime = System.currentTimeMillis();
        TimingReporter.getInstance().addDocTime(loadStartTime);
    }

    @Override
    public void onFinalImageSet(
            String id,
            ImageInfo imageInfo,
            Animatable animatable) {
        if (imageInfo != null) {
            QualityInfo qualityInfo = imageInfo.getQualityInfo();
            FLog.d("Final image received! " +
                            "Size %d x %d",
                    "Quality level %d, good enough: %s, full quality: %s",
                    imageInfo.getWidth(),
                    imageInfo.getHeight(),
                    qualityInfo.getQuality(),
                    qualityInfo.isOfGoodEnoughQuality(),
                    qualityInfo.isOfFullQuality());

            // Example: targetSize 720 and an image of 360 x 200 give a scale of 2 and an image
            // height of 400. With 10 px top and bottom padding, the height becomes (int)(400 + 0.5
            // + 20) = 420. The 0.5 rounds to the nearest pixel before truncation.
            float scale = targetSize / (float) imageInfo.getWidth();
            float targetHeight = scale * imageInfo.getHeight();

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = (int) (targetHeight + 0.5f + imageView.getPaddingBottom() + imageView.getPaddingTop());
            imageView.setLayoutParams(params);
            // The height has already been applied above, so an oversized image that is hidden
            // still gets its computed layout height.
            if (imageInfo.getHeight() > 4096 || imageInfo.getWidth() > 4096) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
            TimingReporter.getInstance().addListTime(System.currentTimeMillis() - loadStartTime);
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        // Passes the submit timestamp itself, not a duration as the success path does.
        TimingReporter.getInstance().addPushTime(loadStartTime);
    }
}
