/*
 * Lists push notifications kept in the local database, ten at a time, in a RecyclerView. A footer
 * button fetches the next page, and pull-to-refresh starts over from page 0. refreshData and the
 * footer click both lead into loadData, which reads mCurPage and moves it forward only after a
 * full page. Swiping a row deletes it from the adapter and the database, and tapping the icon or
 * description opens a profile or a blog. Visibility and SmsEvent decide when all pushes are marked
 * read.
 */
package com.miterix.sunbar.fragment.sms;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.HomePageActivity;
import com.miterix.sunbar.activity.pub.BlogDetailActivity;
import com.miterix.sunbar.adapter.NotifyAdapter;
import com.miterix.sunbar.base.BaseFragment;
import com.miterix.sunbar.bean.db.PushData;
import com.miterix.sunbar.database.DBHelper;
import com.miterix.sunbar.event.SmsEvent;
import com.miterix.sunbar.utils.NoDoubleClickUtils;
import com.miterix.sunbar.view.MyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class NotifyFragment extends BaseFragment implements View.OnClickListener {
    private static final int PAGE_SIZE = 10;
    @Bind(R.id.layout_srl)
    MyRefreshLayout mRefreshLayout;
    private TextView mGetMoreBtn;
    private NotifyAdapter mAdapter;
    List<PushData> mList = new ArrayList<>();
    /**
     * Index of the next database page that loadData will read; 0 means the list starts over.
     */
    private int mCurPage = 0;
    /**
     * Set in onFragmentShow and read by the SmsEvent handler to decide whether freshly loaded rows
     * count as seen.
     */
    private boolean isShowing;

    private static final String TAG = "NotifyFragment";

    public NotifyFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comm_rv, container, false);
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.comm_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new NotifyAdapter(getActivity(), mList);
        View footView = getActivity().getLayoutInflater().inflate(R.layout.footview_notify, null);
        mGetMoreBtn = (TextView) footView.findViewById(R.id.tv_getmore);
        mGetMoreBtn.setOnClickListener(this);
        mAdapter.addFooterView(footView);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.adatper_emptyview, recyclerView, false);
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnDelListener(new NotifyAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                // A swiped row is handled only when the adapter returns an item for that position;
                // it is dropped from the adapter first and then deleted from the database.
                PushData pushData = (PushData) mAdapter.getItem(pos);
                if (pushData != null) {
                    mAdapter.remove(pos);
                    DBHelper.deletePushData(pushData);
                }
            }
        });
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img_icon:
                        // The icon opens the home page of the sender from getPushFromInfo; the
                        // description goes through initDescClick.
                        HomePageActivity.start(getActivity(), ((PushData) mAdapter.getData().get(position)).getPushFromInfo().getId());
                        break;
                    case R.id.img_desc:
                        initDescClick(position);
                        break;
                }
            }
        });

        // Loads page 0 here because loadData writes to mAdapter and mGetMoreBtn, which must
        // already exist.
        refreshData();
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 跳转点击消息
     */
    private void initDescClick(int position) {
        LogUtils.d(TAG, "initDescClick: position" + position);
        // The follow-user subtype opens a home page and the three blog-related subtypes open a
        // blog detail, both keyed by getPushId; any other subtype does nothing.
        switch (((PushData) mAdapter.getData().get(position)).getSubType()) {
            case PushData.SUBTYPE_FOLLOW_USER:
                HomePageActivity.start(getActivity(), ((PushData) mAdapter.getData().get(position)).getPushId());
                break;
            case PushData.SUBTYPE_CREATE_BLOG:
            case PushData.SUBTYPE_FLOWER_BLOG:
            case PushData.SUBTYPE_CREATE_TIP:
                BlogDetailActivity.start(getActivity(), ((PushData) mAdapter.getData().get(position)).getPushId());
                break;
        }
    }


    private void refreshData() {
        mCurPage = 0;
        loadData();
    }

    private void loadData() {
        // Rows come straight from DBHelper as a returned list, so no callback is involved; an
        // empty or null page leaves the adapter untouched.
        mList = DBHelper.loadPushDataPage(mCurPage, PAGE_SIZE);
        if (mList != null && mList.size() > 0) {
            // Page 0 replaces the adapter's rows, and later pages are appended below them.
            if (mCurPage == 0) {
                mAdapter.setNewData(mList);
            } else {
                mAdapter.addData(mList);
            }
        }
        // A full page means more may follow. With 23 rows, page 0 gives 10 (button on, mCurPage 1)
        // and page 1 gives 10 (mCurPage 2). Page 2 then gives 3, so the button shows the
        // nothing-to-load text and stops taking clicks.
        if (mList != null && mList.size() == PAGE_SIZE) {
            mGetMoreBtn.setText(getString(R.string.clicktoload));
            mGetMoreBtn.setClickable(true);
            mCurPage = mCurPage + 1;
        } else {
            mGetMoreBtn.setText(getString(R.string.nothingtoload));
            mGetMoreBtn.setClickable(false);
        }
        // Stops the spinner only when this load came from a swipe; footer and event loads leave
        // the layout as it is.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that NoDoubleClickUtils flags as a double click are ignored, so one tap reads a
        // single page.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.tv_getmore:
                    loadData();
                    break;
            }
        }
    }

    @Override
    protected void registerEvent() {
        addRxBusEvent(SmsEvent.class, new Action1<SmsEvent>() {
            @Override
            public void call(SmsEvent smsEvent) {
                LogUtils.d(TAG, "SmsEvent call: ");
                // Only TYPE_NOTIFY reloads the list. If the list is on screen, the new rows count as
                // seen and are marked read.
                if (smsEvent != null && smsEvent.getType() == SmsEvent.TYPE_NOTIFY) {
                    refreshData();
                    if (isShowing) {
                        DBHelper.setAllRead();
                    }
                }

            }
        });
    }

    @Override
    public void onFragmentShow(boolean isShow) {
        super.onFragmentShow(isShow);
        // The flag is kept for the SmsEvent handler, and becoming visible also calls
        // DBHelper.setAllRead.
        isShowing = isShow;
        if (isShow) {
            DBHelper.setAllRead();
        }
    }
}
