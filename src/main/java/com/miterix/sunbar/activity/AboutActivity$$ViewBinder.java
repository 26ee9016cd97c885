/*
 * Binds AboutActivity's mVersion field to the versionInfo view in bind and sets it back to null in
 * unbind. findRequiredView throws if the view is absent from the layout.
 */
package com.miterix.sunbar.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.miterix.sunbar.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.versionInfo, "field 'mVersion'");
    target.mVersion = finder.castView(view, R.id.versionInfo, "field 'mVersion'");
  }

  @Override public void unbind(T target) {
    target.mVersion = null;
  }
}
