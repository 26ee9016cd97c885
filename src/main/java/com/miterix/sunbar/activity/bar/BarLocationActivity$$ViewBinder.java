/*
 * Binds BarLocationActivity's eight annotated view fields to views found by id in the given
 * source. Each id is looked up with ButterKnife's findRequiredView, which fails if the view is
 * missing, and castView converts it to the field's type. The quoted field names only label those
 * failure messages. unbind clears the same eight fields to null so the activity stops holding the
 * views.
 */
package com.miterix.sunbar.activity.bar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps2d.MapView;
import com.miterix.androidhelper.widget.SettingItemArrow;
import com.miterix.sunbar.R;
import com.miterix.sunbar.view.SunbarToolbar;

public class BarLocationActivity$$ViewBinder<T extends BarLocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused as scratch for each lookup before it is cast into its field.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.barLocation_map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.barLocation_map, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.barLocation_expandIcon, "field 'mExpandIcon'");
    target.mExpandIcon = finder.castView(view, R.id.barLocation_expandIcon, "field 'mExpandIcon'");
    view = finder.findRequiredView(source, R.id.barLocation_businessTime, "field 'mBusinessTime'");
    target.mBusinessTime = finder.castView(view, R.id.barLocation_businessTime, "field 'mBusinessTime'");
    view = finder.findRequiredView(source, R.id.barLocation_phone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.barLocation_phone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.barLocation_addr, "field 'mAddr'");
    target.mAddr = finder.castView(view, R.id.barLocation_addr, "field 'mAddr'");
    view = finder.findRequiredView(source, R.id.barLocation_price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.barLocation_price, "field 'mPrice'");
    view = finder.findRequiredView(source, R.id.barLocation_introduce, "field 'mIntroduce'");
    target.mIntroduce = finder.castView(view, R.id.barLocation_introduce, "field 'mIntroduce'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind set, in the same order.
    target.mToolbar = null;
    target.mMapView = null;
    target.mExpandIcon = null;
    target.mBusinessTime = null;
    target.mPhone = null;
    target.mAddr = null;
    target.mPrice = null;
    target.mIntroduce = null;
  }
}
