/*
 * Shows a paged list of either wallet transactions or reward entries, built on BaseListActivity.
 * The mode and an optional reward id come from intent extras. The mode picks both the toolbar
 * title and which API request loads each page, while each row is filled by its WalletDetail bean.
 */
package com.miterix.sunbar.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseListActivity;
import com.miterix.sunbar.bean.WalletDetail;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.view.SunbarToolbar;

/**
 * 钱包详情列表界面
 */
public class WalletDetailActivity extends BaseListActivity<WalletDetail> {
    private static final String TAG = WalletDetailActivity.class.getSimpleName();

    /**
     * These values travel as the "KEY_MODE" extra. Any other value gets no title change and no
     * data request.
     */
    public static final int MODE_WALLET_DETAIL = 1;
    public static final int MODE_REWARD_DETAIL = 2;

    private int mMode;

    // for mode of MODE_REWARD_DETAIL
    private String mRewardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so both fields are set before the base class's creation runs.
        // A missing mode defaults to wallet detail, and a missing reward id leaves mRewardId null.
        mMode = getIntent().getIntExtra("KEY_MODE", MODE_WALLET_DETAIL);
        mRewardId = getIntent().getStringExtra("rewardId");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpToolbar(SunbarToolbar toolbar) {
        super.setUpToolbar(toolbar);
        switch (mMode){
            case MODE_WALLET_DETAIL:
                toolbar.setTitle(R.string.wallet_detail);
                break;
            case MODE_REWARD_DETAIL:
                toolbar.setTitle(R.string.reward_detail);
                break;
        }
    }

    @Override
    public void setUpRecyclerView(RecyclerView recyclerView) {
        super.setUpRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Item clicks are only logged; rows open nothing.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.d(TAG, "SimpleOnItemClick: " + position);

            }
        });
    }

    @Override
    protected void requestData(boolean useCache, int pageNum) {
        switch (mMode){
            case MODE_WALLET_DETAIL:
                APIRequest.trasactionDetail(pageNum, getPageSize(), getRetrofitCallback());
                break;
            case MODE_REWARD_DETAIL:
                // Reward mode sends mRewardId with the fixed type "blog". If the screen was
                // started without a reward id, null is sent.
                APIRequest.rewardDetail(pageNum, getPageSize(), mRewardId,"blog",getRetrofitCallback());
                break;
        }
    }

    @Override
    protected int getListItemId() {
        return R.layout.item_wallet_detail;
    }

    @Override
    protected void convertView(Context context, BaseViewHolder holder, WalletDetail itemBean) {
        super.convertView(context, holder, itemBean);
        // The bean fills its own row views from the holder.
        itemBean.fillingHolder(context, holder);
    }

    /**
     * Use for wallet mode, since no reward id is set.
     */
    public static void start(Context context, int mode){
        Intent starter = new Intent(context, WalletDetailActivity.class);
        starter.putExtra("KEY_MODE", mode);
        context.startActivity(starter);
    }

    /**
     * Use for reward mode, which needs rewardId for its request.
     */
    public static void start(Context context, int mode, String rewardId){
        Intent starter = new Intent(context, WalletDetailActivity.class);
        starter.putExtra("KEY_MODE", mode);
        starter.putExtra("rewardId", rewardId);
        context.startActivity(starter);
    }
}
