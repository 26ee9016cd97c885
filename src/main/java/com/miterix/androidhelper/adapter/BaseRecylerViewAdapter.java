/*
 * Generic RecyclerView adapter that shows a data list followed by one footer row. The footer reads
 * loading, no data, or hidden according to mStatus. Subclasses create item holders and bind item
 * rows. A snapshot of the constructor's list backs an abstract Filter: an empty query restores
 * that snapshot, and any other query is filtered by the subclass's doFilter. Filter results are
 * pushed back through onDataChange.
 */
package com.miterix.androidhelper.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.miterix.androidhelper.R;
import com.miterix.androidhelper.callback.OnRecyclerViewItemCallBack;
import com.miterix.androidhelper.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecylerViewAdapter<Data> extends RecyclerView.Adapter<BaseRecylerViewAdapter.ViewHolder> implements View.OnClickListener {


    public static final int STATUS_NO_DATA = 0;//无更出更多状态；
    public static final int STATUS_LOADING = 1;//加载更多中状态；
    public static final int STATUS_HIDDEN = 2;//隐藏状态；

    /**
     * The list being displayed, which onDataChange and filter results replace. mCopyList keeps the
     * constructor's contents.
     */
    protected List<Data> mList;
    private static final String TAG = "UJiaShopAdapter";
    protected Activity mContext;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private OnRecyclerViewItemCallBack mItemClickListner;
    private int mStatus = STATUS_NO_DATA;

    public BaseRecylerViewAdapter(Activity context, List<Data> list) {
        mContext = context;
        mList = list;
        if (list != null)
            mCopyList.addAll(list);
    }

    /**
     * The field is declared below the constructor, but its initializer still runs before the
     * constructor body, so addAll there sees a list that already exists.
     */
    protected List<Data> mCopyList = new ArrayList<Data>();

    public void setmItemClickListner(OnRecyclerViewItemCallBack mItemClickListner) {
        this.mItemClickListner = mItemClickListner;
    }

    public int getmStatus() {
        return mStatus;
    }

    /**
     * Only stores the status. The footer changes on its next bind, for example after a notify
     * call.
     */
    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public void onDataChange(List<Data> list) {
        mList = list;
        if (mList != null) {
            LogUtils.d("onBindViewHolder onDataChange list=" + mList.size());
        } else {
            LogUtils.d("onBindViewHolder onDataChange list=" + 0);
        }
        notifyDataSetChanged();
    }

    protected abstract void setData2ViewHolder(ViewHolder holder, int position);

    protected abstract ViewHolder setViewHolder(ViewGroup parent, int viewType);


    protected static class ViewHolder extends RecyclerView.ViewHolder {


        public ViewHolder(View view) {
            super(view);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        Log.d(TAG, "onBindViewHolder holder=" + viewType);
        ViewHolder vh = null;
        // The footer layout is inflated here. Item holders come from the subclass.
        if (viewType == TYPE_ITEM) {
            vh = setViewHolder(parent, viewType);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footview, parent, false);
            view.setVisibility(View.VISIBLE);
            vh = new ViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseRecylerViewAdapter.ViewHolder holder, int position) {
        LogUtils.d("onBindViewHolder=" + position + ",size=" + mList.size());
        // Positions below the list size are items. The one position equal to the size is the
        // footer.
        if (mList != null && position < mList.size()) {
            setData2ViewHolder(holder, position);
        } else if (mList == null || position == mList.size()) {

            if (mStatus == STATUS_HIDDEN) {
                holder.itemView.setVisibility(View.GONE);
            } else if (mStatus == STATUS_LOADING) {
                holder.itemView.setVisibility(View.VISIBLE);
                ((TextView) holder.itemView.findViewById(R.id.loading_text)).setText(mContext.getString(R.string.loading));
            } else if (mStatus == STATUS_NO_DATA) {
                holder.itemView.setVisibility(View.VISIBLE);
                ((TextView) holder.itemView.findViewById(R.id.loading_text)).setText(mContext.getString(R.string.no_data));
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so no footer appears. Otherwise there is one extra row: 3
        // items give 4 rows.
        int ans = 0;
        if (mList != null) {
            Log.d(TAG, "getItemCount" + mList.size());
            ans = mList.size() + 1;
        } else {
            LogUtils.d("getItemCount=" + 0);
        }
        return ans;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, position 3 is the last row, so it is the footer, and positions 0 to 2 are
        // items.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }


    @Override
    public void onClick(View v) {
        if (mItemClickListner != null) {
            // The clicked view's tag must hold an Integer position. Neither this adapter nor its
            // base sets one, so subclasses must set it when binding.
            mItemClickListner.onItemClick(v, (int) v.getTag());
        }
    }

    protected abstract class MyFilter extends Filter {
        List<Data> mOriginalList = null;

        public MyFilter(List<Data> myList) {
            this.mOriginalList = myList;
        }

        /**
         * As a Filter, this runs on a worker thread, and publishResults runs on the UI thread.
         */
        @Override
        synchronized protected FilterResults performFiltering(CharSequence prefix) {
            // Initiate our results object
            FilterResults results = new FilterResults();

            // If there is no original list, use an empty one
            if (mOriginalList == null)
                mOriginalList = new ArrayList<Data>();

            // If the search is null or empty, get the full list
            if (prefix == null || prefix.length() == 0 ) {
                // set the Original result to return
                results.values = mCopyList;
                results.count = mCopyList.size();
            } else {
                String prefixString = prefix.toString();
                mOriginalList.size();
                ArrayList<Data> newValues = new ArrayList<Data>();

                newValues = doFilter(newValues, mOriginalList, prefixString);

                // Assign the data to the FilterResults
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        synchronized protected void publishResults(CharSequence constraint, FilterResults results) {
            // A filter with no matches publishes nothing, so the previous list stays on screen.
            if (results.count > 0) {
                onDataChange((List<Data>) results.values);

                LogUtils.d("过滤效果：" + results.count + ",size::"+((List<Data>) results.values).size());
            }

        }

        // This method should return list with filtered data
        protected abstract ArrayList<Data> doFilter(ArrayList<Data> newValues, List<Data> mOriginalList,
                CharSequence prefix);
    }}
