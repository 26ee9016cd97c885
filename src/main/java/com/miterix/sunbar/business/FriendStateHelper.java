/*
 * Static helpers that bind one BlogWrapper2 post into a FriendsStateAdapter.ViewHolder and handle
 * taps on that post. The binding methods fill the holder's views with location, header, photos,
 * like avatars, the chat and money row, and per-screen rules, and they tag many views with the
 * adapter position. Most request paths show a loading dialog and call APIRequest. On success they
 * change the bean or the adapter's list, then call notifyDataSetChanged. The follow flow relies on
 * a keyed view tag, adapter_item_dismiss_time, that both initHeadView and FocusClick write. The
 * report and delete flows are chained dialogs that start from showMoreWindow.
 */
package com.miterix.sunbar.business;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.rxbus.RxBus;

import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.PageData;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.DateFormatUtils;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.MyApplication;
import com.miterix.sunbar.R;
import com.miterix.sunbar.adapter.FriendsStateAdapter;
import com.miterix.sunbar.bean.TipOff;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.bean.blog.BlogWrapper2;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.event.BlogEvent;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.widget.FocusBtn;
import com.miterix.sunbar.widget.NineGridImg;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class FriendStateHelper {

    private static final String TAG = "FriendStateHelper";

    /**
     * Visibility depends only on a non-empty address, while the text joins city and address with
     * no separator. For example, a post with city set and an empty address gets the city as its
     * text but stays GONE.
     */
    public static void setLocData(TextView addrTv, int position, BlogWrapper2 bean) {
        boolean isHaveLoc = bean.getLocation() != null && !TextUtils.isEmpty(bean.getLocation().getAddress());
        String addr = "";
        if (bean.getLocation() != null) {
            addr += TextUtils.isEmpty(bean.getLocation().getCity()) ? "" : bean.getLocation().getCity();
            addr += TextUtils.isEmpty(bean.getLocation().getAddress()) ? "" : bean.getLocation().getAddress();
        }
        addrTv.setText(addr);
        addrTv.setTag(position);
        addrTv.setVisibility(isHaveLoc ? View.VISIBLE : View.GONE);
    }

    public static void locClick(Context context, BlogWrapper2 bean) {
        LogUtils.d(TAG, "locClick: " + bean);
        if (bean != null && bean.getLocation() != null
                && bean.getLocation().getLatitude() != 0
                && bean.getLocation().getLongitude() == 0) {
        }
    }

    /**
     * Reads the nickname through bean.getUser() with no null check, so every bound post must carry
     * a user.
     */
    public static void initHeadView(final FriendsStateAdapter.ViewHolder holder, int position, BlogWrapper2 bean) {

        holder.mHeadView.setTag(position);
        holder.mHeadView.setVisibility(View.VISIBLE);

        //头像
        holder.mUserIcon.setTag(position);
        ImgLoader.displayImg(bean.getUserIconUrl(), holder.mUserIcon);

        //昵称
        holder.mUserName.setText(bean.getUser().getNickName());

        //发布时间
        holder.mPublishTime.setText(DateFormatUtils.getFriendStateTime(MyApplication.getContext(), bean.getCreateTime()));

        //关注
        holder.mFocusBtn.setTag(R.id.adapter_item_dismiss_time, 0L);
        // The keyed tag reset to 0L just above makes a pending FocusClick Runnable skip hiding
        // this view once it is rebound. Because that Runnable unboxes the keyed tag as a long, a
        // view must pass through here, or get FocusClick's timestamp, before the Runnable reads
        // it. The keyless position tag set here is stored apart from the keyed one.
        holder.mFocusBtn.setTag(position);
    }

    public static void fillContent(final FriendsStateAdapter.ViewHolder holder, Handler handler, final BlogWrapper2 bean) {

        List<String> list = new ArrayList<>();

        if (bean.getPhotos() != null) {
            for (String s : bean.getPhotos()) {
                // The size check runs before each add, so the loop stops at seven paths. With ten
                // photos, the eighth pass sees size 7 and breaks.
                if (list.size() > 6) {
                    break;
                }
                list.add(s);
            }
        }

        // The grid is made visible even when the list is empty, for example when getPhotos()
        // returns null.
        holder.mNineGridView.setImagesData(list);
        holder.mNineGridView.setVisibility(View.VISIBLE);
    }

    public static void likeClick(Context context, final FriendsStateAdapter adapter, final ImageView likeBtn, final BlogWrapper2 bean) {
        DialogLoading.showDialog(context);

        // The new state is the inverse of the bean's flag and is fixed before the request, so the
        // callback applies the same value to the icon and the bean.
        final boolean isLike = !bean.isLiked();
        APIRequest.changeLikeBlogState(bean.getId(), isLike, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                // Nothing changes locally until the server confirms. Then the icon and flag are
                // updated and the like list is fetched again.
                setLikeImg(likeBtn, isLike);
                bean.setLiked(isLike);
                refreshLikeList(bean.getId(), adapter, bean);
            }
        });
    }

    public static void refreshLikeList(String blogId, final FriendsStateAdapter adapter, final BlogWrapper2 bean) {
        APIRequest.getBlogLikeList(blogId, 1, 4, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                // The payload is cast unchecked to PageData<UserInfo>.
                List<UserInfo> list = ((PageData<UserInfo>) body.getPayload()).getContent();
                List<UserInfo> data = bean.getLikeUsers().getContent();
                // The bean's existing list is cleared and refilled in place, so getLikeUsers() and
                // its content must already be non-null. A null server list leaves the list empty.
                data.clear();
                if (list != null) {
                    LogUtils.d(TAG, "onStandardSucceed: " + list.size());
                    data.addAll(list);
                }
                // The whole adapter is refreshed because only the bean, not its row position, is
                // known here.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Maps each liking user to that user's icon URL in list order; with no likers the grid gets an
     * empty list.
     */
    public static void setUpLikeList(NineGridImg nineGridImg, BlogWrapper2 bean, int position) {
        List<String> data = new ArrayList<>();
        for (UserInfo userInfo : bean.getLikeUsers().getContent()) {
            data.add(userInfo.getIconUrl());
        }
        nineGridImg.setImagesData(data);
        nineGridImg.setTag(position);
    }

    /**
     * Application context, used for string lookups where no caller context is passed in.
     */
    public static Context getContext() {
        return MyApplication.getContext();
    }

    public static void FocusClick(final FriendsStateAdapter adapter, final Context context, final BlogWrapper2 bean, final View view) {
        LogUtils.d(TAG, "FocusClick: " + bean.toString());
        DialogLoading.showDialog(context);
        APIRequest.follow(bean.getUser().getId(), new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                ((FocusBtn) view).setState(true, bean.getUser().isBeFollowed());
                // A non-zero timestamp marks the hide as pending. initHeadView resets this tag to
                // 0 when the view is rebound, so a recycled view showing another post is not
                // hidden.
                view.setTag(R.id.adapter_item_dismiss_time, System.currentTimeMillis());
                // Both the hide and the list-wide update run only after the 3000 ms delay, not at
                // the moment the request succeeds.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Unboxing requires the tag to be a Long, which the 0L from initHeadView
                        // or the timestamp above provides.
                        if ((long) view.getTag(R.id.adapter_item_dismiss_time) != 0) {
                            view.setVisibility(View.GONE);
                        }
                        // This runs even when the hide was skipped, so every loaded post by this
                        // author is still marked followed.
                        upDateFocusState(adapter, bean.getUser().getId(), true);
                    }
                }, 3000);
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
            }
        });
    }

    /**
     * Matches by user id across the adapter's whole list because one author can appear on several
     * posts. Posts without a user are skipped, and a null adapter or list makes this a no-op.
     */
    public static void upDateFocusState(FriendsStateAdapter adapter, String userId, boolean isFollow) {
        if (adapter != null && adapter.getData() != null) {
            List<BlogWrapper2> list = adapter.getData();
            for (BlogWrapper2 wrapper : list) {
                if (wrapper.getUser() != null && TextUtils.equals(wrapper.getUser().getId(), userId)) {
                    wrapper.getUser().setFollowed(isFollow);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public static void showMoreWindow(final Context context, final BlogWrapper2 bean, final int position, final FriendsStateAdapter adapter) {
        LogUtils.d(TAG, "showMoreWindow: " + bean.toString());
        // The dialog has one item: delete for the signed-in user's own post, report for anyone
        // else's.
        new AlertDialog.Builder(context).setItems(new String[]{context.getString(Config.isMe(bean.getUser().getId()) ? R.string.delete : R.string.reportBlogContent)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen label text is read back and compared with the two resource strings to
                // pick the flow.
                String choice = ((AlertDialog) dialog).getListView().getAdapter().getItem(which).toString();
                if (TextUtils.equals(choice, context.getString(R.string.reportBlogContent))) {
                    reportType(context, bean, position, adapter);

                } else if (TextUtils.equals(choice, context.getString(R.string.delete))) {
                    deleteItem(context, bean, position, adapter);
                }
            }
        }).show();
    }

    public static void reportType(final Context context, final BlogWrapper2 bean, final int position, final FriendsStateAdapter adapter) {
        new AlertDialog.Builder(context).setItems(R.array.report_type, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The visible label of the chosen R.array.report_type entry is sent as the report
                // type, so editing that array's text changes what the server receives.
                String type = ((AlertDialog) dialog).getListView().getAdapter().getItem(which).toString();
                LogUtils.d(TAG, "onClick: " + type);
                reportBlog(context, bean, type, position, adapter);
            }
        }).show();
    }

    public static void reportBlog(Context context, BlogWrapper2 wrapper, String reportType, final int position, final FriendsStateAdapter adapter) {
        // The TipOff is built from the whole wrapper plus that label.
        TipOff tipOff = new TipOff(wrapper, reportType);
        DialogLoading.showDialog(context);
        APIRequest.tipOff(tipOff, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                UtilsSunbar.toastShow(R.string.tksForReport);
                // Removes the row at the position captured when the menu opened, then refreshes
                // the whole list.
                adapter.removeItem(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
            }
        });
    }

    public static void deleteItem(final Context context, final BlogWrapper2 bean, final int position, final FriendsStateAdapter adapter) {
        // Nothing is sent until the user confirms. The negative button has no listener, so the
        // dialog just closes.
        new AlertDialog.Builder(context).setMessage(R.string.confirmDeleteBlog).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogLoading.showDialog(context);
                APIRequest.deleteBlog(bean.getId(), new RetrofitCallback() {
                    @Override
                    public void onStandardSucceed(Call call, ResponseDto body) {
                        super.onStandardSucceed(call, body);
                        UtilsSunbar.toastShow(R.string.deleteSucceed);
                        // The delete event goes out on the shared RxBus before the local row is
                        // removed, so other subscribers can drop the same blog id.
                        RxBus.getDefault().post(new BlogEvent(bean.getId(), BlogEvent.OPERA_DELETE, true));
                        adapter.removeItem(position);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Picks one of two like drawables based on the like state; likeClick calls it only after the
     * server confirms.
     */
    public static void setLikeImg(ImageView view, boolean isLike) {
        view.setImageResource(isLike ? R.mipmap.ic_home_zambia_p : R.mipmap.ic_home_zambia_c);
    }

    public static void setChatAndMoneyView(final FriendsStateAdapter.ViewHolder holder, BlogWrapper2 bean, int position) {
        // Own posts show the received reward amount as a prefixed money string and hide chat and
        // its divider. Other users' posts show a send label and keep chat visible.
        boolean isMe = Config.isMe(bean.getUser().getId());

        if (isMe) {
            holder.mMoneyView.setDrawableLeft(R.mipmap.ic_home_profit);
            holder.mMoneyView.setText(getContext().getString(R.string.moneyReceive, UtilsSunbar.getMoneyStringWithPre(bean.getRewardAmount())));
        } else {
            holder.mMoneyView.setDrawableLeft(R.mipmap.ic_home_appreciate);
            holder.mMoneyView.setText(R.string.fs_sendMoney);
        }
        holder.mChatView.setVisibility(isMe ? View.GONE : View.VISIBLE);
        holder.mChatMoneyLine.setVisibility(isMe ? View.GONE : View.VISIBLE);
        holder.mChatView.setTag(position);
        holder.mMoneyView.setTag(position);
    }

    /**
     * Rules by parentType. TYPE_RECOMMEND hides the publish time. TYPE_HOME_PAGE never shows the
     * follow button and makes the user icon unclickable. TYPE_BLOG_DETAIL shows the full text with
     * up to 1000 lines and disables text and header clicks. All other types show up to 6 lines.
     */
    public static void handleType(final FriendsStateAdapter.ViewHolder holder, int parentType, BlogWrapper2 bean) {
        boolean isShowFocusBtn;

        holder.mPublishTime.setVisibility(parentType == FriendsStateAdapter.TYPE_RECOMMEND ? View.GONE : View.VISIBLE);
        // The button shows only for another user's post, outside TYPE_HOME_PAGE, and only while
        // that user is not followed. After upDateFocusState marks a user followed, the next bind
        // hides it.
        isShowFocusBtn = !Config.isMe(bean.getUser().getId())
                && parentType != FriendsStateAdapter.TYPE_HOME_PAGE
                && !bean.getUser().isFollowed();

        holder.mFocusBtn.setVisibility(isShowFocusBtn ? View.VISIBLE : View.GONE);
        if (isShowFocusBtn)
            holder.mFocusBtn.setState(bean.getUser().isFollowed(),
                    bean.getUser().isBeFollowed());

        holder.mTextContent.setMaxLines(parentType == FriendsStateAdapter.TYPE_BLOG_DETAIL ? 1000 : 6);
        holder.mTextContent.setClickable(parentType != FriendsStateAdapter.TYPE_BLOG_DETAIL);
        holder.mHeadView.setClickable(parentType != FriendsStateAdapter.TYPE_BLOG_DETAIL);
        // Icon clickability keys on TYPE_HOME_PAGE, while text and header clickability key on
        // TYPE_BLOG_DETAIL.
        holder.mUserIcon.setClickable(parentType != FriendsStateAdapter.TYPE_HOME_PAGE);

        switch (parentType) {
            case 0:
                break;
        }

    }

}
