/*
 * A single picture cell: a Fresco image view with a hint label on top that names the picture type.
 * init looks up both children and must run once they exist. loadImage then clears the loaded flag,
 * sets the hint type and starts a Fresco request with this layout as the listener. The hint stays
 * invisible until onFinalImageSet marks the image loaded, and even then it shows only for types
 * other than PIC_NORMAL. The listener callbacks also send load timings to TimingReporter, sharing
 * startTime between the submit and final-image calls.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.topten.PictureNewsInfo.PicType;
import com.evrovan.toptennews.stat.TimingReporter;

public class JokeOnePicFrameLayout extends FrameLayout implements com.facebook.drawee.controller.ControllerListener<Object> {

    public static final String TAG = JokeOnePicFrameLayout.class.getSimpleName();

    private int index;
    private boolean imageLoaded;

    private SimpleDraweeView imageView;
    private JokeHintTextView hintView;
    private long startTime;

    public JokeOnePicFrameLayout(Context context) {
        super(context);
    }

    public JokeOnePicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JokeOnePicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JokeOnePicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Looks up the label and image children by id, so call it after the layout's children exist.
     * loadImage does nothing while imageView is still null.
     */
    public void init(int index)
    {
        hintView = (JokeHintTextView) findViewById(R.id.joke_one_pic_text);
        imageView = (SimpleDraweeView)findViewById(R.id.joke_one_pic_image);
        this.index = index;
    }

    /**
     * Only a real change to the loaded flag recomputes hint visibility; passing the same value
     * returns early.
     */
    public void setImgLoaded(boolean imageLoaded) {
        if (imageLoaded == this.imageLoaded) {
            return;
        }

        this.imageLoaded = imageLoaded;
        updateHintVisibility();
    }

    public void setTypeHint(PicType picType) {
        if (picType == hintView.getHintType()) {
            return;
        }

        hintView.setHintType(picType);
        updateHintVisibility();
    }

    /**
     * The hint is hidden while loading, then shown only for non-normal types. For example, a long
     * picture gets its label once the final image arrives, but a normal picture never does.
     * INVISIBLE keeps the label's space in the frame.
     */
    private void updateHintVisibility() {
        if (!imageLoaded) {
            hintView.setVisibility(View.INVISIBLE);
            return;
        }

        if (hintView.getHintType() == PicType.PIC_NORMAL) {
            hintView.setVisibility(View.INVISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
        }
    }

    public void loadImage(String url, PicType picType) {
        if (url == null || imageView == null) {
            return;
        }

        // Clearing the flag first hides the hint for the new request, so a recycled cell does not
        // show the previous picture's label over an image that has not loaded.
        setImgLoaded(false);
        setTypeHint(picType);

        com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        // Animated images play on their own. This layout receives the callbacks that time the load
        // and reveal the hint.
        com.facebook.drawee.interfaces.DraweeController getImageController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .setControllerListener(this)
                .build();
        imageView.setController(getImageController);
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        // onSubmit stores startTime. onFinalImage later subtracts it to report the elapsed load time.
        startTime = System.currentTimeMillis();
        TimingReporter.getInstance().addDocTime(startTime);
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
        onFinalImage(id, (com.facebook.imagepipeline.image.ImageInfo) imageInfo, anim);
    }

    public void onFinalImage(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
        // A final callback without image info leaves the hint hidden and reports no timing.
        if (imageInfo == null) {
            return;
        }
        com.facebook.imagepipeline.image.QualityInfo qualityInfo = imageInfo.getQualityInfo();
        com.facebook.common.logging.FLog.d(TAG,
                "Final image received! id=%s, Size:%dx%dQuality level %d, good enough: %s, full quality: %s",
                id,
                imageInfo.getWidth(),
                imageInfo.getHeight(),
                qualityInfo.getQuality(),
                qualityInfo.isOfGoodEnoughQuality(),
                qualityInfo.isOfFullQuality());
        setImgLoaded(true);
        // Reports elapsed milliseconds since onSubmit stored startTime.
        TimingReporter.getInstance().addListTime(System.currentTimeMillis() - startTime);
    }

    @Override
    public void onIntermediateImageSet(String id, Object imageInfo) {
        onIntermediateImage(id, (com.facebook.imagepipeline.image.ImageInfo) imageInfo);
    }

    public void onIntermediateImage(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo) {

    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        // After a failed load imageLoaded stays false, so the hint stays hidden. The stored submit
        // time is still reported.
        TimingReporter.getInstance().addPushTime(startTime);
    }

    @Override
    public void onRelease(String id) {

    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {

    }

    /**
     * The index is only stored and returned here; init sets it as well.
     */
    public void setIndex(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return this.index;
    }
}
