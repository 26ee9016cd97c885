package com.miterix.sunbar.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.net.PageData;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.view.MyRefreshLayout;
import com.miterix.sunbar.view.SunbarToolbar;

import java.util.List;

import retrofit2.Call;

/**
 * Paged list screen: a toolbar, a pull-to-refresh layout and a RecyclerView whose rows the
 * subclass fills in convertView. Subclasses set their fields before super.onCreate, which builds
 * the screen and loads the first page. Pull-to-refresh reloads page 1 and scrolling to the end
 * asks for the next page, both through requestData.
 */
public abstract class BaseListActivity<T> extends BaseSunbarActivity {

    protected static final String TAG = "BaseListActivity";
    private static final int PAGE_SIZE = 20;

    protected BaseRvAdapter<T> mAdapter;
    private MyRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private boolean isCacheFunction;
    /**
     * The last page received; load-more asks for the one after it.
     */
    private int mCurPage;

    /**
     * Handles a PageData<T> payload: the first page replaces the list, later pages are appended
     * and the last page ends load-more.
     */
    private RetrofitCallback mRetrofitCallback = new RetrofitCallback() {
        @Override
        public void onStandardSucceed(Call call, ResponseDto body) {
            super.onStandardSucceed(call, body);
            PageData<T> pageData = (PageData<T>) body.getPayload();
            if (pageData == null) return;
            if (pageData.isFirst()) {
                mCurPage = 1;
                mAdapter.setNewData(pageData.getContent());
                mAdapter.openLoadMore(getPageSize());
            } else {
                mCurPage++;
                mAdapter.addData(pageData.getContent());
            }
            if (pageData.isLast()) {
                mAdapter.loadComplete();
            }
        }

        @Override
        public void onRequestFinish() {
            super.onRequestFinish();
            mRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Handles a plain List<T> payload, which holds the whole list at once.
     */
    private RetrofitCallback mListRetrofitCallback = new RetrofitCallback() {
        @Override
        public void onStandardSucceed(Call call, ResponseDto body) {
            super.onStandardSucceed(call, body);
            mCurPage = 1;
            mAdapter.setNewData((List<T>) body.getPayload());
            mAdapter.loadComplete();
        }

        @Override
        public void onRequestFinish() {
            super.onRequestFinish();
            mRefreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_user_list);

        setUpToolbar((SunbarToolbar) findViewById(R.id.toolbar));

        mAdapter = new BaseRvAdapter<T>(getContext(), getListItemId()) {
            @Override
            protected void convert(BaseViewHolder holder, T item) {
                convertView(getContext(), holder, item);
            }
        };
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                LogUtils.d(TAG, "onLoadMoreRequested: " + (mCurPage + 1));
                requestData(false, mCurPage + 1);
            }
        });

        mRecyclerView = findViewById(R.id.comm_recyclerView);
        setUpRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout = findViewById(R.id.layout_srl);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(false, 1);
            }
        });

        loadDataOnCreate();
    }

    public void setUpToolbar(SunbarToolbar toolbar) {

    }

    public void setUpRecyclerView(RecyclerView recyclerView) {

    }

    /**
     * Requests one page and hands the reply to getRetrofitCallback (or getListRetrofitCallback).
     */
    protected void requestData(boolean isCache, int page) {

    }

    protected abstract int getListItemId();

    protected void convertView(Context context, BaseViewHolder holder, T item) {

    }

    /**
     * Loads page 1, from the cache first when the cache function is on, then from the network.
     */
    protected void loadDataOnCreate() {
        mRefreshLayout.forceShowIcon();
        if (isCacheFunction) {
            requestData(true, 1);
        }
        requestData(false, 1);
    }

    public void setCacheFunction(boolean cacheFunction) {
        isCacheFunction = cacheFunction;
    }

    /**
     * Spacing around the list in dp. The refresh layout ignores child margins, so it is applied
     * as the list's padding.
     */
    public void setRvMargins(int left, int top, int right, int bottom) {
        mRecyclerView.setPadding(UtilsSunbar.dp2px(left), UtilsSunbar.dp2px(top),
                UtilsSunbar.dp2px(right), UtilsSunbar.dp2px(bottom));
    }

    public BaseRvAdapter<T> getAdapter() {
        return mAdapter;
    }

    public T getItem(int position) {
        return mAdapter.getItem(position);
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public RetrofitCallback getRetrofitCallback() {
        return mRetrofitCallback;
    }

    public RetrofitCallback getListRetrofitCallback() {
        return mListRetrofitCallback;
    }
}
