/*
 * Shows one blog post, loaded by its id, as the only row of a FriendsStateAdapter list in
 * blog-detail mode. onCreate reads the id, sets up the toolbar and list in initView, then fetches
 * the post once. Pull-to-refresh is switched off and nothing else here reloads the post. If the
 * post is missing, the screen shows a toast and closes. While the screen is open, FocusEvents
 * registered through addRxBusEvent update the follow state shown in that row.
 */
package com.miterix.sunbar.activity.pub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.adapter.FriendsStateAdapter;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.blog.BlogWrapper2;
import com.miterix.sunbar.business.FriendStateHelper;
import com.miterix.sunbar.event.FocusEvent;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.view.MyRefreshLayout;
import com.miterix.sunbar.view.SunbarToolbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import rx.functions.Action1;

/**
 * @描述 动态详情
 */
public class BlogDetailActivity extends BaseSunbarActivity {
    private static final String TAG = "BlogDetailActivity";
    @Bind(R.id.toolbar)
    SunbarToolbar mToolbar;
    @Bind(R.id.layout_srl)
    protected MyRefreshLayout mRefreshLayout;
    @Bind(R.id.comm_recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Id taken from the KEY_BLOG_ID extra. start writes the same key, so the two must change
     * together.
     */
    private String mBlogId;
    private FriendsStateAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_user_list);
        // This is null when the activity is launched without the extra, and it is passed to the
        // request unchanged.
        mBlogId = getIntent().getStringExtra("KEY_BLOG_ID");
        initView();
        requestData();
    }

    /**
     * The annotated view fields must already be filled here, because this method uses all three.
     */
    private void initView() {
        mToolbar.setTitle(R.string.blogDetail);
        mRefreshLayout.setEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FriendsStateAdapter(getContext(), FriendsStateAdapter.TYPE_BLOG_DETAIL);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addFootSpace(false);
    }

    public static void start(Context context, String blogId) {
        Intent starter = new Intent(context, BlogDetailActivity.class);
        starter.putExtra("KEY_BLOG_ID", blogId);
        context.startActivity(starter);
    }

    private void requestData() {
        APIRequest.getBlogDetail(mBlogId, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto responseDto) {
                super.onStandardSucceed(call, responseDto);
                // A null payload is treated as a deleted post: the user is told and the screen
                // closes.
                if (responseDto.getPayload() == null) {
                    UtilsSunbar.toastShow(R.string.blogHasDelete);
                    finish();
                } else {
                    // The adapter works on lists, so the single post is wrapped in a one-element
                    // list.
                    List<BlogWrapper2> list = new ArrayList<>();
                    list.add((BlogWrapper2) responseDto.getPayload());
                    mAdapter.setData(list, true);
                }
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto responseDto) {
                // Only the base handling runs here, so the list stays empty.
                super.onStandardFailed(call, responseDto);
            }
        });
    }

    @Override
    protected void registerEvent() {
        addRxBusEvent(FocusEvent.class, new Action1<FocusEvent>() {
            @Override
            public void call(FocusEvent focusEvent) {
                LogUtils.d(TAG, "call: " + focusEvent);
                // Passes the user id and the new follow state from the event to FriendStateHelper,
                // which updates the matching rows in the adapter.
                FriendStateHelper.upDateFocusState(mAdapter, focusEvent.getUserId(), focusEvent.isFollow());
            }
        });
    }
}
