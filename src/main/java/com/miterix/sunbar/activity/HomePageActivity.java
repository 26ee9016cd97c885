/*
 * Shows a user's profile page: a header with avatar, gender, background, name, constellation,
 * signature, city and follow, fan and browse counts, above a paged list of that user's posts.
 * onCreate reads the user id from the launch intent and builds the views. It then fills the header
 * from stored user info on one's own page, or from a cached request otherwise, and always follows
 * with a network request; posts likewise get a cached and then a network first page. Header data
 * goes through fillData, and every post page goes through the shared mRetrofitCallback, which
 * keeps mCurPage for load-more. Follow toggles, background uploads and RxBus events change
 * mUserInfo or counts and redraw through fillData.
 */
package com.miterix.sunbar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.finalteam.rxgalleryfinal.rxbus.RxBus;

import com.hyphenate.easeui.EaseConstant;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.PageData;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.DateFormatUtils;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.widget.DrawableCenterTextView;
import com.miterix.androidhelper.widget.MyToolBar;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.chat.ChatActivity;
import com.miterix.sunbar.activity.pub.SelectLocActivity;
import com.miterix.sunbar.activity.user.ModifyUserInfoActivity;
import com.miterix.sunbar.adapter.FriendsStateAdapter;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.UploadImgResult;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.bean.blog.BlogWrapper2;
import com.miterix.sunbar.business.UserBusiness;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.event.BlogEvent;
import com.miterix.sunbar.event.FocusEvent;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.ImgSelector;
import com.miterix.sunbar.utils.MyStatusBarUtils;
import com.miterix.sunbar.utils.NativeIncrease;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.view.MyRefreshLayout;
import com.miterix.sunbar.widget.FocusBtn;
import com.miterix.sunbar.widget.SocialDataWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import rx.functions.Action1;

/**
 * 主页
 */
public class HomePageActivity extends BaseSunbarActivity implements View.OnClickListener{

    private static final String TAG = "HomePageActivity";
    /**
     * Request code for the profile edit screen; onActivityResult reloads the header only for this
     * code together with RESULT_OK.
     */
    public final static int REQUEST_MODIFY_USER_INFO = 23;

    @Bind(R.id.homePage_icon)
    ImageView mUserIcon;
    @Bind(R.id.homePage_gender)
    ImageView mGenderIcon;
    @Bind(R.id.homePage_background)
    ImageView mBackground;
    @Bind(R.id.homePage_nickName)
    TextView mUserName;
    @Bind(R.id.homePage_namePoint)
    TextView mNamePoint;
    @Bind(R.id.homePage_constellation)
    TextView mConstellation;
    @Bind(R.id.homePage_verify_icon)
    ImageView mVerifyIcon;
    @Bind(R.id.homePage_signature)
    TextView mSignature;
    @Bind(R.id.homePage_setBackground)
    ImageView mSetBackgroundBtn;
    @Bind(R.id.homepage_location)
    TextView mLocation;
    @Bind(R.id.homePage_focusBtn)
    FocusBtn mFocusBtn;
    @Bind(R.id.homePage_focus)
    SocialDataWidget mFocusAmount;
    @Bind(R.id.homePage_fans)
    SocialDataWidget mFansAmount;
    @Bind(R.id.homePage_browse)
    SocialDataWidget mBrowseAmount;
    @Bind(R.id.toolbar)
    MyToolBar mToolbar;
    @Bind(R.id.layout_srl)
    MyRefreshLayout mRefreshLayout;
    @Bind(R.id.homePage_chat)
    Button mChatBtn;

    /**
     * Profile drawn in the header. It is null until Config or a request supplies it, so fillData,
     * focusClick and the chat click all check for null first.
     */
    private UserInfo mUserInfo;
    /**
     * Id of the profile owner, taken from the launch extra. Every request and every own-page check
     * uses it.
     */
    private String mUserId;
    private FriendsStateAdapter mAdapter;
    /**
     * Index of the last post page received. A first page sets it to 1 and each later page adds
     * one, so load-more asks for mCurPage + 1.
     */
    private int mCurPage;

    /**
     * 数据显示窗口
     */
    private TextView mDataContText;
    /**
     * 空数据显示
     */
    private ImageView mNullDataImg;
    /**
     * 发布新微博
     */
    private Button mPubBtn;

    /**
     * 根据启动Intent获取userId参数
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls and the view binding that follow.
        setContentView(R.layout.activity_home_page);
        MyStatusBarUtils.setTranslucentForCoordinatorLayout(this, 1, false);
        // 状态栏 外循环View  marginTop
        MyStatusBarUtils.setMarginStatusBar(findViewById(R.id.toolbar));
        MyStatusBarUtils.setMarginStatusBar(findViewById(R.id.homePage_toolbar));

        // 获取userId参数
        mUserId = getIntent().getStringExtra("KEY_USER_ID");
        // 初始化视图
        initView();

        // 数据填充
        if (Config.isMe(mUserId)) {
            // On one's own page the header is drawn at once from the stored user info, without
            // waiting for the network.
            mUserInfo = Config.getUserInfo();
            fillData();
        } else {
            // 优先加载缓存数据
            requestUserInfo(true, false);
        }
        // 请求刷新数据
        requestUserInfo(false, false);
        // The post callback's onRequestFinish turns refreshing off after each request.
        mRefreshLayout.forceShowIcon();
        // Page 1 is requested twice. The cached copy fills the list first, then the network copy
        // replaces it, because both arrive as a first page and go through setData.
        requestBlog(true, 1);
        requestBlog(false, 1);
    }

    /**
     * Reloads the header and post page 1 together. Pull-to-refresh and a publish event both call
     * it with isCache false.
     */
    private void refreshData(boolean isCache) {
        requestUserInfo(isCache, false);
        requestBlog(isCache, 1);
    }

    /**
     * 跟新关注状态视图
     * @param isFollowNew
     */
    private void updateFocusView(boolean isFollowNew) {
        // The toolbar text is chosen by FocusBtn from two flags: isFollowNew and
        // mUserInfo.isBeFollowed(). mUserInfo must be non-null here, which both callers ensure.
        mToolbar.setRightText(FocusBtn.getStringRes(FocusBtn.getState(isFollowNew, mUserInfo.isBeFollowed())));
        mFocusBtn.setState(isFollowNew, mUserInfo.isBeFollowed());
        // A followed state shows plain text, while an unfollowed state puts the follow icon to the
        // left of the text.
        if (isFollowNew) {
            DrawableCenterTextView.cleanDrawable(mToolbar.getRightTextView());
        } else {
            DrawableCenterTextView.setDrawableLeft(getContext(), mToolbar.getRightTextView(), R.mipmap.ic_follow_follow_c);
        }
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        // 隐藏数据
        setHideWidget(false);

        mFocusBtn.setMode(FocusBtn.MODE_BG);
        // 设置Toolbar监听
        mToolbar.setRightBtnListener(this);
        // A single listener, this activity, handles every click, and onClick tells the sources
        // apart by view id.
        mToolbar.setRightTextListener(this);
        mSetBackgroundBtn.setOnClickListener(this);
        mFocusBtn.setOnClickListener(this);
        mFocusAmount.setOnClickListener(this);
        mFansAmount.setOnClickListener(this);
        mBrowseAmount.setOnClickListener(this);
        mChatBtn.setOnClickListener(this);
        // Leaves a 3 dp gap between the toolbar text and the icon that updateFocusView sets.
        mToolbar.getRightTextView().setCompoundDrawablePadding(UtilsSunbar.dp2px(3));

        // 监听AppBarLayout
        AppBarLayout appBarLayout = findViewById(R.id.homePage_appBarLayout);
        // Re-applies visibility each time the app bar switches between collapsed and expanded, so
        // the title and follow controls move between the toolbar and the header.
        appBarLayout.addOnOffsetChangedListener(new NativeIncrease.AppBarStateChangeListener() {
            @Override
            public void onCollapsedChange(AppBarLayout appBarLayout, boolean isCollapsed) {
                setHideWidget(isCollapsed);
            }
        });
        // 微博列表
        RecyclerView rv = findViewById(R.id.homePage_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FriendsStateAdapter(getContext(), FriendsStateAdapter.TYPE_HOME_PAGE);
        rv.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh skips the cache and asks the network for the header and page 1.
                refreshData(false);
            }
        });

        // Foot space is added on exactly the pages where the chat button is made visible at the
        // end of initView.
        mAdapter.addFootSpace(!Config.isMe(mUserId));

        // Header row above the posts that shows the post count. It is created here, before
        // setBlogCount writes to it.
        mDataContText = new TextView(getContext());
        mDataContText.setPadding(CommonUtils.dp2px(getContext(), 16), CommonUtils.dp2px(getContext(), 16), 0, 0);
        mDataContText.setGravity(Gravity.CENTER_VERTICAL);
        mDataContText.setBackgroundColor(getResources().getColor(R.color.backgroundSunbar));
        mAdapter.addHeadLayout(mDataContText);

        // Starts with the no-posts text until fillData passes the real count.
        setBlogCount(0);
        initNullDataView();
        mAdapter.setLoadMoreListener(new FriendsStateAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one received. For example, after pages 1 and 2
                // arrive, mCurPage is 2 and page 3 is requested.
                requestBlog(false, mCurPage + 1);
            }
        });
        mAdapter.notifyDataSetChanged();
        mChatBtn.setVisibility(Config.isMe(mUserId) ? View.GONE : View.VISIBLE);
    }

    private void initNullDataView() {
        // 底部空数据视图
        mAdapter.setEmptyView(R.mipmap.bg_homepage_no_data, 45, getString(R.string.nullBlogText));
        // The cast relies on the adapter's empty view being a LinearLayout, so the publish button
        // can be appended below its image and text.
        LinearLayout emptyView = (LinearLayout) mAdapter.getEmptyView();

        mPubBtn = new Button(getContext());
        mPubBtn.setText(R.string.click2Pub);
        mPubBtn.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins of 16 dp on the left, top and right, with none at the bottom.
        int MARGIN = UtilsSunbar.dp2px(16);
        lp.setMargins(MARGIN, MARGIN, MARGIN, 0);
        emptyView.addView(mPubBtn, lp);
        mPubBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接跳转发布微博
                SelectLocActivity.start(getContext(), SelectLocActivity.PAGE_MY);
            }
        });
        // The publish button is visible only on one's own page, and only while the empty view is
        // shown.
        mPubBtn.setVisibility(Config.isMe(mUserId) ? View.VISIBLE : View.GONE);
        mAdapter.setShowEmptyView(true);
    }

    /**
     * Zero shows its own no-posts string instead of a count. For example, 0 gives nullBlog, while
     * 5 formats blogCount with 5.
     */
    private void setBlogCount(int blogCount) {
        if (blogCount == 0) {
            mDataContText.setText(R.string.nullBlog);
        } else {
            mDataContText.setText(getString(R.string.blogCount, blogCount));
        }
    }

    /**
     * Visibility comes from two flags, own page and collapsed. On another user's page, collapsed
     * shows the title and the toolbar follow text and hides the centre follow button, and expanded
     * does the reverse. initView calls it with false before the bar reports any state.
     */
    private void setHideWidget(boolean isCollapsed) {
        boolean isMe = Config.isMe(mUserId);
        // 显示toolbar标题
        mToolbar.setTitleVisibility(isCollapsed ? View.VISIBLE : View.GONE);
        // 右侧按钮显示
        mToolbar.setRightTextVisibility(!isMe && isCollapsed ? View.VISIBLE : View.GONE);
        // On one's own page the toolbar button, which onClick uses to open profile editing, stays
        // visible whatever the collapse state.
        mToolbar.setRightBtnVisibility(isMe ? View.VISIBLE : View.GONE);
        // 中间关注按钮显示
        mFocusBtn.setVisibility(!isMe && !isCollapsed ? View.VISIBLE : View.GONE);
        // 设置背景按钮
        mSetBackgroundBtn.setVisibility(isMe ? View.VISIBLE : View.GONE);
        // 设置关注数据的点击事件
        mFocusAmount.setClickable(!isCollapsed);
        // Like the follow count, the fan and browse counts can be clicked only while the header is
        // expanded.
        mFansAmount.setClickable(!isCollapsed);
        mBrowseAmount.setClickable(!isCollapsed);
    }

    /**
     * 数据填充
     */
    private void fillData() {
        // Nothing is drawn until a profile exists, for example on another user's page before any
        // request has answered.
        if (mUserInfo == null) {
            return;
        }
        // 头像
        ImgLoader.displayImgHolder(getContext(), mUserInfo.getIconUrl(), mUserIcon, R.mipmap.bg_homepage_head);
        // 性别
        if (mUserInfo.getGender() != null) {
            // isBoy picks the icon only when a gender is set. With no gender the icon is hidden
            // instead of showing a stale image.
            mGenderIcon.setImageResource(mUserInfo.isBoy() ? R.mipmap.bg_homepage_man : R.mipmap.bg_homepage_woman);
        }
        mGenderIcon.setVisibility(mUserInfo.getGender() == null ? View.GONE : View.VISIBLE);

        // 背景
        if (!TextUtils.isEmpty(mUserInfo.getBackground())) {
            // An empty background URL leaves whatever image the view already holds.
            ImgLoader.displayImg(getContext(), mUserInfo.getBackground(), mBackground);
        }

        // 名字
        mUserName.setText(mUserInfo.getNickName());
        // 生日
        if (mUserInfo.getBirthDateObject() != null) {
            // The constellation is worked out from the birth date, and the separator point below
            // shows only when a birth date exists.
            mConstellation.setText(DateFormatUtils.date2Constellation(mUserInfo.getBirthDate()));
        }
        mNamePoint.setVisibility(mUserInfo.getBirthDateObject() == null ? View.GONE : View.VISIBLE);

        // The verify icon shows whenever any bar role is present, whatever its value.
        mVerifyIcon.setVisibility(mUserInfo.getBarRole() == null ? View.GONE : View.VISIBLE);

        // 签名
        mSignature.setText(TextUtils.isEmpty(mUserInfo.getSignature()) ? getString(R.string.nullSignature) : mUserInfo.getSignature());

        // 位置
        if (!TextUtils.isEmpty(mUserInfo.getCity())) {
            mLocation.setText(mUserInfo.getCity());
        }
        mLocation.setVisibility(TextUtils.isEmpty(mUserInfo.getCity()) ? View.GONE : View.VISIBLE);

        // 数据
        mFocusAmount.setAccount(mUserInfo.getFollowersAmount());
        // The counts are written straight from the profile. The follow event handler adjusts these
        // values locally before calling fillData.
        mFansAmount.setAccount(mUserInfo.getFansAmount());
        mBrowseAmount.setAccount(mUserInfo.getBrowseAmount());
        // The post count goes to the header row above the list.
        setBlogCount(mUserInfo.getBlogAmount());

        // Toolbar标题：设置标题
        mToolbar.setTitle(Config.isMe(mUserId) ? getString(R.string.mainPage) : mUserInfo.getNickName());

        // 解析有效的关注状态
        updateFocusView(mUserInfo.isFollowed());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.toolbar_right_img:
                // The result comes back through onActivityResult with REQUEST_MODIFY_USER_INFO.
                startActivityForResult(ModifyUserInfoActivity.class, REQUEST_MODIFY_USER_INFO);
                break;
            // The centre button and the toolbar text both toggle following, and which one is
            // visible depends on the collapse state.
            case R.id.homePage_focusBtn:
            case R.id.toolbar_right_tv:
                focusClick();
                break;
            case R.id.homePage_setBackground:
                selectBg();
                break;
            case R.id.homePage_focus:
                CommUserListActivity.start(getContext(), CommUserListActivity.MODE_SB_FOLLOW, mUserId, null);
                break;
            case R.id.homePage_fans:
                CommUserListActivity.start(getContext(), CommUserListActivity.MODE_SB_FANS, mUserId, null);
                break;
            case R.id.homePage_chat:
                // Not before the profile has arrived.
                if (mUserInfo != null) {
                    ChatActivity.start(mContext, EaseConstant.CHATTYPE_SINGLE, mUserInfo);
                }
                break;
        }
    }

    /**
     * 关注和取消关注
     */
    private void focusClick() {
        // Not before the profile has arrived.
        if (mUserInfo == null) {
            return;
        }
        // 判断是否是添加关注
        final boolean isFollow = !mUserInfo.isFollowed();
        // A loading dialog is shown while the follow change is in flight.
        DialogLoading.showDialog(getContext());
        // Sends the inverted state. For example, a user who is not followed yet gives isFollow
        // true, so a follow is requested, and the success handler writes that same value back.
        APIRequest.changeFollowState(mUserId, isFollow, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto response) {
                // The FocusEvent posted below is also received by this activity's own handler. On
                // another user's page with the same id, that handler adjusts the fan count.
                super.onStandardSucceed(call, response);
                // 1. 保存关注状态
                mUserInfo.setFollowed(isFollow);
                // 2. 更新视图效果
                updateFocusView(isFollow);
                // 3. 发送RxBus信息，交给其他界面刷新数据
                RxBus.getDefault().post(new FocusEvent(mUserId, isFollow));
                // 4. 刷新视图数据
                fillData();
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto response) {
                super.onStandardFailed(call, response);
            }

        });
    }

    /**
     * 请求用户信息
     * @param isCache       是否读取缓存数据
     * @param isShowDialog  是否显示Dialog
     */
    private void requestUserInfo(boolean isCache, boolean isShowDialog) {
        LogUtils.d(TAG, "requestUserInfo: " + mUserId);
        // isCache chooses between cached and network data for the same user id.
        APIRequest.getUserInfo(isCache, mUserId, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto response) {
                super.onStandardSucceed(call, response);
                // The payload is cast to UserInfo. A null payload keeps the current profile and
                // header as they are.
                UserInfo userInfo = (UserInfo) response.getPayload();
                if (userInfo != null) {
                    mUserInfo = userInfo;
                    fillData();
                }
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto response) {
                super.onStandardFailed(call, response);
            }
        });
    }

    /**
     * Opens the profile page of userId, passing it under the same extra key that onCreate reads.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("KEY_USER_ID", userId);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        // Opens one's own page, and does nothing when no user info is stored.
        if (Config.getUserInfo() != null) {
            start(context, Config.getUserInfo().getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit reloads the header, and it reads the edited profile back from
        // Config rather than from data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MODIFY_USER_INFO:
                    mUserInfo = Config.getUserInfo();
                    fillData();
                    break;
            }
        }
    }

    /**
     * 选择背景图片
     */
    private void selectBg() {
        // Lets the user pick and crop one image. The compress listener hands the resulting file to
        // onSuccess, which uploads it as the background.
        ImgSelector.singleCropSelect(getContext(), new ImgSelector.MyCompressListener(getContext()) {
                    @Override
                    public void onSuccess(final File file) {
                        super.onSuccess(file);
                        UserBusiness.uploadUserBackground(file, new RetrofitCallback() {
                            @Override
                            public void onStandardSucceed(Call call, ResponseDto response) {
                                super.onStandardSucceed(call, response);
                                UploadImgResult result = (UploadImgResult) response.getPayload();
                                // Applies the new background only when the upload returns a
                                // non-empty URL, and writes that URL into the stored own user info
                                // as well.
                                if (result != null && !TextUtils.isEmpty(result.getPhotoUrl())) {
                                    ImgLoader.displayImg(getContext(), result.getPhotoUrl(), mBackground);
                                    Config.getUserInfo().setBackground(result.getPhotoUrl());
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * 请求朋友圈消息
     */
    private void requestBlog(boolean isCache, int pageIndex) {
        // mCurPage moves only when a page arrives, so a load-more that failed asks for the same
        // page again. Each page holds 20 items.
        APIRequest.getSbBlogList(isCache, mUserId, pageIndex, 20, mRetrofitCallback);
    }

    /**
     * 请求网络回调
     */
    private RetrofitCallback mRetrofitCallback = new RetrofitCallback() {

        // Shared by every post request, cached or not, so pages are told apart only by the flags
        // in the payload.
        @Override
        public void onStandardSucceed(Call call, ResponseDto response) {
            super.onStandardSucceed(call, response);
            // The same response supplies both the items, through getPageData, and the paging
            // flags, through getPayload.
            List<BlogWrapper2> list = (List<BlogWrapper2>) response.getPageData();
            PageData<BlogWrapper2> pageData = (PageData<BlogWrapper2>) response.getPayload();
            // A null or empty later page leaves the adapter unchanged; an empty first page
            // (every post deleted) empties it.
            if (list == null || list.size() == 0) {
                if (pageData != null && pageData.isFirst()) {
                    mAdapter.setData(new ArrayList<BlogWrapper2>(), pageData.isLast());
                }
            } else {
                // A non-empty first page resets paging. For example, a refresh after three loaded
                // pages sets mCurPage back to 1 and replaces the items.
                if (pageData.isFirst()) {
                    mCurPage = 1;
                    mAdapter.setData(list, pageData.isLast());
                } else {
                    // A later page counts up and appends. For example, mCurPage 1 becomes 2 when
                    // page 2 arrives.
                    mCurPage++;
                    mAdapter.appendData(list, pageData.isLast());
                }
            }
        }

        @Override
        public void onStandardFailed(Call call, ResponseDto responseDto) {
            super.onStandardFailed(call, responseDto);
        }

        @Override
        public void onRequestFinish() {
            super.onRequestFinish();
            // Stops the pull-to-refresh spinner once a request finishes. A load-more that failed
            // may be asked again once its row is shown again.
            mRefreshLayout.setRefreshing(false);
            mAdapter.setLoadingMore(false);
        }
    };

    @Override
    protected void registerEvent() {
        // A publish event reloads the header and page 1 from the network, while a delete event
        // reloads only the header and its post count.
        addRxBusEvent(BlogEvent.class, new Action1<BlogEvent>() {
            @Override
            public void call(BlogEvent blogEvent) {
                switch (blogEvent.getOpera()) {
                    // 发布
                    case BlogEvent.OPERA_PUB:
                        refreshData(false);
                        break;
                    // 删除
                    case BlogEvent.OPERA_DELETE:
                        LogUtils.d(TAG, "call: BlogEvent.OPERA_DELETE");
                        requestUserInfo(false, false);
                        break;
                }
            }
        });
        // Follow events change counts locally instead of asking the server again.
        addRxBusEvent(FocusEvent.class, new Action1<FocusEvent>() {
            @Override
            public void call(FocusEvent focusEvent) {
                if (Config.isMe(mUserId)) {
                    // 关注他人，自己的关注数后台会相应修改，这里只需要模拟改动视图
                    mUserInfo.setFollowersAmount(FocusBtn.getFocusChangeInt(mUserInfo.getFollowersAmount(), focusEvent.isFollow()));
                    fillData();
                } else {
                    // On another user's page only events for that same user count, and they change
                    // that user's fan count by one step through getFocusChangeInt.
                    if (TextUtils.equals(focusEvent.getUserId(), mUserId)) {
                        // 当前查看的人被关注或取消关注后，对后台数据的影响，模拟改动视图
                        mUserInfo.setFansAmount(FocusBtn.getFocusChangeInt(mUserInfo.getFansAmount(), focusEvent.isFollow()));
                        fillData();
                    }
                }
            }
        });
    }
}
