/*
 * Shows each UserInfo in the list as a 30dp square avatar. Each item view is a LinearLayout
 * created in code, and the holder adds one ImageView to it. refresh replaces the whole list and
 * redraws every item, and getItem gives bounds-checked access used during binding.
 */
package com.miterix.sunbar.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.utils.ImgLoader;

import java.util.List;

public class FriendsStateLikeAdapter extends RecyclerView.Adapter<FriendsStateLikeAdapter.ViewHolder> {
    private static final String TAG = "FriendsStateLikeAdapter";
    private Context mContext;
    private List<UserInfo> mList;

    public FriendsStateLikeAdapter(Context context, List<UserInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public FriendsStateLikeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout llContent = new LinearLayout(mContext);
        return new ViewHolder(mContext, llContent);
    }

    @Override
    public void onBindViewHolder(FriendsStateLikeAdapter.ViewHolder holder, int position) {
        UserInfo bean = getItem(position);
        // A null entry skips loading, so the recycled holder keeps the avatar it showed before.
        if (bean != null) {
            ImgLoader.displayImg(mContext, bean.getIconUrl(), holder.mIcon);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public UserInfo getItem(int index) {
        // With 3 users, indices 0 to 2 return entries, while -1 or 3 return null; a null list
        // always returns null.
        return index < 0 || mList == null || mList.size() <= index ? null : mList.get(index);
    }

    public void refresh(List<UserInfo> list) {
        // The list reference is kept as given, so later changes the caller makes to it show up
        // after the next redraw.
        mList = list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIcon;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            mIcon = new ImageView(context);
            // The dp value is converted to pixels and used for both the width and the height of
            // the avatar.
            int iconSize = CommonUtils.dp2px(context, 30);
            ((LinearLayout) itemView).addView(mIcon, iconSize, iconSize);
        }
    }
}
