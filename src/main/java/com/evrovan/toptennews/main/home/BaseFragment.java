/*
 * Base fragment that supplies no-op defaults for the page-refresh and tab-selection callbacks,
 * plus a small content-view protocol. onCreateView stores the inflater, container and host
 * activity. It then calls the onCreateContent hook, in which subclasses set contentView, applies
 * the current theme to that view and returns it. Hiding the tab closes any video page through
 * closeVideoPage.
 */
package com.evrovan.toptennews.main.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.toptennews.base.data.RefreshablePage;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.main.tabs.TabSelectionCallback;

public class BaseFragment extends Fragment implements RefreshablePage, TabSelectionCallback {
  
  protected BaseActivity baseActivity;
  protected LayoutInflater layoutInflater;
  protected View contentView;
  protected Bundle savedState;
  private ViewGroup container;
  private Context context;

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The application context is captured here and returned by getApplicationContext; before
    // onCreate that getter returns null.
    context = getActivity().getApplicationContext();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    this.layoutInflater = inflater;
    this.container = container;
    this.savedState = savedInstanceState;
    // The host activity must be a BaseActivity, or this cast throws.
    this.baseActivity = (BaseActivity) getActivity();
    onCreateContent(savedInstanceState);
    // The page is styled for the current theme before it joins the window.
    ThemeUtils.applyTheme(contentView);
    // If the subclass set no view, the default Fragment behaviour decides what is returned.
    return contentView == null ? super.onCreateView(inflater, container, savedInstanceState) : contentView;
  }

  protected void onCreateContent(@Nullable Bundle bundle) {
  }

  public Context getApplicationContext() {
    return context;
  }

  public View getContentView() {
    return contentView;
  }

  public void setContentView(View view) {
    contentView = view;
  }

  public void setContentView(int id) {
    // Works only after onCreateView has stored the inflater and container. The layout root must be
    // a ViewGroup because of the cast, and it is not attached to the container here.
    setContentView((ViewGroup) layoutInflater.inflate(id, container, false));
  }

  @Override
  public void refresh() {
  }

  @Override
  public CategoryManager getCategoryManager() {
    return null;
  }

  @Override
  public void refreshNews() {
  }

  @Override
  public void updateCategories(int cityid, boolean needToSelectChannel) {
  }

  @Override
  public void onEvent(int event, Object object) {
  }

  @Override
  public void onTabReselected(String tag) {
  }

  @Override
  public void onTabSelected(String tag) {
  }

  @Override
  public void onTabHidden() {
    closeVideoPage();
  }
  
  @Override
  public void closeVideoPage() {
    
  }
}
