/*
 * ButterKnife binder for NotifyFragment: bind finds the required view with id layout_srl in
 * source, casts it and stores it in mRefreshLayout, and findRequiredView fails if the view is
 * absent. unbind sets the field back to null.
 */
package com.miterix.sunbar.fragment.sms;

import android.view.View;

import butterknife.ButterKnife;

import com.miterix.sunbar.R;
import com.miterix.sunbar.view.MyRefreshLayout;

public class NotifyFragment$$ViewBinder<T extends com.miterix.sunbar.fragment.sms.NotifyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_srl, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.layout_srl, "field 'mRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mRefreshLayout = null;
  }
}
