package com.evrovan.toptennews.newsitem.imageload;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.evrovan.toptennews.stat.TimingReporter;

/**
 * Each instance serves one controller, so startTime belongs to a single request. onSubmit stores and
 * reports it, and onFinalImageSet reports the milliseconds elapsed since then.
 */
public class ImageLoadTimingListener extends BaseControllerListener<Object> {
	private long startTime;

	@Override
	public void onSubmit(String id, Object callerContext) {
		super.onSubmit(id, callerContext);
		startTime = System.currentTimeMillis();
		TimingReporter.getInstance().addDocTime(startTime);
	}

	@Override
	public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
		super.onFinalImageSet(id, imageInfo, anim);
		TimingReporter.getInstance().addListTime(System.currentTimeMillis() - startTime);
	}

	@Override
	public void onFailure(String id, Throwable throwable) {
		super.onFailure(id, throwable);
		TimingReporter.getInstance().addPushTime(startTime);
	}

	@Override
	public void onIntermediateImageFailed(String id, Throwable throwable) {
		super.onIntermediateImageFailed(id, throwable);
	}
}
