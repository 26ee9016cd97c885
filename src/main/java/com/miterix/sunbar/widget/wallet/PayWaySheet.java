/*
 * Shows a bottom sheet for choosing how to pay, with a WeChat row and a wallet row. showPayWay
 * inflates the sheet, builds an adapter that binds PayWayBean rows, fills it through initData from
 * the remaining and needed amounts, then wires the close button and row taps. The result goes back
 * through a ComOpObjectCallback: a close reports failure with no bean, while a usable row reports
 * success with that bean. The rule that a wallet row is unusable when the need exceeds the balance
 * is checked in both initData and the tap handler.
 */
package com.miterix.sunbar.widget.wallet;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.miterix.androidhelper.callback.ComOpObjectCallback;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseRvAdapter;
import com.miterix.sunbar.utils.UtilsSunbar;

import java.util.ArrayList;
import java.util.List;

public class PayWaySheet {
    /**
     * Type codes held in PayWayBean.mType; the tap handler compares against PAY_WAY_WALLET to
     * block an underfunded wallet.
     */
    public static final int PAY_WAY_WALLET = 1;
    public static final int PAY_WAY_WECHAT = 2;

    /**
     * One row of the sheet: a type code, drawable and string resource ids for icon and title, and
     * two already-resolved strings for the description and the balance line. The balance string is
     * public, so it can be read directly as well as through its getter.
     */
    public static class PayWayBean{
        private int mType;
        private int mIconId;
        private int mTitleId;
        private String mDescription;
        public String mRemainingString;

        public PayWayBean() {
        }

        public PayWayBean(int type,int iconId, int titleId, String description, String remainingString) {
            mType = type;
            mIconId = iconId;
            mTitleId = titleId;
            mDescription = description;
            mRemainingString = remainingString;
        }

        public int getIconId() {
            return mIconId;
        }

        public void setIconId(int iconId) {
            mIconId = iconId;
        }

        public int getTitleId() {
            return mTitleId;
        }

        public void setTitleId(int titleId) {
            mTitleId = titleId;
        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            mDescription = description;
        }

        public String getRemainingString() {
            return mRemainingString;
        }

        public void setRemainingString(String remainingString) {
            mRemainingString = remainingString;
        }

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

        @Override
        public String toString() {
            return "PayWayBean{" +
                    "mType=" + mType +
                    ", mIconId=" + mIconId +
                    ", mTitleId=" + mTitleId +
                    ", mDescription='" + mDescription + '\'' +
                    ", mRemainingString='" + mRemainingString + '\'' +
                    '}';
        }
    }

    private static final String TAG = "PayWaySheet";

    /**
     * Replaces the adapter's data with exactly two rows, WeChat first and wallet second. Only the
     * wallet row gets the formatted balance and, when the need exceeds it, the not-enough warning;
     * the WeChat row always shows its limit text and an empty balance line.
     */
    private static void initData(Context context,BaseRvAdapter<PayWayBean> adapter,int remainInt, int needAmountInt) {
        String remainString = context.getString(R.string.remaining,UtilsSunbar.getMoneyString(remainInt));
        String description;
        // Strictly greater, so equal amounts count as enough. Example: remaining 500 and need 800
        // sets the warning; need 500 leaves the description empty.
        if(needAmountInt>remainInt){
            description = context.getString(R.string.walletNotEnough);
        }else{
            description = "";
        }

        List<PayWayBean> list = new ArrayList<>();
        list.add(new PayWayBean(PAY_WAY_WECHAT, R.mipmap.ic_home_wechatpayment, R.string.payWay_wechat, context.getString(R.string.wechatPayLimit),""));
        list.add(new PayWayBean(PAY_WAY_WALLET, R.mipmap.ic_home_changepayment, R.string.payWay_wallet, description,remainString));

        adapter.setNewData(list);
    }

    /**
     * callback may be null: the close button still dismisses the sheet, but tapping a usable row
     * then neither dismisses it nor reports anything.
     */
    public static void showPayWay(Context context,final int remainingInt,final int needAmountInt,final ComOpObjectCallback<PayWayBean> callback){
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.widget_pay_way_sheet,null,false);

        RecyclerView rv = root.findViewById(R.id.payWay_rv);

        rv.setLayoutManager(new LinearLayoutManager(context));
        // The title is bound from its string resource id, while the description and balance are
        // bound from the resolved strings.
        BaseRvAdapter<PayWayBean> adapter = new BaseRvAdapter<PayWayBean>(context,R.layout.list_item_pay_way) {
            @Override
            protected void convert(BaseViewHolder helper, PayWayBean payWayBean) {
               if(payWayBean!=null){
                   helper.setImageResource(R.id.payWay_item_img,payWayBean.getIconId())
                           .setText(R.id.payWay_item_title,payWayBean.getTitleId())
                           .setText(R.id.payWay_item_description,payWayBean.getDescription())
                           .setText(R.id.payWay_item_remaining,payWayBean.getRemainingString())
                           ;
               }
            }
        };
        adapter.setShowDifFootView(false);
        // Data is loaded before the adapter is attached, so the list first lays out with both rows
        // present.
        initData(context,adapter,remainingInt,needAmountInt);
        rv.setAdapter(adapter);



        dialog.setContentView(root);
                dialog.show();
        root.findViewById(R.id.payWay_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (callback!=null){
                            callback.onFinish(false,null);
                        }
                    }
                }
        );
        // Row taps are caught by an item touch listener on the RecyclerView; position indexes the
        // adapter data, so 0 is WeChat and 1 is the wallet.
        rv.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                PayWayBean item = (PayWayBean) baseQuickAdapter.getItem(position);
                LogUtils.d(TAG, "SimpleOnItemClick: "+item);
                if(item!=null){
                    // The same comparison as initData: a wallet tap with need above remaining only
                    // toasts the warning and leaves the sheet open, so WeChat can still be chosen.
                    if ((item.getType()== PAY_WAY_WALLET
                            &&needAmountInt>remainingInt)) {
                        UtilsSunbar.toastShow(R.string.walletNotEnough);
                    }else{
                        if(callback!=null){
                            // Dismissal comes before onFinish, so the sheet is already closing
                            // when the caller acts on the chosen bean.
                            dialog.dismiss();
                            callback.onFinish(true,(PayWayBean)baseQuickAdapter.getItem(position));
                        }
                    }
                }
            }
        });
    }
}
