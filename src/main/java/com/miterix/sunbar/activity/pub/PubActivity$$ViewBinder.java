/*
 * Fills PubActivity's seven view fields, from the message box to the picture grid, by looking up
 * each id in source and casting the view to the field's type. unbind sets all seven back to null.
 * bind throws if a view is missing or has the wrong type, and the quoted field name appears in the
 * message.
 */
package com.miterix.sunbar.activity.pub;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.miterix.androidhelper.widget.SettingItemArrow;
import com.miterix.sunbar.R;
import com.miterix.sunbar.view.SunbarToolbar;

public class PubActivity$$ViewBinder<T extends PubActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup reuses the single view variable. The order of the pairs does not matter, but every
   * id must be present in source.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_msg, "field 'editMsg'");
    target.editMsg = finder.castView(view, R.id.edit_msg, "field 'editMsg'");
    view = finder.findRequiredView(source, R.id.arrow_location, "field 'arrowLocation'");
    target.arrowLocation = finder.castView(view, R.id.arrow_location, "field 'arrowLocation'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.cb_follow, "field 'cbFollow'");
    target.cbFollow = finder.castView(view, R.id.cb_follow, "field 'cbFollow'");
    view = finder.findRequiredView(source, R.id.ll_follow, "field 'llFollow'");
    target.llFollow = finder.castView(view, R.id.ll_follow, "field 'llFollow'");
    view = finder.findRequiredView(source, R.id.rec_pics, "field 'recPics'");
    target.recPics = finder.castView(view, R.id.rec_pics, "field 'recPics'");
    // Both rec_pics and grid_pics are required, so the layout must contain both of them.
    view = finder.findRequiredView(source, R.id.grid_pics, "field 'gridPics'");
    target.gridPics = finder.castView(view, R.id.grid_pics, "field 'gridPics'");
  }

  @Override public void unbind(T target) {
    target.editMsg = null;
    target.arrowLocation = null;
    target.toolbar = null;
    target.cbFollow = null;
    target.llFollow = null;
    target.recPics = null;
    target.gridPics = null;
  }
}
