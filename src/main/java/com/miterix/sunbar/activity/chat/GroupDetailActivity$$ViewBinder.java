/*
 * ButterKnife binder for GroupDetailActivity: bind looks up the required R.id.rec_group_member
 * view, casts it to RecyclerView and stores it in recGroupMember, and unbind clears that field.
 */
package com.miterix.sunbar.activity.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.miterix.sunbar.R;

public class GroupDetailActivity$$ViewBinder<T extends com.miterix.sunbar.activity.chat.GroupDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rec_group_member, "field 'recGroupMember'");
    target.recGroupMember = (RecyclerView) finder.castView(view, R.id.rec_group_member, "field 'recGroupMember'");
  }

  @Override public void unbind(T target) {
    target.recGroupMember = null;
  }
}
