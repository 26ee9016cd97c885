/*
 * Connects the six view fields of VerifyIdentityActivity to their layout views and releases them
 * again. bind looks up each id in the source, casts the view to the field's declared type and
 * stores it on the target. unbind sets the same six fields back to null, so the activity stops
 * holding the views. bind must run after the layout is in place and before any of these fields is
 * used.
 */
package com.miterix.sunbar.activity.singer;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.miterix.androidhelper.widget.TagGroup;
import com.miterix.sunbar.R;
import com.miterix.sunbar.view.SunbarToolbar;

public class VerifyIdentityActivity$$ViewBinder<T extends VerifyIdentityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is missing instead of returning null, and the quoted field
    // name goes into that error message. castView does the same when the view is not of the
    // field's type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (SunbarToolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.singerVerify_name, "field 'mName'");
    target.mName = (AppCompatEditText) finder.castView(view, R.id.singerVerify_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.singerVerify_addBarBtn, "field 'mAddBarBtn'");
    target.mAddBarBtn = (Button) finder.castView(view, R.id.singerVerify_addBarBtn, "field 'mAddBarBtn'");
    view = finder.findRequiredView(source, R.id.verify_bars, "field 'mBars'");
    target.mBars = (TagGroup) finder.castView(view, R.id.verify_bars, "field 'mBars'");
    view = finder.findRequiredView(source, R.id.singerVerify_inputLayout, "field 'mVerifyInputLayout'");
    target.mVerifyInputLayout = (LinearLayout) finder.castView(view, R.id.singerVerify_inputLayout, "field 'mVerifyInputLayout'");
    view = finder.findRequiredView(source, R.id.singerVerify_wait, "field 'mWaitText'");
    target.mWaitText = (TextView) finder.castView(view, R.id.singerVerify_wait, "field 'mWaitText'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mName = null;
    target.mAddBarBtn = null;
    target.mBars = null;
    target.mVerifyInputLayout = null;
    target.mWaitText = null;
  }
}
