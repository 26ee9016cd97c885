/*
 * Binds the rebind-phone screen's four views into the activity's fields and sends taps on the next
 * button to the activity's onClick. bind looks up each view by resource id, failing with the
 * quoted description if it is missing, and casts it to the field's type. unbind nulls the same
 * four fields again.
 */
package com.miterix.sunbar.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.miterix.sunbar.R;
import com.miterix.sunbar.widget.AccountInputWidget;

public class RebindPhoneActivity$$ViewBinder<T extends com.miterix.sunbar.activity.user.RebindPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rebind_curPhoneNum, "field 'mRebindCurPhoneNum'");
    target.mRebindCurPhoneNum = (TextView) finder.castView(view, R.id.rebind_curPhoneNum, "field 'mRebindCurPhoneNum'");
    view = finder.findRequiredView(source, R.id.rebind_aiw_old, "field 'mRebindAiwOld'");
    target.mRebindAiwOld = (AccountInputWidget) finder.castView(view, R.id.rebind_aiw_old, "field 'mRebindAiwOld'");
    view = finder.findRequiredView(source, R.id.rebind_layout_new, "field 'mRebindLayoutNew'");
    target.mRebindLayoutNew = (AccountInputWidget) finder.castView(view, R.id.rebind_layout_new, "field 'mRebindLayoutNew'");
    // The description names both the field and onClick because this single view is stored in
    // mNextBtn and also gets the click listener below.
    view = finder.findRequiredView(source, R.id.rebindPhone_next, "field 'mNextBtn' and method 'onClick'");
    target.mNextBtn = (Button) finder.castView(view, R.id.rebindPhone_next, "field 'mNextBtn'");
    // The debouncing listener drops a tap that comes before the previous one has been handed off,
    // so a fast double tap cannot start two requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listener stays attached to the view.
    target.mRebindCurPhoneNum = null;
    target.mRebindAiwOld = null;
    target.mRebindLayoutNew = null;
    target.mNextBtn = null;
  }
}
