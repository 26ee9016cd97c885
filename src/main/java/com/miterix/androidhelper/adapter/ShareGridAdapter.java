/*
 * Adapter that shows a list of share targets, each with a platform name and icon. It has no
 * footer, so the row count equals the list size. Each bound row stores its position as its tag,
 * and the adapter itself, as the click listener, reads that tag to call the item callback with the
 * position.
 */
package com.miterix.androidhelper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.androidhelper.R;
import com.miterix.androidhelper.bean.ShareInfo;
import com.miterix.androidhelper.callback.OnRecyclerViewItemCallBack;

import java.util.List;

public class ShareGridAdapter extends RecyclerView.Adapter<ShareGridAdapter.ViewHolder> implements View.OnClickListener {

    public static final int STATUS_NO_DATA = 0;//无更出更多状态；
    public static final int STATUS_LOADING = 1;//加载更多中状态；
    public static final int STATUS_HIDDEN = 2;//隐藏状态；

    private List<ShareInfo> mList;
    private static final String TAG = "ShareAdapter";
    private Context mContext;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private OnRecyclerViewItemCallBack mItemClickListner;
    private int mStatus = STATUS_NO_DATA;

    public ShareGridAdapter(Context context, List<ShareInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setmItemClickListner(OnRecyclerViewItemCallBack mItemClickListner) {
        this.mItemClickListner = mItemClickListner;
    }

    public int getmStatus() {
        return mStatus;
    }

    /**
     * The status is only stored and read back; the shown binding code never uses it.
     */
    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public void onDataChange(List<ShareInfo> list) {
        mList = list;
        Log.d(TAG, "onBindViewHolder onDataChange list=" + (mList == null ? 0 : mList.size()));
        notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView platformName;
        public ImageView platformImg;

        public ViewHolder(View view) {
            super(view);
            platformName = view.findViewById(R.id.platform_name);
            platformImg = view.findViewById(R.id.platform_img);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_grid, parent, false);
        // a cell fills its grid column, but takes its own width in a horizontal row (ShareDialog)
        if (((RecyclerView) parent).getLayoutManager().canScrollHorizontally()) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // One adapter instance listens for clicks on every cell and tells cells apart by their
        // position tags.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder=" + position + ",size=" + mList.size());
        if (mList != null && position < mList.size()) {
            ShareInfo  sh =mList.get(position);
            holder.platformName.setText(sh.getPlateName());
            holder.platformImg.setImageResource(sh.getResId());
            // The tag records the position at bind time, which onClick passes on to the callback.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        int ans = 0;
        if (mList != null) {
            Log.d(TAG, "getItemCount" + mList.size());
            ans = mList.size();
        } else {
            Log.d(TAG, "getItemCount=" + 0);
        }
        return ans;
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");
        if (mItemClickListner != null) {
            Log.d(TAG, "onClick not null");
            // Clicks reach the callback only when a listener has been set; otherwise they are only
            // logged.
            mItemClickListner.onItemClick(v, (int) v.getTag());
        }
    }}
