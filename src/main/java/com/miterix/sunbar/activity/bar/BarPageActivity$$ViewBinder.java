/*
 * Fills the bar page activity's view fields from its layout: bind looks up each required id in the
 * source, casts the view to the field's declared type and assigns it, and unbind sets the same
 * nine fields back to null so the activity stops holding those views.
 */
package com.miterix.sunbar.activity.bar;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.miterix.androidhelper.widget.ImgPageSelector;
import com.miterix.androidhelper.widget.MyToolBar;
import com.miterix.sunbar.R;
import com.miterix.sunbar.view.MyRefreshLayout;

/**
 * The bound type is any BarPageActivity or subclass; the fields are package-visible, so this
 * binder in the same package can write them directly.
 */
public class BarPageActivity$$ViewBinder<T extends BarPageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error when the id is not in the inflated layout, and the
        // quoted text names the field in that error.
        view = finder.findRequiredView(source, R.id.layout_srl, "field 'mRefreshLayout'");
        target.mRefreshLayout = (MyRefreshLayout) finder.castView(view, R.id.layout_srl, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.barPage_appBarLayout, "field 'mAppBarLayout'");
        target.mAppBarLayout = (AppBarLayout) finder.castView(view, R.id.barPage_appBarLayout, "field 'mAppBarLayout'");
        view = finder.findRequiredView(source, R.id.barPage_head_bg, "field 'mHeadBg'");
        target.mHeadBg = (ImgPageSelector) finder.castView(view, R.id.barPage_head_bg, "field 'mHeadBg'");
        view = finder.findRequiredView(source, R.id.barPage_head_barName, "field 'mHeadBarName'");
        target.mHeadBarName = (TextView) finder.castView(view, R.id.barPage_head_barName, "field 'mHeadBarName'");
        // The focus button is bound as a plain TextView, so the activity can only use TextView
        // methods on it, such as setText and compound drawables.
        view = finder.findRequiredView(source, R.id.barPage_head_focusBtn, "field 'mHeadFocusBtn'");
        target.mHeadFocusBtn = (TextView) finder.castView(view, R.id.barPage_head_focusBtn, "field 'mHeadFocusBtn'");
        view = finder.findRequiredView(source, R.id.barPage_head_location, "field 'mHeadLocation'");
        target.mHeadLocation = (TextView) finder.castView(view, R.id.barPage_head_location, "field 'mHeadLocation'");
        view = finder.findRequiredView(source, R.id.barPage_head_location_layout, "field 'mHeadLocationLayout'");
        target.mHeadLocationLayout = (RelativeLayout) finder.castView(view, R.id.barPage_head_location_layout, "field 'mHeadLocationLayout'");
        // R.id.toolbar is also looked up directly in the activity's onCreate for status-bar
        // margins, so both paths reach the same view.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (MyToolBar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.barPage_pubBlog, "field 'mPubBlogBtn'");
        target.mPubBlogBtn = (Button) finder.castView(view, R.id.barPage_pubBlog, "field 'mPubBlogBtn'");
    }

    /**
     * Every field that bind assigned is cleared here, so adding a binding in one method without
     * the other leaves a stale view reference.
     */
    @Override
    public void unbind(T target) {
        target.mRefreshLayout = null;
        target.mAppBarLayout = null;
        target.mHeadBg = null;
        target.mHeadBarName = null;
        target.mHeadFocusBtn = null;
        target.mHeadLocation = null;
        target.mHeadLocationLayout = null;
        target.mToolbar = null;
        target.mPubBlogBtn = null;
    }
}
