/*
 * Binds the four layout views that SelectLocActivity uses to its annotated fields when
 * ButterKnife.bind runs, and sets those fields back to null on unbind.
 */
package com.miterix.sunbar.activity.pub;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.miterix.sunbar.R;

public class SelectLocActivity$$ViewBinder<T extends com.miterix.sunbar.activity.pub.SelectLocActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of these ids fails at bind time instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.ll_search_bar, "field 'llSearchBar'");
    target.llSearchBar = finder.castView(view, R.id.ll_search_bar, "field 'llSearchBar'");
    view = finder.findRequiredView(source, R.id.rec_near_addr, "field 'recNearAddr'");
    target.recNearAddr = finder.castView(view, R.id.rec_near_addr, "field 'recNearAddr'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.ll_location, "field 'llLocation'");
    target.llLocation = finder.castView(view, R.id.ll_location, "field 'llLocation'");
  }

  @Override
  public void unbind(T target) {
    // After unbind these fields are null, so the views can no longer be reached through them.
    target.llSearchBar = null;
    target.recNearAddr = null;
    target.llContent = null;
    target.llLocation = null;
  }
}
