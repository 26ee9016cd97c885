/*
 * Shows one bar's page for the bar id passed through start. onCreate binds the views, builds the
 * list header with its singer and arrival strips, then fires every request twice: first from
 * cache, then from the network. getBarInfo stores mBar and fillData draws the header from it,
 * while requestBlogData, requestSingerList and requestArrivalList fill the three lists.
 * refreshCollapsedHead redraws the toolbar and focus button from mBar and the shared isCollapsed
 * flag, so it is called on scroll, after loading and after a follow change. Clicks and RxBus blog
 * events lead back into these same request methods.
 */
package com.miterix.sunbar.activity.bar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hyphenate.easeui.EaseConstant;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.PageData;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.widget.DrawableCenterTextView;
import com.miterix.androidhelper.widget.ImgPageSelector;
import com.miterix.androidhelper.widget.MyToolBar;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.HomePageActivity;
import com.miterix.sunbar.activity.PhotoViewActivity;
import com.miterix.sunbar.activity.chat.ChatActivity;
import com.miterix.sunbar.activity.pub.PubActivity;
import com.miterix.sunbar.adapter.FriendsStateAdapter;
import com.miterix.sunbar.base.BaseRvAdapter;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.Bar;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.bean.blog.BlogWrapper2;
import com.miterix.sunbar.bean.rubbish.BarBlogWrapper;
import com.miterix.sunbar.event.BlogEvent;
import com.miterix.sunbar.hyphenate.HyphenateHelper;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.MyStatusBarUtils;
import com.miterix.sunbar.utils.NativeIncrease;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.view.MyRefreshLayout;
import com.miterix.sunbar.widget.FocusBtn;

import java.util.List;

import retrofit2.Call;

import rx.functions.Action1;

public class BarPageActivity extends BaseSunbarActivity implements View.OnClickListener{
    private static final String TAG = "BarPageActivity";

    @Bind(R.id.layout_srl)
    MyRefreshLayout mRefreshLayout;
    @Bind(R.id.barPage_appBarLayout)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.barPage_head_bg)
    ImgPageSelector mHeadBg;
    @Bind(R.id.barPage_head_barName)
    TextView mHeadBarName;
    @Bind(R.id.barPage_head_focusBtn)
    TextView mHeadFocusBtn;
    @Bind(R.id.barPage_head_location)
    TextView mHeadLocation;
    @Bind(R.id.barPage_head_location_layout)
    RelativeLayout mHeadLocationLayout;
    @Bind(R.id.toolbar)
    MyToolBar mToolbar;
    @Bind(R.id.barPage_pubBlog)
    Button mPubBlogBtn;

    /**
     * Read from the "KEY_BAR_ID" extra that start writes; every request for this page is keyed by
     * it.
     */
    private String mBarId;
    private View mListHead;
    /**
     * Latest bar info from the server, and null until the first successful getBarInfo; each click
     * and redraw that uses it checks for null first, except the publish and location clicks.
     */
    private Bar mBar;
    private boolean isCollapsed;//AppBarLayout是否折叠
    private BaseRvAdapter<UserInfo> mSingerAdapter;
    private BaseRvAdapter<UserInfo> mArrivalAdapter;

    private TextView mGroupChatName;
    private TextView mSignCountText;
    private TextView mArrivalCountText;


    /**
     * Page size shared by the blog and singer requests.
     */
    public static final int PAGE_SIZE = 20;
    private int mSingerPage;
    private int mArrivalPage;
    /**
     * Last blog page that arrived, so the next load-more asks for this value plus one.
     */
    private int mBlogPage;
    private View mStarLayout;
    private View mArrivalLayout;
    private CardView mGroupChat;
    private FriendsStateAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_page);
        // The status bar setup runs after setContentView, because it finds the toolbars by id in
        // the inflated layout.
        MyStatusBarUtils.setTranslucentForCoordinatorLayout(this, 1, false);
        MyStatusBarUtils.setMarginStatusBar(findViewById(R.id.toolbar));
        MyStatusBarUtils.setMarginStatusBar(findViewById(R.id.barPage_toolbar));

        mBarId = getIntent().getStringExtra("KEY_BAR_ID");
        // initView must come before the requests below, because their callbacks write into the
        // adapters and header views it creates.
        initView();
        setUpImgWall();

        // The icon stays visible until the network blog request finishes and onRequestFinish
        // clears it.
        mRefreshLayout.forceShowIcon();//首次加载时显示刷新图标

        //先请求缓存
        getBarInfo(true, mBarId);
        loadListData(true, 1);

        //再请求接口
        getBarInfo(false, mBarId);
        loadListData(false, 1);
    }

    /**
     * Only page 1 also reloads the singer and arrival strips; later pages reload the blog list
     * alone.
     */
    private void loadListData(boolean isCache, int page) {
        requestBlogData(isCache, page);
        if(page == 1){
            requestSingerList(isCache, page);
            requestArrivalList(isCache, page);
        }
    }

    /**
     * Use this instead of a bare Intent, so the extra key matches the one onCreate reads.
     */
    public static void start(Context context, String barId){
        Intent starter = new Intent(context, BarPageActivity.class);
        starter.putExtra("KEY_BAR_ID", barId);
        context.startActivity(starter);
    }

    private void getBarInfo(final boolean isCache, String barId){
        APIRequest.getBarInfo(isCache, barId, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                // A null payload keeps the earlier mBar, so a network reply without data does not
                // wipe out what the cache pass showed.
                Bar bar = (Bar) body.getPayload();
                if(bar != null){
                    mBar = bar;
                }
                // Called even when no bar came back; fillData does nothing while mBar is still
                // null.
                fillData();
            }
        });
    }

    /**
     * Must run before fillData sets image URLs, because the callbacks set here load and open those
     * images.
     */
    private void setUpImgWall() {
        mHeadBg.setPlay(true);
        mHeadBg.setNullDataViewRes(R.mipmap.bg_user_default, R.color.white, ImageView.ScaleType.CENTER_CROP);
        mHeadBg.setOnPagerSelectorCallback(new ImgPageSelector.OnPagerSelectorCallback() {

            @Override
            public void onNullDataClick(ImageView defaultImg) {/* do nothing */}

            @Override
            public void onLoadNetImg(ImageView view, String url) {
                ImgLoader.displayCrop(getContext(), url, view);
            }

            @Override
            public void onImgClick(ImageView imgView, int pagerPosition, String imgUrl, @DrawableRes int nullDataRes) {
                LogUtils.d(TAG, "onImgClick: " + imgUrl);
                // Opens the full photo viewer on every URL of the wall, starting at the image that
                // was tapped.
                PhotoViewActivity.start(getContext(), mHeadBg.getUrlList(), pagerPosition);
            }
        });
        mHeadBg.setOnCustomInterface(new ImgPageSelector.OnCustomInterface() {
            @Override
            public ImageView createImgView(Context context) {
                // Returning null here leaves the image view up to the selector widget itself.
                return  null;
            }

            @Override
            public void setPointLayout(LinearLayout pointLayout) {
                // Lifts the page dots 50dp above the bottom edge of the image wall.
                pointLayout.setPadding(0, 0, 0, UtilsSunbar.dp2px(50));
            }
        });
    }


    /**
     * Writes the name, address, group name and photos into views that initView and setUpImgWall
     * have already created.
     */
    private void fillData() {
        if(mBar != null){
            mToolbar.setTitle(mBar.getName());
            mHeadBarName.setText(mBar.getName());
            mHeadLocation.setText(mBar.getCityAndAddr());

            String groupName;
            // Falls back to the bar name plus a suffix when there is no group or its name is
            // empty; the chat screen then opens with this same text.
            if(mBar.getGroup() == null || TextUtils.isEmpty(mBar.getGroup().getName())){//群聊名字为空则使用默认值
                groupName = getString(R.string.barGroupNameSuffix, mBar.getName());
            } else {
                groupName = mBar.getGroup().getName();
            }
            mGroupChatName.setText(groupName);//设置群聊名称
            // Reuses the saved isCollapsed state, because the toolbar text depends on it and no
            // scroll event fires when data arrives.
            refreshCollapsedHead(isCollapsed);//刷新凝结头部
            mHeadBg.setImagesUrl(mBar.getPhotos());//刷新图片墙
        }
    }


    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.barPage_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new FriendsStateAdapter(getContext(), FriendsStateAdapter.TYPE_BAR_PAGE);
        recyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadListData(false, 1);
            }
        });
        mAdapter.setLoadMoreListener(new FriendsStateAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for one page past the last page received, since mBlogPage is set when a
                // page arrives.
                requestBlogData(false, mBlogPage + 1);
            }
        });
        // An empty 64dp footer keeps the last list row from sitting under the floating publish
        // button.
        View footView = new View(getContext());
        footView.setMinimumHeight(UtilsSunbar.dp2px(64));
        mAdapter.addFootLayout(footView);

        // Inflated with the RecyclerView as parent for layout params but not attached; the blog
        // adapter adds it as its head view instead.
        mListHead = LayoutInflater.from(getContext()).inflate(R.layout.head_bar_page_list_head, recyclerView, false);
        initListHeadView();
        initPageHeadView();
        mPubBlogBtn.setOnClickListener(this);
    }

    /**
     * Expects mListHead to be inflated already; every view it finds lives inside that header.
     */
    private void initListHeadView() {
        mAdapter.addHeadLayout(mListHead);

        mGroupChatName = mListHead.findViewById(R.id.barPage_list_head_interaction_name);

        //初始化店长列表
        RecyclerView singerRecyclerView = mListHead.findViewById(R.id.barPage_list_head_barStar_rv);
        singerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Each singer shows icon and nickname; role 0 reads as boss and any other non-null role as
        // singer.
        mSingerAdapter = new BaseRvAdapter<UserInfo>(getContext(), R.layout.list_item_bar_page_singer) {
            @Override
            protected void convert(BaseViewHolder holder, UserInfo item) {
                ImgLoader.displayImg(getContext(), item.getIconUrl(), (ImageView) holder.getView(R.id.barPage_singer_icon));
                holder.setText(R.id.barPage_singer_name, item.getNickName());
                // When the role is null, the job text is left as it was, so a recycled holder may
                // still show an earlier item's role.
                if(item.getBarStarRole() != null){
                    holder.setText(R.id.barPage_singer_job, item.getBarStarRole() == 0 ? R.string.boss : R.string.singer);
                }
            }
        };
        mSingerAdapter.openLoadMore(PAGE_SIZE);//设置加载更多
        mSingerAdapter.setShowDifFootView(false);//不显示没有更多数据样式
        singerRecyclerView.setAdapter(mSingerAdapter);
        // Turns off nested scrolling so the horizontal strip does not pass its scroll to the
        // vertical list and app bar.
        singerRecyclerView.setNestedScrollingEnabled(false);
        singerRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.d(TAG, "SimpleOnItemClick: " + position);
                // Opens the home page of the user at the tapped position in the singer adapter.
                HomePageActivity.start(getContext(), mSingerAdapter.getItem(position).getId());
            }
        });
        mSingerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestSingerList(false, mSingerPage + 1);
            }
        });

        //初始化到店列表
        RecyclerView arrivalRecyclerView = mListHead.findViewById(R.id.barPage_list_head_arrival_rv);
        arrivalRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // This adapter gets no layout resource, so getItemView builds each item itself.
        mArrivalAdapter = new BaseRvAdapter<UserInfo>(getContext()) {
            @Override
            protected View getItemView(int layoutResId, ViewGroup parent) {
                LogUtils.d(TAG, "getItemView: ");
                ImageView imageView = new ImageView(parent.getContext());
                // This id is what convert looks up, so the built view and the binding must use the
                // same id.
                imageView.setId(R.id.default_icon_id);
                imageView.setPadding(0, 0, UtilsSunbar.dp2px(5), 0);
                // Each avatar is a 30dp square cell with 5dp of padding on the right; for example,
                // at 3x density that is 90px with 15px.
                int size = UtilsSunbar.dp2px(30);
                imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                return imageView;
            }

            @Override
            protected void convert(BaseViewHolder holder, UserInfo item) {
                ImgLoader.displayImg(getContext(), item.getIconUrl(), (ImageView) holder.getView(R.id.default_icon_id));
            }
        };
        mArrivalAdapter.setShowDifFootView(false);//不显示没有更多数据样式
        arrivalRecyclerView.setAdapter(mArrivalAdapter);
        arrivalRecyclerView.setNestedScrollingEnabled(false);
        mListHead.findViewById(R.id.barPage_list_head_arrival_layout).setOnClickListener(this);
        arrivalRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.d(TAG, "SimpleOnItemClick: " + position);
                // Any tapped avatar opens the bar's full arrival list rather than that user's
                // page.
                BarArriveActivity.start(getContext(), mBarId);
            }
        });


        mGroupChat = mListHead.findViewById(R.id.barPage_list_head_groupChat_layout);
        mGroupChat.setOnClickListener(this);

        mStarLayout = mListHead.findViewById(R.id.barPage_list_head_star_layout);
        mArrivalLayout = mListHead.findViewById(R.id.barPage_list_head_arrival_layout);

        mArrivalCountText = mListHead.findViewById(R.id.barPager_list_head_arrival_count);
        mSignCountText = mListHead.findViewById(R.id.barPage_list_head_sign_count);
    }

    private void initPageHeadView() {

        // Fires only when the app bar changes between collapsed and expanded, and hands the new
        // state on to refreshCollapsedHead.
        mAppBarLayout.addOnOffsetChangedListener(new NativeIncrease.AppBarStateChangeListener() {
            @Override
            public void onCollapsedChange(AppBarLayout appBarLayout, boolean isCollapsed) {
                refreshCollapsedHead(isCollapsed);
            }
        });
        findViewById(R.id.barPage_head_location_layout).setOnClickListener(this);
        mHeadFocusBtn.setOnClickListener(this);
        mToolbar.setRightTextListener(this);
        mToolbar.getRightTextView().setCompoundDrawablePadding(UtilsSunbar.dp2px(5));
    }

    /**
     * Stores the flag first, so onClick and later redraws see the same state. When collapsed, the
     * toolbar shows the title and the follow text, and location taps are off; when expanded, the
     * title is hidden and the right text shows the fan count.
     */
    private void refreshCollapsedHead(boolean isCollapsed) {
        this.isCollapsed = isCollapsed;
        mToolbar.setTitleVisibility(isCollapsed ? View.VISIBLE : View.GONE);
        mHeadLocationLayout.setClickable(!isCollapsed);
        if(mBar != null){
            // The header focus button and the collapsed toolbar share this one string, so the two
            // stay the same.
            int state = FocusBtn.getState(mBar.isFollowed(), false);
            int stringRes = FocusBtn.getStringRes(state);
            mHeadFocusBtn.setText(stringRes);
            if(mBar.isFollowed()){
                DrawableCenterTextView.cleanDrawable(mToolbar.getRightTextView());
                DrawableCenterTextView.cleanDrawable(mHeadFocusBtn);
            }else {
                DrawableCenterTextView.setDrawableLeft(getContext(), mToolbar.getRightTextView(), R.mipmap.ic_follow_follow_c);
                DrawableCenterTextView.setDrawableLeft(getContext(), mHeadFocusBtn, R.mipmap.ic_follow_follow_c);
            }
            if(isCollapsed){//使用默认字符
                mToolbar.setRightText(stringRes);
            }else {
                mToolbar.setRightText(getString(R.string.barFansCount, UtilsSunbar.getAmountString(mBar.getFans())));
                // This replaces the follow icon set above with the fans icon, so an expanded
                // toolbar shows a fan count with a fans icon.
                DrawableCenterTextView.setDrawableLeft(getContext(), mToolbar.getRightTextView(), R.mipmap.ic_bar_scene__fans_c);
            }
        }
    }

    /**
     * mBlogPage is recorded on success, so a load-more that failed asks for the same page again. A
     * first page replaces the list, later pages append, and isLast tells the adapter to stop
     * loading more.
     */
    private void requestBlogData(final boolean isCache, final int page) {
        APIRequest.getBarBlogs(isCache, mBarId, page, PAGE_SIZE, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                BarBlogWrapper barBlogWrapper = (BarBlogWrapper) body.getPayload();
                if(barBlogWrapper != null && barBlogWrapper.getBlogPage() != null && barBlogWrapper.getBlogPage().getContent() != null){
                    PageData<BlogWrapper2> blogPage = barBlogWrapper.getBlogPage();
                    List<BlogWrapper2> data = blogPage.getContent();

                    // The sign-in count comes with every blog page and is rendered as HTML from a
                    // string resource.
                    mSignCountText.setText(Html.fromHtml(getString(R.string.signCount, barBlogWrapper.getSignCount())));

                    if(data != null){
                        mBlogPage = page;
                        if(blogPage.isFirst()){
                            mAdapter.setData(data, blogPage.isLast());
                        }else {
                            mAdapter.appendData(data, blogPage.isLast());
                        }
                    }
                }
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                // Only the network pass stops the spinner, so the icon forced on in onCreate stays
                // up through the cache pass. A load-more that failed may be asked again once its
                // row is shown again.
                if(!isCache){
                    mRefreshLayout.setRefreshing(false);
                }
                mAdapter.setLoadingMore(false);
            }
        });
    }

    /**
     * Unlike requestBlogData, the page is recorded when the request is sent, not when its reply
     * arrives.
     */
    private void requestSingerList(boolean isCache, final int page){
        mSingerPage = page;
        APIRequest.getBarSinger(isCache, mBarId, true, page, PAGE_SIZE, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                PageData<UserInfo> pageData = ((PageData<UserInfo>) body.getPayload());
                if(pageData != null && pageData.getContent() != null){
                    if(pageData.isFirst()){
                        // The whole star section hides when the first page is empty.
                        mStarLayout.setVisibility(pageData.isNullData() ? View.GONE : View.VISIBLE);
                        mSingerAdapter.setNewData(pageData.getContent());
                        // Load-more is opened again after replacing the data, so a refresh can
                        // page forward again after an earlier last page.
                        mSingerAdapter.openLoadMore(PAGE_SIZE);//设置加载更多
                    }else {
                        mSingerAdapter.addData(pageData.getContent());
                    }
                    if(pageData.isLast()){
                        // Tells the adapter there are no more pages, so it stops asking for more.
                        mSingerAdapter.loadComplete();
                    }
                }
            }
        });
    }

    private void requestArrivalList(boolean isCache, final int page) {
        mArrivalPage = page;
        // The header previews at most the first eight arrivals, with no filter given.
        APIRequest.getBarArrival(isCache, mBarId, null, 1, 8, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                PageData<UserInfo> pageData = ((PageData<UserInfo>) body.getPayload());
                if(pageData != null && pageData.getContent() != null){
                    if(pageData.isFirst()){
                        mArrivalLayout.setVisibility(pageData.isNullData() ? View.GONE : View.VISIBLE);
                        mArrivalAdapter.setNewData(pageData.getContent());
                        //加载更多默认不需要处理
                    }else {
                        mArrivalAdapter.addData(pageData.getContent());
                    }
                    // The count shows the server's total across all pages, not just the eight
                    // shown; for example, 8 avatars next to a count of 35.
                    mArrivalCountText.setText(getString(R.string.arrivalBarCount, pageData.getTotalElements()));
                    if(pageData.isLast()){
                        mArrivalAdapter.loadComplete();
                    }
                }
            }
        });
    }

    /**
     * Toggles the follow state against the current mBar and does nothing but show a toast when bar
     * info has not loaded.
     */
    private void followClick() {
        if(mBar == null){
            UtilsSunbar.toastShow(R.string.dataError);
            return;
        }
        // The target state is taken once, before the request, so the success callback applies the
        // same value it sent.
        final boolean follow = !mBar.isFollowed();
        DialogLoading.showDialog(getContext());
        APIRequest.changeBarFollowState(mBarId, follow, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                mBar.setFollowed(follow);
                // Updates the fan count locally instead of fetching it again; for example, 99 fans
                // and a new follow give 100, and unfollowing then gives 99.
                mBar.setFans(mBar.getFans() + (follow ? 1 : -1));
                refreshCollapsedHead(isCollapsed);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.barPage_pubBlog://添加日志
                // The publish screen gets mBar as it is, with no null check here.
                PubActivity.start(getContext(), mBar, PubActivity.MODE_PUB_BAR);
                break;
            case R.id.barPage_head_focusBtn://关注
                followClick();
                break;
            case R.id.barPage_head_location_layout://地点
                BarLocationActivity.start(getContext(), mBar);
                break;
            case R.id.barPage_list_head_groupChat_layout: //群聊
                if(mBar == null){
                    UtilsSunbar.toastShow(R.string.dataError);
                    break;
                }
                // Joins the bar's group before opening the group chat, and titles the chat with
                // the name that fillData set.
                HyphenateHelper.getInstance().joinGroup(mBar.getGroupId());
                ChatActivity.start(getContext(), EaseConstant.CHATTYPE_GROUP, mBar.getGroupId(), mGroupChatName.getText().toString());
                break;
            case R.id.barPage_list_head_arrival_layout: //到店
                BarArriveActivity.start(getContext(), mBarId);
                break;
            // The toolbar's right text does the same thing it shows: when collapsed it toggles
            // follow, and when expanded it opens the bar's fans list.
            case R.id.toolbar_right_tv:
                if(isCollapsed){
                    followClick();
                }else {
                    BarUserActivity.start(getContext(), mBarId, BarUserActivity.MODE_BAR_FANS);
                }
                break;
        }
    }

    @Override
    protected void registerEvent() {
        addRxBusEvent(BlogEvent.class, new Action1<BlogEvent>() {
            @Override
            public void call(BlogEvent blogEvent) {
                // Publishing or deleting a blog reloads page 1 of all three lists from the
                // network, and a bar refresh fetches only the bar info again.
                switch (blogEvent.getOpera()){
                    case BlogEvent.OPERA_PUB:
                        loadListData(false, 1);
                        break;
                    case BlogEvent.OPERA_DELETE:
                        LogUtils.d(TAG, "call: BlogEvent.OPERA_DELETE");
                        loadListData(false, 1);
                        break;
                    case BlogEvent.OPERA_REFRESH_BAR:
                        getBarInfo(false, mBarId);
                        break;
                }
            }
        });
    }
}
