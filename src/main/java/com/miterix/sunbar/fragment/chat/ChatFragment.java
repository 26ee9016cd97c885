/*
 * Extends the EaseUI chat fragment and registers itself as its helper in setUpView, before the
 * base setup runs. A RxBus subscription held from onCreate to onDestroy turns blog-click events
 * into BlogDetailActivity launches on the main thread. onPause posts a chat refresh so that the
 * conversation list and its dots update after the screen is left.
 */
package com.miterix.sunbar.fragment.chat;

import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.rxbus.event.ChatBlogClickEvent;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.miterix.sunbar.activity.chat.GroupDetailActivity;
import com.miterix.sunbar.activity.chat.SingleChatInfoActivity;
import com.miterix.sunbar.activity.pub.BlogDetailActivity;
import com.miterix.sunbar.event.SmsEvent;

import cn.finalteam.rxgalleryfinal.rxbus.RxBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The app's chat screen: the title bar's right action opens the group details or the single chat
 * settings, and a tap on a shared blog opens that blog.
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {
    private static final String TAG = "ChatFragment";

    private Subscription mBlogClickSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so onDestroy can end it; observeOn moves each event to the main thread
        // before an activity is started.
        mBlogClickSubscription = RxBus.getDefault().toObservable(ChatBlogClickEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChatBlogClickEvent>() {
                    @Override
                    public void call(ChatBlogClickEvent event) {
                        // getActivity is checked because an event may arrive once the fragment is
                        // detached; other operate values are ignored.
                        if (event.getOperate() == ChatBlogClickEvent.BLOG_CLICK && getActivity() != null) {
                            BlogDetailActivity.start(getActivity(), event.getBlogId());
                        }
                    }
                });
    }

    @Override
    protected void setUpView() {
        // Set before super.setUpView so the base class already has the helper while it builds the
        // view.
        setChatFragmentHelper(this);
        super.setUpView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The messages read here no longer count as unread.
        SmsEvent.chatPointRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBlogClickSubscription.unsubscribe();
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
    }

    @Override
    public void onEnterToChatDetails() {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
            // In group chats toChatUsername holds the group id, which goes as the groupId extra.
            intent.putExtra("groupId", toChatUsername);
            startActivity(intent);
        } else {
            SingleChatInfoActivity.start(getActivity(), toChatUsername);
        }
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        // Returning false leaves every bubble click to EaseChatFragment's own handling.
        return false;
    }
}
