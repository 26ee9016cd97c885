/*
 * Connects the password-change layout to its activity: bind looks up each required view by id,
 * casts it into the matching field, and routes the two visibility icons and the confirm button to
 * the activity's single onClick, which tells them apart by view id. unbind clears the fields
 * afterwards.
 */
package com.miterix.sunbar.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.miterix.sunbar.R;

public class ChangePwdActivity$$ViewBinder<T extends ChangePwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing, so every id here
    // must exist in the layout that source holds.
    view = finder.findRequiredView(source, R.id.changePwd_old, "field 'mOldPwd'");
    target.mOldPwd = finder.castView(view, R.id.changePwd_old, "field 'mOldPwd'");
    view = finder.findRequiredView(source, R.id.changePwd_new1, "field 'mNewPwd1'");
    target.mNewPwd1 = finder.castView(view, R.id.changePwd_new1, "field 'mNewPwd1'");
    view = finder.findRequiredView(source, R.id.changePwd_new2, "field 'mNewPwd2'");
    target.mNewPwd2 = finder.castView(view, R.id.changePwd_new2, "field 'mNewPwd2'");
    view = finder.findRequiredView(source, R.id.changePwd_showPwd1, "field 'mShowPwd1' and method 'onClick'");
    target.mShowPwd1 = finder.castView(view, R.id.changePwd_showPwd1, "field 'mShowPwd1'");
    // A debounced listener ignores a second tap that arrives before the first has been handled, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.changePwd_showPwd2, "field 'mShowPwd2' and method 'onClick'");
    target.mShowPwd2 = finder.castView(view, R.id.changePwd_showPwd2, "field 'mShowPwd2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The confirm button gets a click listener but no field, because the activity never reads the
    // view itself.
    view = finder.findRequiredView(source, R.id.changePwd_confirm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mOldPwd = null;
    target.mNewPwd1 = null;
    target.mNewPwd2 = null;
    target.mShowPwd1 = null;
    target.mShowPwd2 = null;
  }
}
