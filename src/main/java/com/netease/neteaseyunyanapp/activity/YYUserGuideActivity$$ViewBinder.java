/*
 * Copies the guide activity's pager and page-indicator views from the layout into its fields on
 * bind, and sets both fields to null on unbind.
 */
package com.netease.neteaseyunyanapp.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.ui.YYPageControl;

public class YYUserGuideActivity$$ViewBinder<T extends com.netease.neteaseyunyanapp.activity.YYUserGuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error that includes the given field description when the id is
    // missing from the source.
    view = finder.findRequiredView(source, R.id.vp_userGuide, "field 'userGuideViewPager'");
    target.userGuideViewPager = finder.castView(view, R.id.vp_userGuide, "field 'userGuideViewPager'");
    view = finder.findRequiredView(source, R.id.pageControl, "field 'pageControlView'");
    target.pageControlView = finder.castView(view, R.id.pageControl, "field 'pageControlView'");
  }

  @Override public void unbind(T target) {
    target.userGuideViewPager = null;
    target.pageControlView = null;
  }
}
