/*
 * Fragment base that can defer building its content until it is first shown. onCreateContent asks
 * the subclass through disableLazyInit whether to defer, then either runs onInit at once or
 * installs an empty FrameLayout as the content view. In the deferred case, onHiddenChanged later
 * runs onInit, and setContentView inflates into that FrameLayout. A started flag pairs onVisible
 * and onInvisible across start, stop and hide changes.
 */
package com.evrovan.toptennews.main.home;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class LazyFragment extends BaseFragment {
  protected boolean lazyEnabled;
  private boolean contentLoaded;
  private FrameLayout wrapperLayout;
  private boolean started;


  protected abstract void disableLazyInit();

  protected void onInit(@Nullable Bundle savedInstanceState) {
  }

  protected void onVisible(@Nullable Bundle savedInstanceState) {
  }

  protected void onInvisible(@Nullable Bundle savedInstanceState) {
  }

  @CallSuper
  @Override
  protected void onCreateContent(@Nullable Bundle savedInstanceState) {
    super.onCreateContent(savedInstanceState);
    // Called before lazyEnabled is read so the subclass can set it; if the subclass never sets it,
    // Java's default of false means no deferral.
    disableLazyInit();
    if (lazyEnabled) {
      boolean active = !isHidden();
      if (!contentLoaded && active) {
        if (!contentLoaded && !isHidden()) {
          onInit(savedInstanceState);
          contentLoaded = true;
        }
      } else {
        // hidden fragments get an empty container until they are shown
        wrapperLayout = new FrameLayout(getApplicationContext());
        wrapperLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(wrapperLayout);
      }
    } else {
      onInit(savedInstanceState);
      contentLoaded = true;
    }
  }

  @CallSuper
  @Override
  public void onStop() {
    super.onStop();
    // Only a loaded, shown fragment that has received onVisible gets onInvisible here, so start
    // and stop calls come in matched pairs.
    if (contentLoaded && started && !isHidden()) {
      onInvisible(savedState);
      started = false;
    }
  }

  @CallSuper
  @Override
  public void onStart() {
    super.onStart();
    if (contentLoaded && !started && !isHidden()) {
      onVisible(savedState);
      started = true;
    }
  }

  @CallSuper
  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void setContentView(int id) {
    // Once the placeholder has a parent, the layout replaces the placeholder's children instead of
    // the fragment's content view, which the framework already holds.
    if (lazyEnabled && getContentView() != null && getContentView().getParent() != null) {
      wrapperLayout.removeAllViews();
      wrapperLayout.addView(layoutInflater.inflate(id, wrapperLayout, false));
    } else {
      super.setContentView(id);
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden && !contentLoaded && getContentView() != null) {
      onInit(savedState);
      contentLoaded = true;
    }
    if (contentLoaded && getContentView() != null) {
      if (!hidden) {
        onVisible(savedState);
        started = true;
      } else {
        onInvisible(savedState);
        started = false;
      }
    }
  }
}
