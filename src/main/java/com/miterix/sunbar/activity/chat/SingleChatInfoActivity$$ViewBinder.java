/*
 * Binds and releases the five view fields of SingleChatInfoActivity. bind looks up each view by
 * its layout id, casts it to the field's declared type and assigns it. unbind sets the same five
 * fields back to null.
 */
package com.miterix.sunbar.activity.chat;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.miterix.androidhelper.widget.MySwitchCompat;
import com.miterix.androidhelper.widget.SettingItemArrow;
import com.miterix.sunbar.R;

// Generated code from Butter Knife. Do not modify!
public class SingleChatInfoActivity$$ViewBinder<T extends com.miterix.sunbar.activity.chat.SingleChatInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when the id is absent from
    // the layout, instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.sChatInfo_noNotifySwitch, "field 'mNoNotifySwitch'");
    target.mNoNotifySwitch = finder.castView(view, R.id.sChatInfo_noNotifySwitch, "field 'mNoNotifySwitch'");
    view = finder.findRequiredView(source, R.id.sChatInfo_NotifyL, "field 'mNotifyL'");
    target.mNotifyL = finder.castView(view, R.id.sChatInfo_NotifyL, "field 'mNotifyL'");
    view = finder.findRequiredView(source, R.id.sChatInfo_blackListSwitch, "field 'mBlackListSwitch'");
    target.mBlackListSwitch = finder.castView(view, R.id.sChatInfo_blackListSwitch, "field 'mBlackListSwitch'");
    view = finder.findRequiredView(source, R.id.sChatInfo_blackListL, "field 'mBlackListL'");
    target.mBlackListL = finder.castView(view, R.id.sChatInfo_blackListL, "field 'mBlackListL'");
    view = finder.findRequiredView(source, R.id.sChatInfo_report, "field 'mReport'");
    target.mReport = finder.castView(view, R.id.sChatInfo_report, "field 'mReport'");
  }

  /**
   * Clearing the fields drops the activity's references to the views once they are no longer in
   * use.
   */
  @Override public void unbind(T target) {
    target.mNoNotifySwitch = null;
    target.mNotifyL = null;
    target.mBlackListSwitch = null;
    target.mBlackListL = null;
    target.mReport = null;
  }
}
