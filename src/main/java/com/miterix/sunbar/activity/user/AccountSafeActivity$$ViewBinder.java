/*
 * Connects the seven SettingItemArrow fields of AccountSafeActivity to their layout views and
 * releases them. bind finds each required id in the source, casts it to SettingItemArrow and
 * assigns it to the target field. unbind nulls the same seven fields. The logout row is not bound
 * here; the activity looks it up itself with findViewById.
 */
package com.miterix.sunbar.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import com.miterix.androidhelper.widget.SettingItemArrow;
import com.miterix.sunbar.R;

public class AccountSafeActivity$$ViewBinder<T extends AccountSafeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If an id is missing or its view has another type, the lookup fails with an error naming the
    // quoted field instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.safe_userId, "field 'mUserId'");
    target.mUserId = (SettingItemArrow) finder.castView(view, R.id.safe_userId, "field 'mUserId'");
    view = finder.findRequiredView(source, R.id.safe_phoneNumber, "field 'mPhoneNumber'");
    target.mPhoneNumber = (SettingItemArrow) finder.castView(view, R.id.safe_phoneNumber, "field 'mPhoneNumber'");
    view = finder.findRequiredView(source, R.id.safe_changePwd, "field 'mChangePwd'");
    target.mChangePwd = (SettingItemArrow) finder.castView(view, R.id.safe_changePwd, "field 'mChangePwd'");
    view = finder.findRequiredView(source, R.id.safe_verifyIdentity, "field 'mVerifyIdentity'");
    target.mVerifyIdentity = (SettingItemArrow) finder.castView(view, R.id.safe_verifyIdentity, "field 'mVerifyIdentity'");
    view = finder.findRequiredView(source, R.id.safe_bindWechat, "field 'mBindWechat'");
    target.mBindWechat = (SettingItemArrow) finder.castView(view, R.id.safe_bindWechat, "field 'mBindWechat'");
    view = finder.findRequiredView(source, R.id.safe_bindQQ, "field 'mBindQQ'");
    target.mBindQQ = (SettingItemArrow) finder.castView(view, R.id.safe_bindQQ, "field 'mBindQQ'");
    view = finder.findRequiredView(source, R.id.safe_bindSina, "field 'mBindSina'");
    target.mBindSina = (SettingItemArrow) finder.castView(view, R.id.safe_bindSina, "field 'mBindSina'");
  }

  /**
   * Must clear every field that bind sets, so any field added there needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mUserId = null;
    target.mPhoneNumber = null;
    target.mChangePwd = null;
    target.mVerifyIdentity = null;
    target.mBindWechat = null;
    target.mBindQQ = null;
    target.mBindSina = null;
  }
}
