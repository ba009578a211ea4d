/*
 * Fresco controller listener that mirrors the height variant. It sets the view's width so the
 * image, scaled to a height of targetSize, keeps its aspect ratio, plus horizontal padding. It
 * never hides oversized images. It reports the same TimingReporter values on submit, on the final
 * image and on failure, using loadStartTime from onSubmit.
 */
package com.evrovan.toptennews.base.listener;

import android.graphics.drawable.Animatable;
import android.view.ViewGroup;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.evrovan.toptennews.stat.TimingReporter;

public class WidthAdjustListener extends BaseControllerListener<ImageInfo> {
    private SimpleDraweeView imageView;
    private float targetSize;
    private long loadStartTime;

    public WidthAdjustListener(SimpleDraweeView imageView, float targetSize) {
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

            // Example: targetSize 300 and an image of 400 x 200 give a scale of 1.5 and an image
            // width of 600. With 8 px left and right padding, the width becomes (int)(600 + 0.5 +
            // 16) = 616.
            float scale = targetSize / (float) imageInfo.getHeight();
            float targetWidth = scale * imageInfo.getWidth();

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = (int) (targetWidth + 0.5f + imageView.getPaddingLeft() + imageView.getPaddingRight());
            imageView.setLayoutParams(params);
            TimingReporter.getInstance().addListTime(System.currentTimeMillis() - loadStartTime);
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        TimingReporter.getInstance().addPushTime(loadStartTime);
    }
}
