/*
 * Fills BlogDetailActivity's refresh layout, toolbar and list fields from their layout ids in
 * source, and clears them again on unbind. findRequiredView and castView throw if a view is absent
 * or has the wrong type, and the quoted field name appears in the message.
 */
package com.miterix.sunbar.activity.pub;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.miterix.sunbar.R;
import com.miterix.sunbar.view.MyRefreshLayout;
import com.miterix.sunbar.view.SunbarToolbar;

public class BlogDetailActivity$$ViewBinder<T extends BlogDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_srl, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.layout_srl, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.comm_recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.comm_recyclerView, "field 'mRecyclerView'");
  }

  /**
   * Sets each of the three bound fields back to null, undoing bind.
   */
  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
