/*
 * Lists recommended users, each with an avatar, name, reason, follow button and a grid of photos,
 * beneath two headers built in code: a bar with the followed-user count and a Done button, then a
 * "recommended for you" label. mFocusCount is the state they share. statistics recounts it from
 * the data after setNewData, addData or a matching FocusEvent, and a successful follow or unfollow
 * request moves it by one. setFocusCount then rewrites the header text and enables the Done button
 * only while the count is above zero. Clicks on the avatar and the follow button go to this
 * adapter's onClick, which finds the item through the position tag set in convert.
 */
package com.miterix.sunbar.adapter.recyclerview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.HomePageActivity;
import com.miterix.sunbar.activity.PhotoViewActivity;
import com.miterix.sunbar.adapter.NineGridImageViewAdapter;
import com.miterix.sunbar.base.BaseRvAdapter;
import com.miterix.sunbar.bean.blog.BlogBean;
import com.miterix.sunbar.bean.blog.RecommendUser;
import com.miterix.sunbar.event.FocusEvent;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.widget.FocusBtn;
import com.miterix.sunbar.widget.NineGridImg;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class RecommendUserAdapter extends BaseRvAdapter<RecommendUser> implements View.OnClickListener {
    private static final String TAG = "RecommendUserAdapter";
    private TextView mFocusCountView;
    private int mFocusCount;
    private TextView mDoneBtn;

    public RecommendUserAdapter(Context context) {
        super(context, R.layout.list_item_recommend_user);
        // The headers are built here, after the base constructor has run, so getContext is already
        // available.
        initHeadView();
    }

    private void initHeadView() {
        RelativeLayout rlFocus = new RelativeLayout(getContext());
        rlFocus.setMinimumHeight(CommonUtils.dp2px(getContext(), 45));
        rlFocus.setPadding(CommonUtils.dp2px(getContext(), 16),
                0, CommonUtils.dp2px(getContext(), 16), 0);
        rlFocus.setBackgroundColor(getContext().getResources().getColor(R.color.backgroundSunbar));
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFocusCountView = new TextView(getContext());
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        rlFocus.addView(mFocusCountView, params);


        mDoneBtn = new Button(getContext());
        mDoneBtn.setTextSize(12);
        // Lowers the minimum height so the 28dp height set below is not stretched by the button
        // style's minimum.
        mDoneBtn.setMinimumHeight(1);
        mDoneBtn.setText(R.string.done);
        // The button starts disabled, and setFocusCount enables it once at least one user is
        // followed.
        mDoneBtn.setClickable(false);
        params = new RelativeLayout.LayoutParams(CommonUtils.dp2px(getContext(), 76), CommonUtils.dp2px(getContext(), 28));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, UtilsSunbar.dp2px(2), 0);
        rlFocus.addView(mDoneBtn, params);

        // The headers appear in the order they are added: the count bar first, then the label.
        addHeaderView(rlFocus);
        TextView tvRecUser = new TextView(getContext());
        tvRecUser.setText(R.string.recommendforyou);
        tvRecUser.setPadding(CommonUtils.dp2px(getContext(), 16),
                CommonUtils.dp2px(getContext(), 7),
                CommonUtils.dp2px(getContext(), 16),
                CommonUtils.dp2px(getContext(), 7));
        addHeaderView(tvRecUser);
        // The count is still 0 here, so the header starts gray with a disabled Done button.
        setFocusCount();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Listeners are attached once when the holder is created, and convert only updates the
        // position tags on each bind.
        viewHolder.getView(R.id.ru_head).setOnClickListener(this);
        viewHolder.getView(R.id.ru_focus).setOnClickListener(this);
        return viewHolder;
    }
    
    @Override
    protected void convert(BaseViewHolder holder, RecommendUser bean) {
        LogUtils.d(TAG, "convert: " + bean.getUserInfo().getNickName());
        // This is the index in the data list, not counting headers, and onClick passes it to
        // getItem. With duplicate entries indexOf returns the first match.
        int position = getData().indexOf(bean);
        ImgLoader.displayImg(getContext(), bean.getUserInfo().getIconUrl(), (ImageView) holder.getView(R.id.ru_userIcon));
        holder.setText(R.id.ru_userName, bean.getUserInfo().getNickName())
                .setText(R.id.ru_recommend_reason, bean.getRecDesc());
        FocusBtn focusBtn = (FocusBtn) holder.getView(R.id.ru_focus);
        focusBtn.setState(bean.getUserInfo().isFollowed(), bean.getUserInfo().isBeFollowed());
        focusBtn.setTag(position);
        holder.getView(R.id.ru_head).setTag(position);
        NineGridImg nineGridImg = (NineGridImg) holder.getView(R.id.ru_nineGirdImg);
        // A recycled grid keeps the adapter it already has, so one is created only the first time
        // a grid is bound.
        if (nineGridImg.getAdapter() == null) {
            nineGridImg.setAdapter(new NineGridImageViewAdapter<String>() {
                @Override
                public void onDisplayImage(Context context, ImageView imageView, String s) {
                    ImgLoader.displayImg(RecommendUserAdapter.this.getContext(), s, imageView);
                }

                @Override
                public void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {
                    super.onItemImageClick(context, imageView, index, list);
                    PhotoViewActivity.start(context, list, index);
                }
            });
        }
        List<String> photoUrls = new ArrayList<>();
        LogUtils.d(TAG, "convert: " + bean.getBlogList());
        if (bean.getBlogList() != null) {
            for (BlogBean blogBean : bean.getBlogList()) {
                // The loop stops at the first blog with no photos and adds one first photo per
                // blog while fewer than 7 are collected. Example: 10 blogs that all have photos
                // give 7 URLs, because at size 7 the check size > 6 ends the loop.
                if (photoUrls.size() > 6 || CommonUtils.isEmpty(blogBean.getPhotos())) {
                    break;
                }
                photoUrls.add(blogBean.getPhotos().get(0));
            }
        }
        nineGridImg.setImagesData(photoUrls);

    }

    @Override
    public void onClick(View v) {
        // The tag holds the data index set in convert, so tags are required on both clickable
        // views.
        int position = (int) v.getTag();
        final RecommendUser bean = getItem(position);
        switch (v.getId()) {
            case R.id.ru_head:
                HomePageActivity.start(getContext(), bean.getUserInfo().getId());
                break;
            case R.id.ru_focus:
                final FocusBtn focusBtn = (FocusBtn) v;
                // Unfollowing needs confirmation in a dialog, while following is sent at once.
                if (bean.getUserInfo().isFollowed()) {
                    showConfirmDisFocus(bean, focusBtn);
                } else {
                    focusClick(bean, true, focusBtn);
                }
                break;
            default:
                break;
        }

    }

    private void focusClick(final RecommendUser bean, final boolean targetState, final FocusBtn focusBtn) {
        LogUtils.d(TAG, "FocusClick: " + bean.toString());
        // The loading dialog is shown before the request is sent.
        DialogLoading.showDialog(getContext());
        APIRequest.changeFollowState(bean.getUserInfo().getId(), targetState, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                // Only on success are the button, the model flag and the count updated together,
                // and a failure leaves all three unchanged.
                focusBtn.setState(targetState, bean.getUserInfo().isBeFollowed());
                bean.getUserInfo().setFollowed(targetState);
                UtilsSunbar.toastShow(targetState ? R.string.focusSucceed : R.string.cancelFocusSucceed);
                // Example: with a count of 2, unfollowing makes it 1, and unfollowing the last
                // followed user makes it 0, which disables Done.
                mFocusCount += targetState ? 1 : -1;
                setFocusCount();
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
            }
        });
    }

    public void setFocusCount() {
        // The count is put into the string resource's format argument, and the result is parsed as
        // HTML so markup in the resource is styled.
        mFocusCountView.setText(Html.fromHtml(
                getContext().getString(R.string.haveFollowUser, mFocusCount)));
        // A count above zero gives a clickable Done button in the theme's primary color, and zero
        // or less gives gray and not clickable.
        mDoneBtn.setClickable(mFocusCount > 0);
        mDoneBtn.setBackgroundColor(mFocusCount > 0 ?
                UtilsSunbar.getAttrColor(getContext(), R.attr.colorPrimary) : Color.GRAY);
    }

    private void showConfirmDisFocus(final RecommendUser bean, final FocusBtn v) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.confirmDisfocus)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button sends the unfollow, and the cancel button just
                        // dismisses the dialog.
                        focusClick(bean, false, v);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void setDoneBtnListener(View.OnClickListener listener) {
        if (mDoneBtn != null) {
            mDoneBtn.setOnClickListener(listener);
            // setOnClickListener makes the button clickable; it stays so only with a follow
            mDoneBtn.setClickable(mFocusCount > 0);
        }
    }

    public int getFocusCount() {
        return mFocusCount;
    }

    @Override
    public void setNewData(List<RecommendUser> newData) {
        super.setNewData(newData);
        // The count is rebuilt from the whole list, so users already followed in the new data are
        // counted too.
        statistics();
    }

    @Override
    public void addData(List<RecommendUser> newData) {
        super.addData(newData);
        statistics();
    }

    private void statistics() {
        int count = 0;
        // Every entry must have a non-null UserInfo here, because none is checked.
        for (RecommendUser recommendUser : getData()) {
            if (recommendUser.getUserInfo().isFollowed()) {
                count++;
            }
        }
        mFocusCount = count;
        setFocusCount();
    }
    
    /**
     * Applies a follow change made elsewhere to the first entry whose user id matches, then
     * recounts and redraws. Entries with a null UserInfo are skipped, and a null data list or no
     * match changes nothing.
     */
    public void updateFocusState(FocusEvent focusEvent) {
        if (mData == null) {
            return;
        }
        for (RecommendUser recommendUser : mData) {
            if (recommendUser.getUserInfo() != null && 
                    TextUtils.equals(focusEvent.getUserId(), recommendUser.getUserInfo().getId())) {
                recommendUser.getUserInfo().setFollowed(focusEvent.isFollow());
                statistics();
                notifyDataSetChanged();
                // Only the first matching entry is updated, so a duplicate user later in the list
                // keeps its old flag.
                break;
            }
        }
    }
}
