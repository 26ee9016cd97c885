/*
 * Binds each view field of HomePageActivity to the view with the matching id, and clears those
 * fields again. bind looks up each id in the given source through the ButterKnife finder, casts
 * the found view to the field's type and stores it on the target. unbind sets the same seventeen
 * fields back to null. The lookups read from source, so its views must already exist when bind
 * runs, and unbind leaves the views themselves untouched.
 */
package com.miterix.sunbar.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.miterix.androidhelper.widget.MyToolBar;
import com.miterix.sunbar.R;
import com.miterix.sunbar.view.MyRefreshLayout;
import com.miterix.sunbar.widget.FocusBtn;
import com.miterix.sunbar.widget.SocialDataWidget;

/**
 * 视图绑定辅助类，作用：将原来繁琐的View findView转变为注解即可
 */
public class HomePageActivity$$ViewBinder<T extends HomePageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up the views in one fixed order. findRequiredView reports a missing id as a failure
   * instead of returning null, and the quoted text names the field in that failure's message.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each found view only long enough to cast it into its field.
    View view;
    view = finder.findRequiredView(source, R.id.homePage_icon, "field 'mUserIcon'");
    // castView converts the view to the type of the field it is assigned to, here ImageView, so a
    // layout view of another class fails at this step.
    target.mUserIcon = finder.castView(view, R.id.homePage_icon, "field 'mUserIcon'");
    view = finder.findRequiredView(source, R.id.homePage_gender, "field 'mGenderIcon'");
    target.mGenderIcon = finder.castView(view, R.id.homePage_gender, "field 'mGenderIcon'");
    view = finder.findRequiredView(source, R.id.homePage_background, "field 'mBackground'");
    target.mBackground = finder.castView(view, R.id.homePage_background, "field 'mBackground'");
    view = finder.findRequiredView(source, R.id.homePage_nickName, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.homePage_nickName, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.homePage_namePoint, "field 'mNamePoint'");
    target.mNamePoint = finder.castView(view, R.id.homePage_namePoint, "field 'mNamePoint'");
    view = finder.findRequiredView(source, R.id.homePage_constellation, "field 'mConstellation'");
    target.mConstellation = finder.castView(view, R.id.homePage_constellation, "field 'mConstellation'");
    view = finder.findRequiredView(source, R.id.homePage_verify_icon, "field 'mVerifyIcon'");
    target.mVerifyIcon = finder.castView(view, R.id.homePage_verify_icon, "field 'mVerifyIcon'");
    view = finder.findRequiredView(source, R.id.homePage_signature, "field 'mSignature'");
    target.mSignature = finder.castView(view, R.id.homePage_signature, "field 'mSignature'");
    view = finder.findRequiredView(source, R.id.homePage_setBackground, "field 'mSetBackgroundBtn'");
    // The field is an ImageView, so the view under this id must be an image view, not a Button.
    target.mSetBackgroundBtn = finder.castView(view, R.id.homePage_setBackground, "field 'mSetBackgroundBtn'");
    view = finder.findRequiredView(source, R.id.homepage_location, "field 'mLocation'");
    target.mLocation = finder.castView(view, R.id.homepage_location, "field 'mLocation'");
    view = finder.findRequiredView(source, R.id.homePage_focusBtn, "field 'mFocusBtn'");
    // The cast targets the custom FocusBtn class, so the layout must use that widget under this
    // id.
    target.mFocusBtn = finder.castView(view, R.id.homePage_focusBtn, "field 'mFocusBtn'");
    view = finder.findRequiredView(source, R.id.homePage_focus, "field 'mFocusAmount'");
    // The three count fields must be SocialDataWidget views in the layout, or their casts fail.
    target.mFocusAmount = finder.castView(view, R.id.homePage_focus, "field 'mFocusAmount'");
    view = finder.findRequiredView(source, R.id.homePage_fans, "field 'mFansAmount'");
    target.mFansAmount = finder.castView(view, R.id.homePage_fans, "field 'mFansAmount'");
    view = finder.findRequiredView(source, R.id.homePage_browse, "field 'mBrowseAmount'");
    target.mBrowseAmount = finder.castView(view, R.id.homePage_browse, "field 'mBrowseAmount'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // The activity also looks up this same toolbar id on its own to add a status bar margin.
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.layout_srl, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.layout_srl, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.homePage_chat, "field 'mChatBtn'");
    target.mChatBtn = finder.castView(view, R.id.homePage_chat, "field 'mChatBtn'");
  }

  /**
   * Drops each reference that bind stored, so the activity no longer holds its views. It only
   * clears fields and does nothing to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.mUserIcon = null;
    target.mGenderIcon = null;
    target.mBackground = null;
    target.mUserName = null;
    target.mNamePoint = null;
    target.mConstellation = null;
    target.mVerifyIcon = null;
    target.mSignature = null;
    target.mSetBackgroundBtn = null;
    target.mLocation = null;
    target.mFocusBtn = null;
    target.mFocusAmount = null;
    target.mFansAmount = null;
    target.mBrowseAmount = null;
    target.mToolbar = null;
    target.mRefreshLayout = null;
    target.mChatBtn = null;
  }
}
