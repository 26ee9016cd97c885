/*
 * Feeds a RecyclerView with a list of BlogWrapper2 posts framed by optional extra rows: one header
 * row, the post rows, then either a load-more row (when more can load and posts exist) or an
 * empty-view row (when enabled and there are no posts), and finally one footer row. getItemCount
 * and getItemViewType derive these positions from the same counts, and onBindViewHolder maps a row
 * back to a list index by subtracting the header count. Post rows store that index as the tag of
 * their clickable views, and the adapter itself is their click listener, so onClick reads the tag
 * back to find the post. Paging runs through isLoadingMore: binding the load row requests a page
 * and sets the flag, and appendData or setLoadingMore(false) clears it.
 */
package com.miterix.sunbar.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyphenate.easeui.EaseConstant;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.widget.DrawableCenterTextView;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.CommUserListActivity;
import com.miterix.sunbar.activity.HomePageActivity;
import com.miterix.sunbar.activity.PhotoViewActivity;
import com.miterix.sunbar.activity.chat.ChatActivity;
import com.miterix.sunbar.activity.pub.BlogDetailActivity;
import com.miterix.sunbar.activity.wallet.WalletDetailActivity;
import com.miterix.sunbar.bean.blog.BlogWrapper2;
import com.miterix.sunbar.business.FriendStateHelper;
import com.miterix.sunbar.business.PayHelper;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.MyStatusBarUtils;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.widget.FocusBtn;
import com.miterix.sunbar.widget.NineGridImg;

import java.util.List;

/**
 * One adapter instance is the click listener for every post row, and onClick tells the views apart
 * by id.
 */
public class FriendsStateAdapter extends RecyclerView.Adapter<FriendsStateAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "FriendsStateAdapter";
    /**
     * 推荐页
     */
    public static final int TYPE_RECOMMEND = 1;
    /**
     * 个人博客历史
     */
    public static final int TYPE_HOME_PAGE = 2;
    /**
     * 酒吧博客
     */
    public static final int TYPE_BAR_PAGE = 3;
    /**
     * 博客评论区
     */
    public static final int TYPE_BLOG_DETAIL = 4;
    /**
     * 最新关注页
     */
    public static final int TYPE_FOCUS = 5;
    /**
     * Used to inflate rows and start screens; showKeyboard casts it to Activity, so hiding the
     * keyboard needs an Activity here.
     */
    private Context mContext;
    /**
     * 不同的父布局
     * 需要对应屏蔽特定的功能
     */
    private int mParentType;

    /**
     * 视图类型
     * 正常动态条目类型
     */
    public static final int VIEW_TYPE_ITEM = 6;
    /**
     * 顶部条目
     */
    public static final int VIEW_TYPE_HEAD = 7;
    /**
     * 底部条目
     */
    public static final int VIEW_TYPE_FOOT = 8;
    /**
     * 加载更多条目
     */
    public static final int VIEW_TYPE_LOAD = 9;
    /**
     * 空白视图条目
     */
    public static final int VIEW_TYPE_NULL_DATA = 10;

    /**
     * 加载数据
     */
    private List<BlogWrapper2> mList;
    private BlogWrapper2 mContentBean;
    /**
     * 是否可以加载更多
     */
    private boolean isCanLoadMore = false;
    /**
     * 是否处于加载更多中
     */
    private boolean isLoadingMore = false;
    private final LayoutInflater mLayoutInflater;

    /**
     * Created on the first addHeadLayout call; the whole container is one row, and it counts only
     * while it has children.
     */
    private LinearLayout mHeadLayout;
    private LinearLayout mFootLayout;
    /**
     * 空数据视图
     */
    private View mNullDataView;
    /**
     * Asked for the next page from onBindViewHolder when the load-more row is bound, and never
     * while isLoadingMore is true.
     */
    private RequestLoadMoreListener mLoadMoreListener;
    private Handler mHandler;
    private PopupWindow mEditPopWindow;
    private EditText mEditText;
    private boolean isReply;
    /**
     * Taken from the context once in the constructor and used by showKeyboard.
     */
    private InputMethodManager imm;
    /**
     * Adds the empty-view row only while the list is empty, and that row shows whatever view
     * setEmptyView built last.
     */
    private boolean isShowEmptyView;

    /**
     * Leaves mList null, which getDataSize and getItem treat as an empty list; appendData calls
     * addAll on mList, so a list has to be set before appending.
     */
    public FriendsStateAdapter(Context context, int parentType) {
        this.mContext = context;
        mParentType = parentType;
        mLayoutInflater = LayoutInflater.from(context);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Keeps the given list itself, so removeItem and appendData change the caller's list.
     */
    public FriendsStateAdapter(Context context, int parentType, List<BlogWrapper2> data) {
        this(context, parentType);
        mList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LogUtils.v(TAG, "onCreateViewHolder: " + viewType);
        View view;
        ViewHolder holder;
        if (viewType == VIEW_TYPE_LOAD) {
            view = mLayoutInflater.inflate(R.layout.list_item_load_more, parent, false);
            holder = new ViewHolder(view, viewType);
        } else if (viewType == VIEW_TYPE_HEAD) {
            // A view can have only one parent, so the one header container can back only one row;
            // this matches getHeadItemCount, which never returns more than 1.
            holder = new ViewHolder(mHeadLayout, viewType);
        } else if (viewType == VIEW_TYPE_FOOT) {
            holder = new ViewHolder(mFootLayout, viewType);
        } else if (viewType == VIEW_TYPE_NULL_DATA) {
            holder = new ViewHolder(mNullDataView, viewType);
        } else {
            view = mLayoutInflater.inflate(R.layout.list_item_friend_state, parent, false);
            holder = new ViewHolder(view, viewType);
            holder.mUserIcon.setOnClickListener(this);
            holder.mHeadView.setOnClickListener(this);
            holder.mAddrText.setOnClickListener(this);
            holder.mLikeText.setOnClickListener(this);
            holder.mFocusBtn.setOnClickListener(this);
            holder.mTextContent.setOnClickListener(this);

            //九宫格图片
            holder.mNineGridView.setAdapter(new NineGridImageViewAdapter<String>() {
                @Override
                public void onDisplayImage(Context context, ImageView imageView, String s) {
                    ImgLoader.displayCrop(context, s, imageView);
                }

                @Override
                public void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {
                    super.onItemImageClick(context, imageView, index, list);
                    PhotoViewActivity.start(context, list, index);
                }
            });
            //喜欢人九宫头像
            holder.mLikeNineImg.setAdapter(new NineGridImageViewAdapter<String>() {
                @Override
                public void onDisplayImage(Context context, ImageView imageView, String s) {
                    ImgLoader.displayCrop(context, s, imageView);
                }
            });
            holder.mLikeLayout.setOnClickListener(this);
            holder.mMoreBtn.setOnClickListener(this);
            holder.mChatView.setOnClickListener(this);
            holder.mMoneyView.setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        LogUtils.v(TAG, "onBindViewHolder: " + position);
        if (holder.getItemViewType() == VIEW_TYPE_LOAD) {
            LogUtils.d(TAG, "onBindViewHolder: VIEW_TYPE_LOAD " + position);
            // Asks for a page at most once per loading cycle. isLoadingMore is set before the call
            // and stays true until appendData or setLoadingMore(false) clears it, so rebinding the
            // row while scrolling sends no extra request.
            if (isCanLoadMore() && mLoadMoreListener != null && !isLoadingMore) {
                isLoadingMore = true;
                mLoadMoreListener.onLoadMoreRequested();
            }
            // The row stays visible only while a request is out; with no listener, or nothing more
            // to load, it collapses to GONE.
            holder.itemView.setVisibility(isLoadingMore ? View.VISIBLE : View.GONE);
        } else if (holder.getItemViewType() == VIEW_TYPE_HEAD) {
            LogUtils.d(TAG, "onBindViewHolder: VIEW_TYPE_HEAD " + position);
        } else if (holder.getItemViewType() == VIEW_TYPE_FOOT) {
            LogUtils.d(TAG, "onBindViewHolder: VIEW_TYPE_FOOT " + position);
        } else if (holder.getItemViewType() == VIEW_TYPE_NULL_DATA) {
            LogUtils.d(TAG, "onBindViewHolder: VIEW_TYPE_NULL_DATA" + position);
        } else {
            // Example: with a header row, adapter position 1 is list index 0; without one, both
            // are 0.
            int dataPosition = position - getHeadItemCount();
            final BlogWrapper2 bean = getItem(dataPosition);
            // getItem returns null for an index outside the list, and then nothing is bound.
            if (bean != null) {
                //用户基本信息
                FriendStateHelper.initHeadView(holder, dataPosition, bean);
                //地理位置信息
                FriendStateHelper.setLocData(holder.mAddrText, dataPosition, bean);
                //动态内容
                holder.mTextContent.setText(bean.getContent());
                holder.mTextContent.setVisibility(TextUtils.isEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);
                // onClick uses the data index in this tag to find the post for this view.
                holder.mTextContent.setTag(dataPosition);
                //喜欢
                FriendStateHelper.setLikeImg(holder.mLikeText, bean.isLiked());
                holder.mLikeText.setTag(dataPosition);
                //填充图片文字等
                FriendStateHelper.fillContent(holder, mHandler, bean);
                //喜欢人列表
                holder.mLikeLayout.setTag(dataPosition);
                holder.mLikeLayout.setVisibility(View.VISIBLE);
                // The count shown is the size of getLikeUsers().getContent() for the post, and the
                // like row is set visible on every bind.
                holder.mLikeCountTv.setText(mContext.getString(R.string.likeCountText, bean.getLikeUsers().getContent().size()));
                FriendStateHelper.setUpLikeList(holder.mLikeNineImg, bean, dataPosition);
                //更多
                holder.mMoreBtn.setTag(dataPosition);
                FriendStateHelper.setChatAndMoneyView(holder, bean, dataPosition);
                // handleType runs after every other setting of the row and receives the page type
                // this adapter was built for.
                FriendStateHelper.handleType(holder, mParentType, bean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int position = -1;
        LogUtils.d(TAG, "onClick: " + v.toString());
        BlogWrapper2 item = null;
        if (v.getTag() instanceof Integer) {
            position = v.getTag() == null ? -1 : (int) v.getTag();
            item = getItem(position);
        }
        if (item != null)
            switch (v.getId()) {
                case R.id.fs_layout_head:
                case R.id.fs_content_text:
                    BlogDetailActivity.start(mContext, item.getId());
                    break;
                case R.id.fs_userIcon:
                    HomePageActivity.start(mContext, item.getUser().getId());
                    break;
                case R.id.fs_focus:
                    FriendStateHelper.FocusClick(this, mContext, item, v);
                    break;
                case R.id.fs_addrText:
                    FriendStateHelper.locClick(mContext, item);
                    break;
                case R.id.fs_layout_likeList:
                    CommUserListActivity.start(mContext, CommUserListActivity.MODE_SB_LIKE, item.getUser().getId(), item.getId());
                    break;
                case R.id.fs_like:
                    FriendStateHelper.likeClick(mContext, this, (ImageView) v, item);
                    break;
                case R.id.fs_more:
                    FriendStateHelper.showMoreWindow(mContext, item, position, this);
                    break;
                case R.id.fs_ChatView:
                    LogUtils.d(TAG, "onClick: " + item);
                    ChatActivity.start(mContext, EaseConstant.CHATTYPE_SINGLE, item.getUser(), item);
                    break;
                case R.id.fs_moneyView:
                    // On the current user's own post this opens the reward detail for that blog;
                    // on anyone else's it starts a reward payment with the poster's icon url and
                    // the blog id.
                    if (Config.isMe(item.getUser().getId()))
                        WalletDetailActivity.start(mContext, WalletDetailActivity.MODE_REWARD_DETAIL, item.getBlog().getId());
                    else
                        PayHelper.callReward(mContext, item.getUserIconUrl(), item.getBlog().getId());
                    break;
            }
    }

    @Override
    public int getItemCount() {
        // Example: a header with views, 10 posts, more to load and no footer give 1 + 10 + 1 + 0 +
        // 0 = 12. With an empty list the load row is never counted, and the empty row counts only
        // when isShowEmptyView is on.
        int loadCount = (isCanLoadMore && getDataSize() > 0) ? 1 : 0;
        int emptyViewCount = (isShowEmptyView && getDataSize() == 0) ? 1 : 0;
        return getHeadItemCount() + getDataSize() + loadCount + emptyViewCount + getFootItemCount();
    }

    public int getDataSize() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        LogUtils.v(TAG, "getItemViewType: " + position);
        int viewType = VIEW_TYPE_ITEM;
        // Counted as in getItemCount: the load-more row only follows data.
        int loadCount = (isCanLoadMore && getDataSize() > 0) ? 1 : 0;
        int emptyViewCount = (isShowEmptyView && getDataSize() == 0) ? 1 : 0;
        if (position < getHeadItemCount()) {
            viewType = VIEW_TYPE_HEAD;
        } else if (position < getItemCount() - getFootItemCount() - loadCount - emptyViewCount) {
            viewType = VIEW_TYPE_ITEM;
        } else {
            int currentPos = position - (getItemCount() - getFootItemCount() - loadCount - emptyViewCount);
            if (currentPos == 0 && emptyViewCount == 1) {
                viewType = VIEW_TYPE_NULL_DATA;
            } else {
                if (isCanLoadMore && ((currentPos == 0 && getDataSize() != 0) || (currentPos == 1 && emptyViewCount == 1))) {
                    viewType = VIEW_TYPE_LOAD;
                } else {
                    viewType = VIEW_TYPE_FOOT;
                }
            }
        }
        return viewType;
    }

    public int getHeadItemCount() {
        // However many views were added, the header takes one row, since all of them sit in one
        // container.
        return mHeadLayout == null || mHeadLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFootItemCount() {
        return mFootLayout == null || mFootLayout.getChildCount() == 0 ? 0 : 1;
    }

    public BlogWrapper2 getItem(int position) {
        // Returns null for a negative index, a null list or an index past the end, so callers can
        // skip bad positions by checking for null.
        return position >= 0 && mList != null && mList.size() > position ? mList.get(position) : null;
    }

    /**
     * Removes the post from the list only and does not notify the RecyclerView, so the caller has
     * to notify afterwards.
     */
    public void removeItem(int position) {
        if (getItem(position) != null)
            this.mList.remove(position);
    }

    /**
     * Replaces the list reference and turns the load row off when isLast is true; isLoadingMore is
     * left as it was.
     */
    public void setData(List<BlogWrapper2> data, boolean isLast) {
        isCanLoadMore = !isLast;
        mList = data;
        notifyDataSetChanged();
    }

    /**
     * Ends the current loading cycle by clearing isLoadingMore, so the next bind of the load row
     * can ask for another page; isLast set to true stops paging.
     */
    public void appendData(List<BlogWrapper2> data, boolean isLast) {
        isCanLoadMore = !isLast;
        isLoadingMore = false;
        this.mList.addAll(data);
        notifyDataSetChanged();
    }


    private boolean isCanLoadMore() {
        return isCanLoadMore;
    }

    /**
     * Sets the flag without notifying, so the row count changes only at the next notify.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        isCanLoadMore = canLoadMore;
    }

    /**
     * Passing false lets the next bind of the load-more row request a page again.
     */
    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    public void setLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void showKeyboard(boolean show) {
        // toggleSoftInput flips the keyboard state, so a show request while the keyboard is
        // already up hides it. Hiding uses the window of the screen (the adapters are built with
        // their screen as context), since no edit text is set here.
        if (show)
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        else
            imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);//强制隐藏键盘,0，隐藏键盘
    }

    /**
     * Passed on to FriendStateHelper.fillContent on each post bind.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 顶部多布局添加
     */
    public void addHeadLayout(View view) {
        // Created lazily with RecyclerView layout params because the container itself becomes the
        // header row's item view. No orientation is set, so it uses LinearLayout's default
        // horizontal orientation.
        if (mHeadLayout == null) {
            mHeadLayout = new LinearLayout(mContext);
            mHeadLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeadLayout.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A full notify is used because the first added view changes the header count from 0 to 1
        // and shifts every position.
        notifyDataSetChanged();
    }

    /**
     * 顶部view 移除
     *
     * @param view 指定的view
     */
    public void removeHeadLayout(View view) {
        if (mHeadLayout != null) {
            mHeadLayout.removeView(view);
            // The empty container stays (a recycled header row still holds it) and counts as no
            // header row until addHeadLayout puts a view into it again.
            notifyDataSetChanged();
        }
    }

    /**
     * 底部多布局添加
     */
    public void addFootLayout(View view) {
        // Built the same way as the header container, and likewise becomes the footer row's item
        // view.
        if (mFootLayout == null) {
            mFootLayout = new LinearLayout(mContext);
            mFootLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mFootLayout.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The first footer view adds a row at the end, so the count changes.
        notifyDataSetChanged();
    }


    /**
     * 底部view 移除
     */
    public void removeFooterView(View footer) {
        if (mFootLayout != null) {
            mFootLayout.removeView(footer);
            // Same as the header: the empty container stays and no longer counts as a row.
            notifyDataSetChanged();
        }
    }

    /**
     * 设置空视图数据
     */
    public void setEmptyView(@DrawableRes int resId, int topPadding, String tip) {
        // Each call builds a new vertical container and replaces the previous one; the top padding
        // is given in dp.
        mNullDataView = new LinearLayout(mContext);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout) mNullDataView).setOrientation(LinearLayout.VERTICAL);
        mNullDataView.setLayoutParams(params);
        mNullDataView.setPadding(0, CommonUtils.dp2px(mContext, topPadding), 0, 0);
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(resId);
        ((LinearLayout) mNullDataView).addView(imageView);
        //添加文字视图
        if (!TextUtils.isEmpty(tip)) {
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewParams.gravity = Gravity.CENTER_HORIZONTAL;
            TextView textView = new TextView(mContext);
            textView.setText(tip);
            viewParams.setMargins(0, CommonUtils.dp2px(mContext, 10), 0, 0);
            ((LinearLayout) mNullDataView).addView(textView, viewParams);
        }
    }

    public View getEmptyView() {
        return mNullDataView;
    }

    public void setShowEmptyView(boolean showEmptyView) {
        // Notifies because the flag adds or removes the empty row while the list is empty.
        isShowEmptyView = showEmptyView;
        notifyDataSetChanged();
    }

    //底部和导航栏等高view
    public void addFootSpace(boolean useNavBarHeight) {
        View footView = new View(mContext);
        // The spacer is as tall as the navigation bar, or 16dp otherwise; a plain View has no
        // content, so its minimum height sets its size.
        int param = useNavBarHeight ? MyStatusBarUtils.getNavigationBarHeight() : UtilsSunbar.dp2px(16);
        footView.setMinimumHeight(param);
        addFootLayout(footView);
    }

    public List<BlogWrapper2> getData() {
        return mList;
    }

    public interface RequestLoadMoreListener {
        /**
         * Each request leaves isLoadingMore true, and only appendData or setLoadingMore(false)
         * clears it; until one of them runs, the load row asks for nothing more.
         */
        void onLoadMoreRequested();
    }

    /**
     * Holds the views of one row. The annotated fields are bound only for post rows and stay null
     * in header, footer, empty and load rows, which is why onCreateViewHolder touches them only in
     * its post branch.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // <editor-fold desc="View Variables">
        public View mItemView;
        // 头部布局
        @Bind(R.id.fs_layout_head)
        public RelativeLayout mHeadView;
        @Bind(R.id.fs_userIcon)
        public ImageView mUserIcon;
        @Bind(R.id.fs_userName)
        public TextView mUserName;
        @Bind(R.id.fs_publishTime)
        public TextView mPublishTime;
        @Bind(R.id.fs_focus)
        public FocusBtn mFocusBtn;

        // 内容布局
        @Bind(R.id.fs_nineGirdImg)
        public NineGridImg mNineGridView;
        @Bind(R.id.fs_addrText)
        TextView mAddrText;
        @Bind(R.id.fs_content_text)
        public TextView mTextContent;

        // 底部布局
        @Bind(R.id.fs_like)
        ImageView mLikeText;
        @Bind(R.id.fs_layout_likeList)
        RelativeLayout mLikeLayout;
        @Bind(R.id.fs_likePersonNineImg)
        NineGridImg<String> mLikeNineImg;
        @Bind(R.id.fs_likeCountText)
        TextView mLikeCountTv;
        @Bind(R.id.fs_more)
        public ImageView mMoreBtn;
        @Bind(R.id.fs_ChatView)
        public DrawableCenterTextView mChatView;
        @Bind(R.id.fs_moneyView)
        public DrawableCenterTextView mMoneyView;
        @Bind(R.id.fs_chatAndMoney_line)
        public View mChatMoneyLine;
        // </editor-fold>

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            mItemView = itemView;
            // Binding runs through the ViewBinder class for this holder, whose required lookups
            // need the post row's ids, so container rows are skipped.
            if (viewType == VIEW_TYPE_ITEM) {
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
