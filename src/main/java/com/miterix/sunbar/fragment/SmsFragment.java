/*
 * Shows either the conversation list or the child NotifyFragment, chosen by the selected tab, and
 * keeps a dot on each tab. initView builds the list, the child fragment and the tabs, then calls
 * refresh, which reloads the conversations and recomputes both dots. Tab selection and
 * onMainTabShow both go through showPage, and RxBus SmsEvents call either refresh or only
 * refreshPoints. Names and icons come from mUsers and mGroups, which the server lookups fill
 * asynchronously and which getName, openChat and the adapter read.
 */
package com.miterix.sunbar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.finalteam.rxgalleryfinal.rxbus.RxBus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.chat.ChatActivity;
import com.miterix.sunbar.base.BaseFragment;
import com.miterix.sunbar.base.BaseRvAdapter;
import com.miterix.sunbar.bean.GroupBean;
import com.miterix.sunbar.bean.GroupIdBean;
import com.miterix.sunbar.bean.UserIdList;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.database.DBHelper;
import com.miterix.sunbar.event.SmsEvent;
import com.miterix.sunbar.fragment.sms.NotifyFragment;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.NativeIncrease;
import com.miterix.sunbar.utils.UtilsSunbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

import rx.functions.Action1;

/**
 * 消息：the chat conversations (tab 0) and the notifications (tab 1, NotifyFragment). A tab shows a
 * dot while it has unread items.
 */
public class SmsFragment extends BaseFragment {
    private static final String TAG = "SmsFragment";

    /**
     * Positions in mTabLayout, fixed by the order in which initView adds the two tabs.
     */
    public static final int TAB_CHAT = 0;
    public static final int TAB_NOTIFY = 1;

    private TabLayout mTabLayout;
    private RecyclerView mConversationView;
    private View mNotifyContainer;
    private NotifyFragment mNotifyFragment;
    private ConversationAdapter mAdapter;
    /**
     * Set by onMainTabShow; the notification page counts as seen only while this is true.
     */
    private boolean isTabShown;
    /**
     * Names and icons of the users chatted with, by user id.
     */
    private Map<String, UserInfo> mUsers = new HashMap<>();
    /**
     * Names of the bar groups chatted in, by group id.
     */
    private Map<String, GroupBean> mGroups = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms, container, false);
    }

    @Override
    protected void initView() {
        addStatusBarView();
        mTabLayout = (TabLayout) findViewById(R.id.sms_tabLayout);
        mConversationView = (RecyclerView) findViewById(R.id.sms_conversation_rv);
        mNotifyContainer = findViewById(R.id.sms_notify_container);

        mConversationView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ConversationAdapter(getActivity());
        mConversationView.setAdapter(mAdapter);
        // A touch listener on the RecyclerView; position is an adapter position, so getItem maps
        // it straight to the conversation in the sorted list.
        mConversationView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                openChat(mAdapter.getItem(position));
            }
        });

        // Looks for an existing child first: after the fragment is recreated the child manager
        // restores NotifyFragment itself, and adding another would stack a second instance in the
        // container.
        mNotifyFragment = (NotifyFragment) getChildFragmentManager().findFragmentById(R.id.sms_notify_container);
        if (mNotifyFragment == null) {
            mNotifyFragment = new NotifyFragment();
            getChildFragmentManager().beginTransaction().add(R.id.sms_notify_container, mNotifyFragment).commit();
        }

        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.sms_chat));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.sms_notify));
        // Runs after both addTab calls so that it sees both tabs.
        NativeIncrease.setUpCusPointTabText(getActivity(), mTabLayout);
        // Only selection matters: the newly selected tab's showPage also hides the page of the tab
        // that was left.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener was added after the tabs, so the first tab's selection did not call
        // showPage; the views keep their layout visibility until a tab changes or onMainTabShow
        // runs.
        refresh();
    }

    /**
     * With no tab selected getSelectedTabPosition returns -1, which counts as the chat page.
     */
    private boolean isNotifyPage() {
        return mTabLayout.getSelectedTabPosition() == TAB_NOTIFY;
    }

    /**
     * NotifyFragment is told true only when the main tab is shown and the notify tab is selected.
     * Example: notify tab selected while another main tab is in front gives onFragmentShow(false)
     * and no read event.
     */
    private void showPage() {
        boolean isNotify = isNotifyPage();
        mConversationView.setVisibility(isNotify ? View.GONE : View.VISIBLE);
        mNotifyContainer.setVisibility(isNotify ? View.VISIBLE : View.GONE);
        mNotifyFragment.onFragmentShow(isTabShown && isNotify);
        if (isTabShown && isNotify) {
            // The notifications now count as read.
            RxBus.getDefault().post(new SmsEvent(SmsEvent.TYPE_TAB));
            // Runs after the post so the notify dot clears at once; refreshPoints keeps it off
            // while this page is on screen, whatever the database count.
            refreshPoints();
        }
    }

    @Override
    protected void onMainTabShow(boolean isShow) {
        super.onMainTabShow(isShow);
        isTabShown = isShow;
        // The null check covers a call before initView: isTabShown is still stored, and the views
        // are updated only once they exist.
        if (mAdapter != null) {
            refresh();
            showPage();
        }
    }

    @Override
    protected void registerEvent() {
        super.registerEvent();
        // TYPE_CHAT and TYPE_CHAT_REFRESH reload the whole list and TYPE_NOTIFY only recomputes
        // the dots. Any other type is ignored, including TYPE_TAB, which showPage posts.
        addRxBusEvent(SmsEvent.class, new Action1<SmsEvent>() {
            @Override
            public void call(SmsEvent event) {
                // A null mAdapter means initView has not run, so there are no views to update.
                if (event == null || mAdapter == null) return;
                switch (event.getType()) {
                    case SmsEvent.TYPE_CHAT:
                    case SmsEvent.TYPE_CHAT_REFRESH:
                        refresh();
                        break;
                    case SmsEvent.TYPE_NOTIFY:
                        refreshPoints();
                        break;
                }
            }
        });
    }

    private void refresh() {
        loadConversations();
        refreshPoints();
    }

    private void refreshPoints() {
        // The chat dot is on when the chat SDK reports any unread message in any conversation. The
        // notify dot needs unread database rows and is forced off while this page is on screen.
        // Example: 3 unread rows with the notify tab selected and the main tab shown gives no dot;
        // the same rows with the chat tab selected give a dot.
        NativeIncrease.setTabPoint(mTabLayout, TAB_CHAT,
                EMClient.getInstance().chatManager().getUnreadMsgsCount() > 0);
        // Notifications shown on screen are marked read by NotifyFragment.
        NativeIncrease.setTabPoint(mTabLayout, TAB_NOTIFY,
                !(isTabShown && isNotifyPage()) && DBHelper.getUnReadNum() > 0);
    }

    /**
     * Lists the conversations that hold messages, the latest first, and asks the server for the
     * users and groups not known yet.
     */
    private void loadConversations() {
        List<EMConversation> list = new ArrayList<>();
        List<String> unknownUsers = new ArrayList<>();
        List<String> unknownGroups = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations without a last message are left out, which also keeps the comparator
            // below from dereferencing null.
            if (conversation.getLastMessage() == null) {
                continue;
            }
            list.add(conversation);
            // Group ids go to getGroupList and other ids to getUsersInfo. Cached ids are not asked
            // for again, but an id whose answer has not arrived, or was not in the answer, is
            // asked for again by the next refresh.
            if (conversation.isGroup()) {
                if (!mGroups.containsKey(conversation.conversationId())) {
                    unknownGroups.add(conversation.conversationId());
                }
            } else if (!mUsers.containsKey(conversation.conversationId())) {
                unknownUsers.add(conversation.conversationId());
            }
        }
        // Newest first: comparing b to a reverses the Long order. Example: times 100 and 200 sort
        // as 200, 100.
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        // The list shows at once with fallback names from getName; the lookups below only redraw
        // it when their answers arrive.
        mAdapter.setNewData(list);
        if (!unknownUsers.isEmpty()) {
            APIRequest.getUsersInfo(new UserIdList(unknownUsers), new RetrofitCallback() {
                @Override
                public void onStandardSucceed(Call call, ResponseDto body) {
                    super.onStandardSucceed(call, body);
                    // Unchecked cast: the payload is taken as a list of UserInfo, keyed by getId
                    // so that lookups by conversation id find it. Only a non-null payload triggers
                    // a redraw.
                    List<UserInfo> users = (List<UserInfo>) body.getPayload();
                    if (users != null) {
                        for (UserInfo user : users) {
                            mUsers.put(user.getId(), user);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        if (!unknownGroups.isEmpty()) {
            APIRequest.getGroupList(new GroupIdBean(unknownGroups), new RetrofitCallback() {
                @Override
                public void onStandardSucceed(Call call, ResponseDto body) {
                    super.onStandardSucceed(call, body);
                    List<GroupBean> groups = (List<GroupBean>) body.getPayload();
                    if (groups != null) {
                        for (GroupBean group : groups) {
                            // Keyed by getGroupId, which getName and loadConversations look up by
                            // conversation id.
                            mGroups.put(group.getGroupId(), group);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Group chats open without an icon; single chats pass the cached icon URL, or null while the
     * user is not yet known.
     */
    private void openChat(EMConversation conversation) {
        String id = conversation.conversationId();
        if (conversation.isGroup()) {
            ChatActivity.start(getActivity(), EaseConstant.CHATTYPE_GROUP, id, getName(conversation));
        } else {
            UserInfo user = mUsers.get(id);
            ChatActivity.start(getActivity(), EaseConstant.CHATTYPE_SINGLE, id, getName(conversation), user == null ? null : user.getIconUrl());
        }
    }

    /**
     * Falls back in order. For groups: the server's GroupBean name, then the chat SDK's local
     * group name, then the raw id. For users: the cached nickname, then the id.
     */
    private String getName(EMConversation conversation) {
        String id = conversation.conversationId();
        if (conversation.isGroup()) {
            if (mGroups.containsKey(id)) {
                return mGroups.get(id).getName();
            }
            EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
            return group == null ? id : group.getGroupName();
        }
        UserInfo user = mUsers.get(id);
        return user == null ? id : user.getNickName();
    }

    /**
     * Binds one row from the SDK conversation and the two caches; rows are bound again whenever a
     * lookup calls notifyDataSetChanged.
     */
    private class ConversationAdapter extends BaseRvAdapter<EMConversation> {

        ConversationAdapter(Context context) {
            super(context, R.layout.item_conversation);
        }

        @Override
        protected void convert(BaseViewHolder holder, EMConversation conversation) {
            EMMessage last = conversation.getLastMessage();
            // Only text messages show their content; any other body type leaves the preview empty.
            String text = last.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) last.getBody()).getMessage() : "";
            // The per-conversation unread count; its badge is hidden at zero.
            int unread = conversation.getUnreadMsgCount();
            holder.setText(R.id.conversation_name, getName(conversation))
                    .setText(R.id.conversation_message, text)
                    .setText(R.id.conversation_time, UtilsSunbar.getTimestampString(new Date(last.getMsgTime())))
                    .setText(R.id.conversation_unread, String.valueOf(unread))
                    .setVisible(R.id.conversation_unread, unread > 0);
            // Groups always get the default head image; users get theirs once cached, with the
            // default as placeholder.
            UserInfo user = conversation.isGroup() ? null : mUsers.get(conversation.conversationId());
            ImageView icon = holder.getView(R.id.conversation_icon);
            if (user != null) {
                ImgLoader.displayImgHolder(getContext(), user.getIconUrl(), icon, R.mipmap.bg_homepage_head);
            } else {
                icon.setImageResource(R.mipmap.bg_homepage_head);
            }
        }
    }
}
