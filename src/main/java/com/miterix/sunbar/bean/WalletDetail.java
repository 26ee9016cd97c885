package com.miterix.sunbar.bean;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.miterix.androidhelper.bean.pay.PayDetail;
import com.miterix.sunbar.R;
import com.miterix.sunbar.utils.UtilsSunbar;

/**
 * One wallet transaction or reward record: what it was, when, and the amount in fen (positive for
 * money received, negative for money spent). It is the wallet's PayDetail (the same
 * pay/transaction item) with its row binder.
 */
public class WalletDetail extends PayDetail {

    private static final String TAG = "WalletDetail";

    private String title;
    private int amount;
    private long createTime;

    /**
     * Fills an item_wallet_detail row.
     */
    public void fillingHolder(Context context, BaseViewHolder holder) {
        holder.setText(R.id.walletDetail_title, title);
        holder.setText(R.id.walletDetail_time, UtilsSunbar.dateFormat("yyyy-MM-dd HH:mm", createTime));
        holder.setText(R.id.walletDetail_amount, (amount >= 0 ? "+" : "-")
                + UtilsSunbar.getMoneyString(Math.abs(amount), true));
    }

    @Override
    public String toString() {
        return "WalletDetail{" +
                "title='" + title + '\'' +
                ", amount=" + amount +
                ", createTime=" + createTime +
                '}';
    }
}
