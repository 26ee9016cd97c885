/*
 * Shows a paged, pull-to-refresh list of users for one of five modes passed in the starting
 * Intent: a user's follows or fans, or the users who liked a blog post. requestData picks the API
 * call for the mode and records the page being fetched. The shared callback replaces the list on
 * the first page, appends later pages and ends load-more on the last. Tapping a row opens that
 * user's home page and remembers the row, the row's button toggles following, and FocusEvent posts
 * on the RxBus keep follow states in sync.
 */
package com.miterix.sunbar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.finalteam.rxgalleryfinal.rxbus.RxBus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.PageData;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseRvAdapter;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.event.FocusEvent;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.view.MyRefreshLayout;
import com.miterix.sunbar.view.SunbarToolbar;
import com.miterix.sunbar.widget.FocusBtn;

import retrofit2.Call;

import rx.functions.Action1;

// 通用的用户列表
public class CommUserListActivity extends BaseSunbarActivity {

    private static final String TAG = "CommUserListActivity";
    /**
     * Each MY and SB pair issues the same request and sets the same title; they differ only in the
     * value passed.
     */
    public static final int MODE_MY_FOLLOW = 1;
    public static final int MODE_MY_FANS = 2;
    public static final int MODE_SB_FOLLOW = 3;
    public static final int MODE_SB_FANS = 4;
    public static final int MODE_SB_LIKE = 5;

    private MyAdapter mAdapter;
    private MyRefreshLayout mRefreshLayout;
    /**
     * Position of the row whose home page was last opened. It is -1 until a row is tapped, and
     * registerEvent checks this row first when a FocusEvent arrives.
     */
    private int mDetailPageIndex = -1;
    /**
     * Defaults to 0 when no mode extra is given, which matches no case, so no title is set and no
     * request is made.
     */
    public int mMode;
    private String mUserId;
    private String mBlogId;

    /**
     * Set before each request so that load-more asks for mCurPage + 1.
     */
    private int mCurPage; // 现在正在请求的page index
    public static final int PAGE_SIZE = 20;

    private RetrofitCallback mRetrofitCallback =new RetrofitCallback() {
        @Override
        public void onStandardSucceed(Call call, ResponseDto body) {
            super.onStandardSucceed(call, body);
            // The payload is cast to a page of users, whichever of the three list endpoints
            // produced it.
            PageData<UserInfo> pageData = (PageData<UserInfo>)body.getPayload();
            // The first page replaces the list and reopens load-more, so a pull-to-refresh after
            // reaching the end re-enables paging.
            if(pageData.isFirst()) {
                mAdapter.setNewData(pageData.getContent());
                mAdapter.openLoadMore(PAGE_SIZE);
            }
            else{
                mAdapter.addData(pageData.getContent());
            }

            // Ends load-more once the last page arrives; for example 45 users arrive as pages of
            // 20, 20 and 5, and the third one is last.
            if(pageData.isLast()){
                mAdapter.loadComplete();
            }
        }

        @Override
        public void onStandardFailed(Call call, ResponseDto body) {
            super.onStandardFailed(call, body);
        }

        @Override
        public void onRequestFinish() {
            super.onRequestFinish();
            // Stops the pull-to-refresh spinner once the request has finished.
            mRefreshLayout.setRefreshing(false);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_user_list);
        mMode = getIntent().getIntExtra("KEY_MODE", 0);
        mUserId = getIntent().getStringExtra("KEY_USER_ID");
        mBlogId = getIntent().getStringExtra("KEY_BLOG_ID");
        // A missing or empty user id falls back to the logged-in user, so the list shows that
        // user's own follows or fans.
        if(TextUtils.isEmpty(mUserId)) {
            mUserId = Config.getUserInfo().getId();
        }

        initView();
        initMode();

        // Shows the refresh spinner for the initial first-page load.
        mRefreshLayout.forceShowIcon();
        requestData(1);
    }

    private void initView() {
        mRefreshLayout = findViewById(R.id.layout_srl);
        RecyclerView recyclerView = findViewById(R.id.comm_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new MyAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        mAdapter.openLoadMore(PAGE_SIZE);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.d(TAG, "SimpleOnItemClick: " + position);
                HomePageActivity.start(getContext(), mAdapter.getItem(position).getId());
                // Remembered so a later FocusEvent from the opened home page can be applied to
                // this row directly.
                mDetailPageIndex = position;
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                LogUtils.d(TAG, "SimpleOnItemClick: " + position);
                switch (view.getId()){
                    case R.id.comm_followState:
                        LogUtils.d(TAG, "SimpleOnItemClick: comm_followState");
                        // Requests the opposite of the row's current follow state; the row only
                        // changes after the server reports success.
                        changeFollowState(mAdapter.getItem(position), !mAdapter.getItem(position).isFollowed());

                        break;
                    default:
                        break;
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                LogUtils.d("CommUserListActivity", "onLoadMoreRequested: ");
                // Asks for the page after the one most recently requested.
                requestData(mCurPage + 1);
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, which the callback treats as first and uses to
                // replace the list.
                requestData(1);
            }
        });
    }

    private void initMode() {
        SunbarToolbar toolbar = findViewById(R.id.toolbar);
        // An unrecognised mode leaves the toolbar title as the layout defines it.
        switch (mMode) {
            case MODE_MY_FOLLOW:
                toolbar.setTitle(R.string.focus);
                break;
            case MODE_MY_FANS:
                toolbar.setTitle(R.string.fans);
                break;
            case MODE_SB_FOLLOW:
                toolbar.setTitle(R.string.focus);
                break;
            case MODE_SB_FANS:
                toolbar.setTitle(R.string.fans);
                break;
            case MODE_SB_LIKE:
                toolbar.setTitle(R.string.likedUser);
                break;
        }
    }

    private void requestData(int pageNo) {
        mCurPage = pageNo;
        switch (mMode) {
            case MODE_MY_FOLLOW:
                APIRequest.getFollowList(mUserId, pageNo, PAGE_SIZE, mRetrofitCallback);
                break;
            case MODE_MY_FANS:
                APIRequest.getFansList(mUserId, pageNo, PAGE_SIZE, mRetrofitCallback);
                break;
            case MODE_SB_FOLLOW:
                APIRequest.getFollowList(mUserId, pageNo, PAGE_SIZE, mRetrofitCallback);
                break;
            case MODE_SB_FANS:
                APIRequest.getFansList(mUserId, pageNo, PAGE_SIZE, mRetrofitCallback);
                break;
            case MODE_SB_LIKE:
                APIRequest.getBlogLikeList(mBlogId, pageNo, PAGE_SIZE, mRetrofitCallback);
                break;
        }
    }

    /**
     * userId may be null or empty to mean the logged-in user; blogId is used only in MODE_SB_LIKE.
     */
    public static void start(Context context, int mode, String userId, String blogId) {
        Intent starter = new Intent(context, CommUserListActivity.class);
        starter.putExtra("KEY_MODE", mode);
        starter.putExtra("KEY_USER_ID", userId);
        starter.putExtra("KEY_BLOG_ID", blogId);
        context.startActivity(starter);
    }

    private void changeFollowState(final UserInfo userInfo, final boolean isFollow) {
        // Shows a loading dialog, then asks the server to follow or unfollow the user.
        DialogLoading.showDialog(getContext());
        APIRequest.changeFollowState(userInfo.getId(), isFollow, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                UtilsSunbar.toastShow(isFollow ? R.string.focusSucceed : R.string.cancelFocusSucceed);
                // Updates the local model, broadcasts the change so other screens and this one's
                // registerEvent can sync, then redraws the list.
                userInfo.setFollowed(isFollow);
                RxBus.getDefault().post(new FocusEvent(userInfo.getId(), isFollow));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
            }
        });
    }

    @Override
    protected void registerEvent() {
        // Applies follow changes made elsewhere, such as on a home page opened from this list, to
        // the matching row.
        addRxBusEvent(FocusEvent.class, new Action1<FocusEvent>() {
            @Override
            public void call(FocusEvent focusEvent) {

                LogUtils.d(TAG, "call: " + focusEvent);
                if (mAdapter == null) {
                    return;
                }

                UserInfo bean = mAdapter.getItem(mDetailPageIndex);
                // If the remembered row is missing or has a different id, the list is scanned by
                // user id and the first match is updated; if nothing matches, the event is
                // ignored.
                if(bean == null || !TextUtils.equals(focusEvent.getUserId(), bean.getId())) {
                    LogUtils.d(TAG, "call: null object , finding" + focusEvent.getUserId());
                    for (UserInfo userInfo : mAdapter.getData()) {
                        if(TextUtils.equals(userInfo.getId(), focusEvent.getUserId())) {
                            userInfo.setFollowed(focusEvent.isFollow());
                            mAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    return;
                }

                bean.setFollowed(focusEvent.isFollow());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Row adapter that fills each user row with avatar, nickname, signature and follow button.
     */
    public static class MyAdapter extends BaseRvAdapter<UserInfo> {

        public MyAdapter(Context context) {
            super(context, R.layout.list_item_comm_user);
        }

        @Override
        protected void convert(BaseViewHolder holder, UserInfo userInfo) {
            if(userInfo != null) {
                ImageView imageView = holder.getView(R.id.comm_userIcon);
                ImgLoader.displayImg(getContext(), userInfo.getIconUrl(), imageView);
                holder.setText(R.id.comm_userNickName, userInfo.getNickName());
                holder.setText(R.id.comm_userSignature, userInfo.getSignature());

                FocusBtn followState = holder.getView(R.id.comm_followState);
                // The button receives both the following and followed-by flags.
                followState.setState(userInfo.isFollowed(), userInfo.isBeFollowed());
                // Routes clicks on the follow button to the activity's item child click listener.
                holder.addOnClickListener(R.id.comm_followState);
                // Hidden on the logged-in user's own row, so nobody can follow themselves from
                // this list.
                holder.getView(R.id.comm_followState).setVisibility(Config.isMe(userInfo.getId()) ? View.GONE : View.VISIBLE);
            }
        }
    }
}
