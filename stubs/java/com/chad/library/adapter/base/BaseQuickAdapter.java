// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (the library is served by no registry):
// a RecyclerView.Adapter that binds a data list through convert(), with one header row and one footer row
// (each a vertical LinearLayout holding the added views), an empty view and a load-more row. Written from
// the app's callers.
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows run in a fixed order: the header row, then either the data items or the single empty row
 * (when an empty view is set and there is no data), then the footer row, then the load-more row.
 * getItemViewType walks that order by subtracting each section's count from the position. Data
 * rows keep the default view type, so every one is inflated from the layout id given to the
 * constructor. Binding the load-more row sets mLoadingMore and posts one onLoadMoreRequested call
 * to the main looper. Later binds ask for nothing until addData, setNewData, openLoadMore or
 * loadComplete clears that flag. The load-more row appears only when the list holds at least
 * pageSize items, so with pageSize 10 a first page of 7 never asks for more. addData and remove
 * fall back to notifyDataSetChanged when the row count moved by more than the data did, as when
 * the empty row or the load-more row appears or vanishes.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int HEADER_VIEW = 0x10000111;
    private static final int EMPTY_VIEW = 0x10000555;
    private static final int FOOTER_VIEW = 0x10000333;
    private static final int LOADING_VIEW = 0x10000222;

    protected List<T> mData;

    private final int mLayoutResId;
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private View mEmptyView;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mLoadingMore;
    private int mPageSize;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /**
     * Binds one data item into the row's holder.
     */
    protected abstract void convert(K helper, T item);

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * Appends a page and ends the pending load-more request.
     */
    public void addData(List<T> newData) {
        mLoadingMore = false;
        int oldCount = getItemCount();
        int oldSize = mData.size();
        if (newData != null) {
            mData.addAll(newData);
        }
        int added = mData.size() - oldSize;
        if (getItemCount() - oldCount == added) {
            notifyItemRangeInserted(getHeaderLayoutCount() + oldSize, added);
        } else {
            notifyDataSetChanged();
        }
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /**
     * Removes the item at a data position (headers not counted).
     */
    public void remove(int position) {
        int oldCount = getItemCount();
        mData.remove(position);
        if (oldCount - getItemCount() == 1) {
            notifyItemRemoved(position + getHeaderLayoutCount());
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Shows the load-more row once the list holds at least one page of pageSize items; binding that
     * row asks the RequestLoadMoreListener for the next page.
     */
    public void openLoadMore(int pageSize) {
        mPageSize = pageSize;
        mLoadMoreEnable = true;
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * No more pages: the load-more row goes away until openLoadMore is called again.
     */
    public void loadComplete() {
        mLoadMoreEnable = false;
        mLoadingMore = false;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        mRequestLoadMoreListener = requestLoadMoreListener;
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = createHolderLayout(header);
        }
        addToLayout(mHeaderLayout, header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = createHolderLayout(footer);
        }
        addToLayout(mFooterLayout, footer);
        notifyDataSetChanged();
    }

    /**
     * Shown in place of the rows while the data list is empty.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    /**
     * 1 while header views exist: data position = adapter position - this.
     */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null ? 0 : 1;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(mLayoutResId, parent));
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + (isEmptyViewShown() ? 1 : mData.size())
                + (mFooterLayout == null ? 0 : 1) + (isLoadMoreShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int p = position - getHeaderLayoutCount();
        if (p < 0) {
            return HEADER_VIEW;
        }
        if (isEmptyViewShown()) {
            if (p == 0) {
                return EMPTY_VIEW;
            }
            p--;
        } else {
            if (p < mData.size()) {
                return super.getItemViewType(p);
            }
            p -= mData.size();
        }
        if (p == 0 && mFooterLayout != null) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW:
                return createBaseViewHolder(detach(mHeaderLayout));
            case FOOTER_VIEW:
                return createBaseViewHolder(detach(mFooterLayout));
            case EMPTY_VIEW:
                return createBaseViewHolder(detach(mEmptyView));
            case LOADING_VIEW:
                return createBaseViewHolder(createLoadingView(parent));
            default:
                return onCreateDefViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                requestLoadMore();
                break;
            default:
                convert(holder, mData.get(position - getHeaderLayoutCount()));
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // Header, footer, empty and load-more rows take the whole width of a grid.
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    boolean special = type == HEADER_VIEW || type == FOOTER_VIEW
                            || type == EMPTY_VIEW || type == LOADING_VIEW;
                    return special ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    private boolean isEmptyViewShown() {
        return mEmptyView != null && mData.isEmpty();
    }

    private boolean isLoadMoreShown() {
        return mLoadMoreEnable && mRequestLoadMoreListener != null && !isEmptyViewShown()
                && !mData.isEmpty() && mData.size() >= mPageSize;
    }

    private void requestLoadMore() {
        if (mLoadingMore || mRequestLoadMoreListener == null) {
            return;
        }
        mLoadingMore = true;
        // Posted, so that a listener answering at once does not change the data during layout.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestLoadMoreListener != null) {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    private static LinearLayout createHolderLayout(View first) {
        LinearLayout layout = new LinearLayout(first.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private static void addToLayout(LinearLayout layout, View child) {
        detach(child);
        if (child.getLayoutParams() == null) {
            layout.addView(child, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            layout.addView(child);
        }
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private static View createLoadingView(ViewGroup parent) {
        TextView loading = new TextView(parent.getContext());
        loading.setText("\u2026");
        loading.setGravity(Gravity.CENTER);
        int height = (int) (40 * parent.getResources().getDisplayMetrics().density);
        loading.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return loading;
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
