/*
 * Binds the profile setup screen's eleven views into the activity's fields. Five of them also get
 * a debouncing click listener that calls the activity's single onClick: the photo, the nickname
 * row, the birthday row, the gender row and the complete button. The activity's switch then tells
 * these five apart by view id. bind fails with the quoted description if a required view is
 * missing, and unbind nulls every field it set.
 */
package com.miterix.sunbar.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.miterix.sunbar.R;
import com.miterix.sunbar.view.SunbarToolbar;

public class SetUpUserInfoActivity$$ViewBinder<T extends com.miterix.sunbar.activity.user.SetUpUserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The photo view is both stored and made clickable, which is why its description names the
    // field and the method.
    view = finder.findRequiredView(source, R.id.img_upload_photo, "field 'imgUploadPhoto' and method 'onClick'");
    target.imgUploadPhoto = (ImageView) finder.castView(view, R.id.img_upload_photo, "field 'imgUploadPhoto'");
    // Each listener is a separate debouncing instance, but they all forward the tapped view to the
    // same target.onClick, so the view id decides the action.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_nickname, "field 'txtNickname'");
    target.txtNickname = (TextView) finder.castView(view, R.id.txt_nickname, "field 'txtNickname'");
    // The nickname is edited in place through this EditText; txtNickname is bound beside it but
    // gets no listener here.
    view = finder.findRequiredView(source, R.id.edit_nickname, "field 'editNickname'");
    target.editNickname = (EditText) finder.castView(view, R.id.edit_nickname, "field 'editNickname'");
    // This row also receives a click listener, so taps on it reach onClick like the other rows.
    view = finder.findRequiredView(source, R.id.ll_nickname, "field 'llNickname' and method 'onClick'");
    target.llNickname = (RelativeLayout) finder.castView(view, R.id.ll_nickname, "field 'llNickname'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_birthday, "field 'txtBirthday'");
    target.txtBirthday = (TextView) finder.castView(view, R.id.txt_birthday, "field 'txtBirthday'");
    view = finder.findRequiredView(source, R.id.ll_birthday, "field 'llBirthday' and method 'onClick'");
    target.llBirthday = (RelativeLayout) finder.castView(view, R.id.ll_birthday, "field 'llBirthday'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.txt_gender, "field 'txtGender'");
    target.txtGender = (TextView) finder.castView(view, R.id.txt_gender, "field 'txtGender'");
    view = finder.findRequiredView(source, R.id.ll_gender, "field 'llGender' and method 'onClick'");
    target.llGender = (RelativeLayout) finder.castView(view, R.id.ll_gender, "field 'llGender'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The container and the toolbar are bound only as fields. The toolbar's own right-text
    // listener is set by the activity, not here.
    view = finder.findRequiredView(source, R.id.ll_user_info, "field 'llUserInfo'");
    target.llUserInfo = (LinearLayout) finder.castView(view, R.id.ll_user_info, "field 'llUserInfo'");
    view = finder.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'onClick'");
    target.btnComplete = (Button) finder.castView(view, R.id.btn_complete, "field 'btnComplete'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (SunbarToolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the activity drop its view references, but the click listeners stay
    // on the views.
    target.imgUploadPhoto = null;
    target.txtNickname = null;
    target.editNickname = null;
    target.llNickname = null;
    target.txtBirthday = null;
    target.llBirthday = null;
    target.txtGender = null;
    target.llGender = null;
    target.llUserInfo = null;
    target.btnComplete = null;
    target.toolbar = null;
  }
}
