/*
 * Binds the clean-cache row of SettingActivity's layout to its mCleanCache field and clears that
 * field on unbind; findRequiredView fails with the quoted description when the id is absent from
 * the source view.
 */
package com.miterix.sunbar.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import com.miterix.androidhelper.widget.SettingItemArrow;
import com.miterix.sunbar.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_cleanCache, "field 'mCleanCache'");
    target.mCleanCache = finder.castView(view, R.id.setting_cleanCache, "field 'mCleanCache'");
  }

  @Override public void unbind(T target) {
    target.mCleanCache = null;
  }
}
