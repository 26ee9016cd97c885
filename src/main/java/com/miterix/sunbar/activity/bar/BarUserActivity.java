package com.miterix.sunbar.activity.bar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.HomePageActivity;
import com.miterix.sunbar.base.BaseListActivity;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.view.SunbarToolbar;

/**
 * Shows a vertical list of users in one of two modes set by the "KEY_MODE" extra. MODE_BAR_FANS
 * lists a bar's fans with rank badges and sign-in counts. MODE_SINGER_LIST lists ranked singers
 * with their bars and popularity. The mode chooses the title, the row layout, how rows are filled
 * and which API is called; "KEY_BAR_ID" is used only by the fans request. Tapping a row opens the
 * user's home page when an item exists at that position.
 */
public class BarUserActivity extends BaseListActivity<UserInfo>{
    private static final String TAG = "BarUserActivity";
    public static final int MODE_BAR_FANS = 1;
    public static final int MODE_SINGER_LIST = 2;
    private int mMode;
    private String mBarId;
    /**
     * Indexed by rank: entries 1 to 3 are the badges for the top three, and entry 0 is the
     * background for everyone else.
     */
    private int[] rankBgs = new int[]{
            R.mipmap.ic_bar_scene_4_other,
            R.mipmap.ic_bar_scene_1,
            R.mipmap.ic_bar_scene_2,
            R.mipmap.ic_bar_scene_3,
    };//当前位置和前三位的背景

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mBarId = getIntent().getStringExtra("KEY_BAR_ID");
        // Both extras are read before super.onCreate, so the base class can ask for the layout and
        // data already knowing the mode.
        mMode = getIntent().getIntExtra("KEY_MODE", 0);
        setCacheFunction(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpToolbar(SunbarToolbar toolbar) {
        super.setUpToolbar(toolbar);
        switch (mMode){
            case MODE_BAR_FANS:
                toolbar.setTitle(R.string.barFans);
                break;
            case MODE_SINGER_LIST:
                toolbar.setTitle(R.string.barSinger);
                break;
        }
    }

    @Override
    public void setUpRecyclerView(RecyclerView recyclerView) {
        super.setUpRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                LogUtils.d(TAG, "SimpleOnItemClick: " + position);
                if(getItem(position) != null) {
                    HomePageActivity.start(getContext(), getItem(position).getId());
                }
            }
        });

        // Adds 5dp top padding to the list, converted to pixels.
        recyclerView.setPadding(0, UtilsSunbar.dp2px(5f), 0, 0);
    }

    @Override
    protected int getListItemId() {
        LogUtils.d(TAG, "getListItemId: " + mMode);
        // Stays 0 if the mode matches neither case, so no row layout is chosen.
        int layoutId =0;
        switch (mMode){
            case MODE_BAR_FANS:
                layoutId = R.layout.list_item_bar_fans;
                break;
            case MODE_SINGER_LIST:
                layoutId = R.layout.list_item_singer;
                break;
        }
        return layoutId;
    }

    @Override
    protected void convertView(Context context, BaseViewHolder holder, UserInfo userInfo) {
        super.convertView(context, holder, userInfo);
        switch (mMode){
            case MODE_BAR_FANS:
                fillBarFans(context, holder, userInfo);
                break;
            case MODE_SINGER_LIST:
                fillSingerList(context, holder, userInfo);
                break;
        }
    }

    private void fillBarFans(Context context, BaseViewHolder holder, UserInfo userInfo) {
        ImgLoader.displayImg(context, userInfo.getIconUrl(), (ImageView) holder.getView(R.id.barFans_icon));
        holder.setText(R.id.barFans_name, userInfo.getNickName())
                .setText(R.id.barFans_signDay, userInfo.getSignCount() + "");
        TextView rankText = holder.getView(R.id.barFans_rankImg);
        // Rank follows the row's position in the list, not a server field: position 0 gives rank 1
        // and rankBgs[1], and position 5 gives rank 6, which falls to rankBgs[0].
        int rank = holder.getLayoutPosition()+1;
        LogUtils.d(TAG, "fillBarFans: " + rank);
        if (rank <= 3) {
            rankText.setBackgroundResource(rankBgs[rank]);
        } else {
            rankText.setBackgroundResource(rankBgs[0]);
        }
        // The number is shown on every badge, including the top three.
        rankText.setText(String.valueOf(rank));
    }

    private void fillSingerList(Context context, BaseViewHolder holder, UserInfo userInfo) {
        ImgLoader.displayImg(context, userInfo.getIconUrl(), (ImageView) holder.getView(R.id.singerList_icon));
        holder.setText(R.id.singerList_name, userInfo.getNickName());

        // When getBarStar() is null, the bars text is empty (a recycled row must not keep
        // another singer's bars); the popularity is always shown.
        holder.setText(R.id.singerList_bars, userInfo.getBarStar() != null
                ? context.getString(R.string.singerBars, userInfo.getBarStar().getBarsNameText()) : "")
                .setText(R.id.singerList_popValue, UtilsSunbar.getAmountString(getContext(), userInfo.getBrowseAmount()));
    }

    @Override
    protected void requestData(boolean isCache, int page) {
        switch (mMode){
            case MODE_BAR_FANS:
                // Fans are always fetched fresh: this call takes no cache flag, unlike the singer
                // rank.
                APIRequest.getBarFans(mBarId, page, getPageSize(), getRetrofitCallback());
                break;
            case MODE_SINGER_LIST:
                // The singer ranking is not scoped to a bar, so mBarId is not sent.
                APIRequest.getBarSingerRank(isCache, page, getPageSize(), getRetrofitCallback());
                break;
        }
    }

    /**
     * barId matters only for MODE_BAR_FANS; mode should be one of the two MODE_ constants.
     */
    public static void start(Context context, String barId, int mode) {
        Intent starter = new Intent(context, BarUserActivity.class);
        starter.putExtra("KEY_BAR_ID", barId);
        starter.putExtra("KEY_MODE", mode);
        context.startActivity(starter);
    }
}
