/*
 * Connects MineFragment's bound fields to views in its inflated layout. bind looks up each id in
 * source through the finder, casts the view to the field's type and assigns it to the target.
 * unbind clears the same seven fields again, so every field added to bind needs a matching line in
 * unbind. Because the fields are assigned directly, they must stay visible to this class in the
 * same package.
 */
package com.miterix.sunbar.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.miterix.sunbar.R;
import com.miterix.sunbar.widget.SocialDataWidget;

/**
 * 绑定view
 */

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each field takes two steps, a required lookup followed by a cast. The quoted label names
        // the target field in the error ButterKnife raises when the view is missing or has another
        // type.
        view = (View) finder.findRequiredView(source, R.id.mine_bindTip, "field 'mBindTip'");
        target.mBindTip = (RelativeLayout) finder.castView(view, R.id.mine_bindTip, "field 'mBindTip'");
        view = (View) finder.findRequiredView(source, R.id.mine_userIcon, "field 'mUserIcon'");
        target.mUserIcon = (ImageView) finder.castView(view, R.id.mine_userIcon, "field 'mUserIcon'");
        view = (View) finder.findRequiredView(source, R.id.mine_userName, "field 'mUserName'");
        target.mUserName = (TextView) finder.castView(view, R.id.mine_userName, "field 'mUserName'");
        view = (View) finder.findRequiredView(source, R.id.mine_signature, "field 'mSignature'");
        target.mSignature = (TextView) finder.castView(view, R.id.mine_signature, "field 'mSignature'");
        view = (View) finder.findRequiredView(source, R.id.mine_blogAmount, "field 'mBlogAmount'");
        target.mBlogAmount = (SocialDataWidget) finder.castView(view, R.id.mine_blogAmount, "field 'mBlogAmount'");
        view = (View) finder.findRequiredView(source, R.id.mine_focusAmount, "field 'mFocusAmount'");
        target.mFocusAmount = (SocialDataWidget) finder.castView(view, R.id.mine_focusAmount, "field 'mFocusAmount'");
        view = (View) finder.findRequiredView(source, R.id.mine_fansAmount, "field 'mFansAmount'");
        target.mFansAmount = (SocialDataWidget) finder.castView(view, R.id.mine_fansAmount, "field 'mFansAmount'");
    }

    @Override
    public void unbind(T target) {
        target.mBindTip = null;
        target.mUserIcon = null;
        target.mUserName = null;
        target.mSignature = null;
        target.mBlogAmount = null;
        target.mFocusAmount = null;
        target.mFansAmount = null;
    }
}
