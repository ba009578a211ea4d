/*
 * Runs ValidationUtils.validate from runInBackground and passes its Boolean to handleResult. The
 * params must be an Object array holding a Context at index 0 and an Integer at index 1; other
 * types or a shorter array throw in runCheck. handleProgress and handleResult are empty here, left
 * for subclasses to override.
 */
package com.evrovan.toptennews.base.task;

import android.content.Context;

import com.evrovan.toptennews.common.async.task.BackgroundTask;
import com.evrovan.toptennews.utils.ValidationUtils;

public class ValidationTask extends BackgroundTask {
  protected Boolean runCheck(Object[] params) {
    return ValidationUtils.validate((Context) params[0], (Integer) params[1]);
  }

  protected void handleProgress(Object[] progress) {
  }

  protected void handleResult(Boolean result) {
  }

  @Override
  protected void onResult(Object result) {
    handleResult((Boolean) result);
  }

  @Override
  protected void onProgress(Object progress) {
    handleProgress((Object[]) progress);
  }

  @Override
  protected Object runInBackground(Object params) throws InterruptedException {
    return runCheck((Object[]) params);
  }

  public ValidationTask(Object[] parms) {
    super(parms);
  }
}
