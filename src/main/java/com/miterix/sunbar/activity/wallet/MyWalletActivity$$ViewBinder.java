/*
 * Looks up seven required views in the activity's layout by resource id, casts each into the
 * matching field of the target activity, and sends clicks on the charge button, the question text
 * and the cash button to the target's single onClick method. bind has to run after the layout is
 * set, because every lookup is required. unbind clears the same seven fields so the activity stops
 * holding the views.
 */
package com.miterix.sunbar.activity.wallet;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.miterix.sunbar.R;
import com.miterix.sunbar.view.SunbarToolbar;

public class MyWalletActivity$$ViewBinder<T extends MyWalletActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is absent, so a layout missing
   * any of these views fails at bind time instead of at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.img_wallet, "field 'imgWallet'");
    target.imgWallet = finder.castView(view, R.id.img_wallet, "field 'imgWallet'");
    view = finder.findRequiredView(source, R.id.txt_wallet, "field 'txtWallet'");
    target.txtWallet = finder.castView(view, R.id.txt_wallet, "field 'txtWallet'");
    view = finder.findRequiredView(source, R.id.txt_my_money, "field 'txtMyMoney'");
    target.txtMyMoney = finder.castView(view, R.id.txt_my_money, "field 'txtMyMoney'");
    view = finder.findRequiredView(source, R.id.btn_charge, "field 'btnCharge' and method 'onClick'");
    target.btnCharge = finder.castView(view, R.id.btn_charge, "field 'btnCharge'");
    // The debouncing listener suppresses rapid repeat taps before doClick is reached, so one tap
    // does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // All three listeners call the same method, and the target tells them apart by view id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_question, "field 'txtQuestion' and method 'onClick'");
    target.txtQuestion = finder.castView(view, R.id.txt_question, "field 'txtQuestion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cash, "field 'btnCash' and method 'onClick'");
    target.btnCash = finder.castView(view, R.id.btn_cash, "field 'btnCash'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.imgWallet = null;
    target.txtWallet = null;
    target.txtMyMoney = null;
    target.btnCharge = null;
    target.txtQuestion = null;
    target.btnCash = null;
  }
}
