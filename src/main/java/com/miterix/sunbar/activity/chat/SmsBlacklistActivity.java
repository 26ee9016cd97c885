/*
 * Lists users on the chat blacklist and lets each one be removed. requestData fetches the
 * blacklisted ids from the chat server off the main thread and wraps them in UserIdList. It then
 * asks the app's API for those users' profiles, handing the reply to the callback from
 * getListRetrofitCallback. Each row's remove button calls removeBlackList, which unblocks the user
 * on the chat server and drops the row from the adapter on success.
 */
package com.miterix.sunbar.activity.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseListActivity;
import com.miterix.sunbar.bean.UserIdList;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.view.SunbarToolbar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 私聊黑名单
 */
public class SmsBlacklistActivity extends BaseListActivity<UserInfo> {
    private static final String TAG = "SmsBlacklistActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUpToolbar(SunbarToolbar toolbar) {
        super.setUpToolbar(toolbar);
        toolbar.setTitle(R.string.blacklist);
    }

    @Override
    public void setUpRecyclerView(RecyclerView recyclerView) {
        super.setUpRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Child clicks fire only for views registered with addOnClickListener in convertView, here
        // the remove button layout.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                LogUtils.d(TAG, "SimpleOnItemClick: ");
                UserInfo info = mAdapter.getItem(position);
                if (info != null){
                    removeBlackList(info.getId(),position);
                }
            }
        });
    }

    /**
     * The index is taken at click time but used only after the server call returns, so it must
     * still point at the same row then.
     */
    private void removeBlackList(String id, final int position){
        DialogLoading.showDialog(getContext());
        Observable.just(id)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String target) {
                        try {
                            EMClient.getInstance().contactManager().removeUserFromBlackList(target);
                        } catch (HyphenateException e) {
                            LogUtils.e(TAG, "call: ",e);
                            // Returns null on failure so the subscriber leaves the row in place.
                            return null;
                        }
                        return target;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        DialogLoading.cancelDialog();
                        // The loading dialog closes in both outcomes, and the row is removed only
                        // when the server call succeeded.
                        if(s != null) mAdapter.remove(position);
                    }
                });
    }


    /**
     * The page argument is only logged, and the whole blacklist comes back from one request.
     */
    @Override
    protected void requestData(boolean cache, int page) {
        LogUtils.d(TAG, "requestData: page "+page);
        //直接一页加载完，不使用页码
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, UserIdList>() {
                    @Override
                    public UserIdList call(String string) {
                        try {
                            // getBlackListFromServer blocks, which is why it runs on the io
                            // scheduler.
                            return new UserIdList(EMClient.getInstance().contactManager().getBlackListFromServer());
                        } catch (HyphenateException e) {
                            LogUtils.e(TAG, "call: ",e);
                        }
                        // On failure null is passed on to getGroupUsersInfo in place of an id
                        // list.
                        return null;
                    }
                }).subscribe(new Action1<UserIdList>() {
                    @Override
                    public void call(UserIdList userIdList) {
                        APIRequest.getGroupUsersInfo(userIdList,getListRetrofitCallback());
                    }
                });
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
    }

    @Override
    protected int getListItemId() {
        return R.layout.list_item_blacklist_user;
    }

    @Override
    protected void convertView(Context context, BaseViewHolder holder, UserInfo userInfo) {
        super.convertView(context, holder, userInfo);
        if (userInfo != null){
            holder.setText(R.id.blackList_name,userInfo.getNickName());
            ImageView imageView = holder.getView(R.id.blackList_icon);
            ImgLoader.displayCrop(context,userInfo.getIconUrl(),imageView);
            // Registers the remove button for child clicks. The listener in setUpRecyclerView then
            // gets this row's position.
            holder.addOnClickListener(R.id.blackList_removeBtnLayout);
        }
    }




}
