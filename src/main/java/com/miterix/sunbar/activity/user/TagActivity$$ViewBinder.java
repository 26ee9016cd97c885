/*
 * Binds TagActivity's six view fields to their layout ids and wires the add button's click to the
 * activity's onClick. Each lookup uses findRequiredView, so a missing id makes bind fail with the
 * quoted field description. unbind nulls every field so the views are not held after the activity
 * is unbound.
 */
package com.miterix.sunbar.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.miterix.androidhelper.widget.TagGroup;
import com.miterix.sunbar.R;
import com.miterix.sunbar.view.SunbarToolbar;

public class TagActivity$$ViewBinder<T extends TagActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tag_group_selected, "field 'tagGroupSelected'");
    target.tagGroupSelected = finder.castView(view, R.id.tag_group_selected, "field 'tagGroupSelected'");
    view = finder.findRequiredView(source, R.id.txt_add, "field 'txtAdd' and method 'onClick'");
    target.txtAdd = finder.castView(view, R.id.txt_add, "field 'txtAdd'");
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding the view to
    // target.onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tag_group_all, "field 'tagGroupAll'");
    target.tagGroupAll = finder.castView(view, R.id.tag_group_all, "field 'tagGroupAll'");
    view = finder.findRequiredView(source, R.id.edit_input_tag, "field 'editInputTag'");
    target.editInputTag = finder.castView(view, R.id.edit_input_tag, "field 'editInputTag'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.txt_tag_num, "field 'txtTagNum'");
    target.txtTagNum = finder.castView(view, R.id.txt_tag_num, "field 'txtTagNum'");
  }

  /**
   * Clears only the fields; the click listener set in bind stays attached to the txt_add view.
   */
  @Override public void unbind(T target) {
    target.tagGroupSelected = null;
    target.txtAdd = null;
    target.tagGroupAll = null;
    target.editInputTag = null;
    target.toolbar = null;
    target.txtTagNum = null;
  }
}
