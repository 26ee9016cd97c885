/*
 * Shows a group chat's members from a list passed in by whoever opens the screen, with each row
 * showing nickname, signature and avatar. Tapping a row opens that user's home page. start puts
 * the list in the intent under "userInfoList", and onCreate reads it back before the base setup
 * runs. loadDataOnCreate then gives the list straight to the adapter, so no network request is
 * made.
 */
package com.miterix.sunbar.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.HomePageActivity;
import com.miterix.sunbar.base.BaseListActivity;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.view.SunbarToolbar;

import java.util.ArrayList;

/**
 * 群聊 成员
 */
public class GroupMemberActivity extends BaseListActivity<UserInfo>{
    private ArrayList<UserInfo> lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is already set for any base-class callback made
        // during creation. It stays null if the extra is missing.
        lists = getIntent().getParcelableArrayListExtra("userInfoList");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpToolbar(SunbarToolbar toolbar) {
        super.setUpToolbar(toolbar);
        toolbar.setTitle(R.string.group_member);
    }

    @Override
    protected void loadDataOnCreate() {
        // Replaces the base loading entirely. With a null list nothing is shown. Otherwise the
        // whole list is set at once and loadComplete ends the adapter's loading state.
        if (lists != null){
            getAdapter().setNewData(lists);
            getAdapter().loadComplete();
        }
    }

    @Override
    public void setUpRecyclerView(RecyclerView recyclerView) {
        super.setUpRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                LogUtils.d(TAG, "SimpleOnItemClick: "+position);
                // The row position indexes the adapter's data, so tapping the third row (position
                // 2) opens the home page of the third user in the passed list.
                HomePageActivity.start(getContext(),mAdapter.getItem(position).getId());
            }
        });
    }

    @Override
    protected void convertView(Context context, BaseViewHolder holder, UserInfo info) {
        super.convertView(context, holder, info);
        // Rows with a null entry are left as inflated, without text or image.
        if (info != null){
            holder.setText(R.id.txt_user_name,info.getNickName());
            holder.setText(R.id.txt_signature,info.getSignature());
            ImgLoader.displayImg(context,info.getIconUrl(),(ImageView) holder.getView(R.id.img_user_pic));
        }
    }

    @Override
    protected int getListItemId() {
        return R.layout.list_item_group_member;
    }

    /**
     *
     * @param context
     * @param userInfoArrayList 是arrayList是因为需要序列化传输
     */
    public static void start(Context context, ArrayList<UserInfo> userInfoArrayList){
        Intent intent = new Intent(context,GroupMemberActivity.class);
        intent.putParcelableArrayListExtra("userInfoList",userInfoArrayList);
        context.startActivity(intent);
    }
}
