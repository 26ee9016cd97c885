/*
 * Hosts a one-to-one chat screen. It reads the peer's id, name and icon URL from intent extras and
 * places a ChatFragment, handing it all the extras as arguments. After creation it fetches the
 * peer's profile. If the peer is not yet followed, it asks the fragment to show a follow prompt
 * whose button drives followUser and then completeFollow. The static activityInstance lets other
 * screens close the open chat, and onNewIntent restarts the screen when a different peer is
 * requested.
 */
package com.miterix.sunbar.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.hyphenate.easeui.model.ChatMessageExt;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.FocusBtn;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.bean.blog.BlogWrapper2;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.fragment.chat.ChatFragment;
import com.miterix.sunbar.net.APIRequest;

import retrofit2.Call;

/**
 * 聊天页面
 *
 */

public class ChatActivity extends BaseSunbarActivity {

    /**
     * Holds the most recently created chat screen. onDestroy clears it only if it still points to
     * that screen, and group screens use it to finish the chat after leaving or dissolving a
     * group.
     */
    public static ChatActivity activityInstance;
    private EaseChatFragment chatFragment;
    String toChatUsername,chatName,toChatUserIconUrl;
    private UserInfo toUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        activityInstance = this;
        //get user id or group id
        toChatUsername = getIntent().getExtras().getString("userId");
        chatName = getIntent().getExtras().getString("userName");
        toChatUserIconUrl = getIntent().getExtras().getString("userIconUrl");
        //use ChatFragment
        chatFragment = new ChatFragment();

        //pass parameters to chat fragment
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        // Runs after the fragment is added, because its success path calls
        // chatFragment.initFollow.
        requestUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A chat started since then (onNewIntent) is the live one and stays.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // enter the new chat 判断传入的 用户id 是否与之前相同
        String username = intent.getStringExtra("userId");
        // For the same peer the intent is handled normally. For a different or missing userId this
        // screen finishes and a fresh one is started with the new intent, so the fragment is
        // rebuilt for the new peer.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    private void showFollow() {
        // No prompt is shown until the profile has loaded, nor when the peer is already followed.
        if (toUserInfo != null && !toUserInfo.isFollowed())
        chatFragment.initFollow(toUserInfo.isFollowed(), toUserInfo.isBeFollowed(), new EaseChatFragment.FollowOperateCallback() {
            @Override
            public void follow() {
                followUser();
            }
        });
    }

    private void requestUserInfo() {
        APIRequest.getUserInfo(false, toChatUsername, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                // The payload is cast to UserInfo. A null payload leaves toUserInfo unset, and
                // then no follow prompt appears.
                UserInfo userInfo = (UserInfo) body.getPayload();
                if (userInfo != null) {
                    toUserInfo = userInfo;
                    showFollow();
                }
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
            }
        });
    }

    private void followUser() {
        // The button is put into state 4 before the request. If the request fails it goes back
        // to not followed, so the follow can be tried again.
        chatFragment.getFocusBtn().setState(FocusBtn.STATE_FOCUS_ING);
        APIRequest.follow(toChatUsername, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                completeFollow();
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
                // Keeps the peer's follow-back flag from toUserInfo when restoring the button. The
                // follow button is only offered after toUserInfo is set, so it is non-null here.
                chatFragment.getFocusBtn().setState(false, toUserInfo.isBeFollowed());
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                chatFragment.getFocusBtn().setState(false, toUserInfo.isBeFollowed());
            }
        });
    }

    private void completeFollow() {
        // Marks the button as followed, then hides the follow layout after 3000 ms.
        chatFragment.getFocusBtn().setState(true, toUserInfo.isBeFollowed());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chatFragment.setFollowLayoutVisibility(View.GONE);
            }
        },3000);
    }



    public static void start(Context context, int chatType, UserInfo userInfo) {
        // Delegates to the five-argument start with the profile's id, nickname and icon URL.
        start(context, chatType, userInfo.getId(), userInfo.getNickName(), userInfo.getIconUrl());
    }

    public static void start(Context context, int chatType, String userId, String name) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatType", chatType);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", name);
        context.startActivity(intent);
    }

    public static void start(Context context, int chatType, String userId, String name, String url) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatType", chatType);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", name);
        intent.putExtra("userIconUrl", url);
        context.startActivity(intent);
    }

    public static void start(Context context, int chatType, UserInfo toUserInfo, BlogWrapper2 blogWrapper2) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatType", chatType);
        intent.putExtra("userId", toUserInfo.getId());
        intent.putExtra("userName", toUserInfo.getNickName());
        ChatMessageExt chatMessageExt = new ChatMessageExt();
        // The extension carries the current user's nickname and icon from Config, the peer's
        // nickname and icon, and the blog as JSON. It reaches the fragment as the JSON string
        // extra "messageExt"; no userIconUrl extra is set by this overload.
        chatMessageExt.setChatMessageExt(Config.getUserInfo().getNickName(),Config.getUserInfo().getIconUrl(),toUserInfo.getNickName(),toUserInfo.getIconUrl(),blogWrapper2.toJson());
        intent.putExtra("messageExt", chatMessageExt.toJson());
        context.startActivity(intent);
    }
}
