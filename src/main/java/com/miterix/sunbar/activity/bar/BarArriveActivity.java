/*
 * Lists the users who have arrived at one bar as a three-column grid of avatar, nickname and
 * gender icon, and opens a user's home page on tap. The bar id comes in through the intent from
 * start and is read in onCreate. A toolbar filter dialog sets mFilter to girls only, boys only or
 * none, then reloads from page 1. requestData sends the bar id, the current filter, the page and
 * the page size to getBarArrival, and the results go back through the base class's Retrofit
 * callback.
 */
package com.miterix.sunbar.activity.bar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.HomePageActivity;
import com.miterix.sunbar.base.BaseListActivity;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.view.SunbarToolbar;

/**
 * 描述：到场用户列表<p>
 */
public class BarArriveActivity extends BaseListActivity<UserInfo>{
    private static final String TAG = "BarArriveActivity";
    private static final int PAGE_SIZE = 20;
    private String mBarId;
    /**
     * Gender filter sent with every request: "1" keeps only girls, "0" only boys, and null applies
     * no filter; it keeps its value across page loads until the dialog changes it.
     */
    private String mFilter;

    /**
     * Entry point; puts the bar id under the same "KEY_BAR_ID" key that onCreate reads, so
     * launching the activity any other way leaves mBarId null.
     */
    public static void start(Context context, String barId){
        Intent starter = new Intent(context, BarArriveActivity.class);
        starter.putExtra("KEY_BAR_ID", barId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the bar id is already set if the base class setup reaches
        // requestData.
        mBarId = getIntent().getStringExtra("KEY_BAR_ID");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpToolbar(SunbarToolbar toolbar) {
        toolbar.setTitle(R.string.haveStory);
        toolbar.setRightText(R.string.filter);
        toolbar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFilterWindow();
            }
        });
    }

    @Override
    public void setUpRecyclerView(RecyclerView recyclerView) {
        super.setUpRecyclerView(recyclerView);
        // Three items per row; the item layout is sized for this grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                LogUtils.d(TAG, "SimpleOnItemClick: " + position);
                // getItem can return null for a position, so the tap opens a home page only when a
                // user is there.
                if(getItem(position) != null) {
                    HomePageActivity.start(getContext(), getItem(position).getId());
                }
            }
        });

        setRvMargins(16, 3, 16, 0);
    }

    private void popFilterWindow() {
        new AlertDialog.Builder(getContext())
                .setItems(R.array.barArrive_filter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen row's text is read back from the dialog's own list adapter
                        // and matched against string resources. A label that matches none of the
                        // three leaves mFilter unchanged, but the list still reloads.
                        String label = ((AlertDialog) dialog).getListView().getAdapter().getItem(
                                which).toString();
                        if(TextUtils.equals(label, getString(R.string.onlyGirl))){
                            mFilter = "1";//only girl
                        } else if (TextUtils.equals(label, getString(R.string.onlyBoy))) {
                            mFilter = "0";//only boy
                        } else if (TextUtils.equals(label, getString(R.string.noFilter))) {
                            mFilter = null;//no filter
                        }
                        // Shows a loading dialog, then asks for page 1 without cache (isCache
                        // false) so the list restarts under the new filter rather than adding to
                        // the old pages.
                        DialogLoading.showDialog(getContext());
                        requestData(false, 1);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    protected int getListItemId() {
        return R.layout.list_item_bar_arrive_person;
    }

    @Override
    protected void convertView(Context context, BaseViewHolder holder, UserInfo userInfo) {
        super.convertView(context, holder, userInfo);
        // Rows are recycled, so every bound view is set on each call, including the gender icon
        // below.
        ImgLoader.displayImg(context, userInfo.getIconUrl(), (ImageView) holder.getView(R.id.brp_icon));
        holder.setText(R.id.brp_name, userInfo.getNickName());
        //设置性别
        if (userInfo.isBoy() == null) {
            holder.setImageResource(R.id.brp_gender, android.R.color.transparent);
        } else {
            holder.setImageResource(R.id.brp_gender, userInfo.isBoy() ? R.mipmap.bg_homepage_man : R.mipmap.bg_homepage_woman);
        }
    }

    @Override
    protected void requestData(boolean isCache, int page) {
        // mFilter may be null here, which requests all genders.
        APIRequest.getBarArrival(isCache, mBarId, mFilter, page, getPageSize(), getRetrofitCallback());
    }
}
