package com.evrovan.toptennews.newsitem.imageload;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.b.c_2;
import com.evrovan.toptennews.stat.TimingReporter;

/**
 * Each instance serves one controller, so startTime belongs to a single request. k stores and
 * reports it, and a reports the milliseconds elapsed since then.
 */
public class ImageLoadTimingListener extends c_2 {
	private long startTime;

	@Override
	public void k(String id, Object callerContext) {
		super.k(id, callerContext);
		startTime = System.currentTimeMillis();
		TimingReporter.getInstance().addDocTime(startTime);
	}

	@Override
	public void a(String id, Object imageInfo, Animatable anim) {
		super.a(id, imageInfo, anim);
		TimingReporter.getInstance().addListTime(System.currentTimeMillis() - startTime);
	}

	@Override
	public void i(String id, Throwable throwable) {
		super.i(id, throwable);
		TimingReporter.getInstance().addPushTime(startTime);
	}

	@Override
	public void h(String id, Throwable throwable) {
		super.h(id, throwable);
	}
}
