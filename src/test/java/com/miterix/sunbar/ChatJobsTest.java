/*
 * Robolectric tests drive the chat screens end to end: each test creates users, bars or groups,
 * signs one user in to the app and the chat client with chatLogin, then builds activities, clicks
 * views and asserts on started intents, visible texts, toasts, the Store and the EMClient state.
 * Incoming messages are injected with deliver, whose boolean result tells whether EMStandInServer
 * took the message in, which is how the block tests see messages being refused. Moving between
 * screens goes through started and open: a click starts an intent, started takes the next one from
 * nextStarted and checks its target class, and open builds that activity from it. Clicks and
 * started/open calls therefore have to pair up in order, or a later check reads an earlier
 * screen's intent.
 */
package com.miterix.sunbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStandInServer;
import com.hyphenate.chat.EMTextMessageBody;
import com.miterix.sunbar.activity.HomePageActivity;
import com.miterix.sunbar.activity.MainActivity;
import com.miterix.sunbar.activity.bar.BarPageActivity;
import com.miterix.sunbar.activity.chat.ChatActivity;
import com.miterix.sunbar.activity.chat.GroupDetailActivity;
import com.miterix.sunbar.activity.chat.GroupMemberActivity;
import com.miterix.sunbar.activity.chat.SingleChatInfoActivity;
import com.miterix.sunbar.activity.chat.SmsBlacklistActivity;
import com.miterix.sunbar.activity.pub.BlogDetailActivity;
import com.miterix.sunbar.activity.user.SettingActivity;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.fragment.SmsFragment;
import com.miterix.sunbar.hyphenate.HyphenateHelper;
import com.miterix.androidhelper.widget.MainNavigateTabBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import backend.Store;

/** Chat (J39-J44): conversation list, one-to-one and bar group chat, group details, chat settings, blacklist. */
@Config(qualifiers = "w360dp-h1000dp")
public class ChatJobsTest extends AppTestBase {

    /**
     * Covers the Messages tab: rows appear for incoming one-to-one and group messages, the newest
     * conversation sorts first, opening a row reads its messages, and a reply becomes the row's
     * last message.
     */
    @Test
    public void j39_messagesTabListsConversationsByNameAndOpensThem() {
        Store.User me = newUser("Reader");
        Store.User writer = newUser("Writer");
        Store.Bar bar = newBar("消息酒吧");
        chatLogin(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = smsTab(main);
        // A freshly created user has no conversations, so the tab's adapter starts with zero rows;
        // it is cast to BaseQuickAdapter only to read its data list.
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size());

        // A null group id makes deliver build a one-to-one message from the writer to the
        // signed-in user.
        deliver(writer.id, null, "你好");
        assertTrue(idleUntil(() -> rowTexts(list).contains("Writer")));
        // The row shows the last message text and the unread count as text, "1" for the single
        // message delivered.
        assertTrue(rowTexts(list).containsAll(Arrays.asList("你好", "1")));
        // The app-wide unread total counts the same one message.
        assertEquals(1, com.miterix.sunbar.utils.UtilsSunbar.getUnReadNum());
        // a bar group's conversation takes the group's name from the server
        try {
            // Joining the bar's group first makes the signed-in user a member before the group
            // message is delivered; any exception becomes an AssertionError so the test fails with
            // its cause.
            EMClient.getInstance().groupManager().joinGroup(bar.groupId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        deliver(writer.id, bar.groupId, "群里好");
        // The row's title is the group name newBar stored, the bar name plus "群", so "消息酒吧" gives
        // "消息酒吧群".
        assertTrue(idleUntil(() -> rowTexts(list).contains("消息酒吧群")));

        // the latest conversation comes first: the group; the user's row opens the chat
        tap(main, list.getChildAt(1));
        // The row passes both the peer's id and nickname to the chat screen.
        Intent open = started(ChatActivity.class);
        assertEquals(writer.id, open.getStringExtra("userId"));
        assertEquals("Writer", open.getStringExtra("userName"));
        // A controller is kept, unlike open, so the chat can later be paused, stopped and
        // destroyed as leaving it would.
        org.robolectric.android.controller.ActivityController<ChatActivity> screen =
                Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity chat = screen.get();
        // The chat loads the earlier message asynchronously, hence the wait before asserting it is
        // shown.
        assertTrue(idleUntil(() -> visibleTexts(chat).contains("你好")));
        send(chat, "回你了");
        chat.onBackPressed();
        // Running the rest of the lifecycle lets the tab see the chat closed before its rows are
        // checked again.
        screen.pause().stop().destroy();
        // The row now shows the reply as the last message, and the earlier text is no longer
        // visible on it.
        assertTrue(idleUntil(() -> rowTexts(list).contains("回你了")));
        assertFalse(rowTexts(list).contains("你好"));
        // Opening the chat marked the conversation read, so its unread count is back to zero.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(writer.id).getUnreadMsgCount());
    }

    /**
     * Covers a one-to-one chat opened from a user's home page: sending, the follow bar and the
     * settings entry.
     */
    @Test
    public void j40_chatWithAUserSendsMessagesFollowsAndOpensSettings() {
        Store.User me = newUser("Sender");
        Store.User other = newUser("Receiver");
        chatLogin(me);
        // The home page is addressed by the other user's id under KEY_USER_ID.
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class,
                new Intent().putExtra("KEY_USER_ID", other.id)).setup().get();
        // The chat button turns visible only after the page has loaded the user, so the click
        // waits for both the name and the button.
        assertTrue(idleUntil(() -> visibleTexts(page).contains("Receiver")
                && page.findViewById(R.id.homePage_chat).getVisibility() == View.VISIBLE));
        page.findViewById(R.id.homePage_chat).performClick();
        ChatActivity chat = open(ChatActivity.class);
        assertTrue(visibleTexts(chat).contains("Receiver"));

        send(chat, "第一条");
        send(chat, "第二条");
        assertTrue(visibleTexts(chat).containsAll(Arrays.asList("第一条", "第二条")));
        // The conversation is keyed by the peer's id and holds the two sent messages in sending
        // order, so index 1 is the second one.
        List<EMMessage> held = EMClient.getInstance().chatManager().getConversation(other.id).getAllMessages();
        assertEquals(2, held.size());
        // A sent message goes from pending to SUCCESS once sending completes, which happens after
        // the click returns.
        assertTrue(idleUntil(() -> held.get(1).status() == EMMessage.Status.SUCCESS));
        assertEquals("第二条", ((EMTextMessageBody) held.get(1).getBody()).getMessage());

        // not following yet: the follow bar; following hides it after 3 s
        View followBar = chat.findViewById(R.id.ease_follow_layout);
        // The follow bar shows because the signed-in user does not follow the peer yet.
        assertTrue(idleUntil(() -> followBar.getVisibility() == View.VISIBLE));
        TextView focus = chat.findViewById(R.id.ease_focus_btn);
        focus.performClick();
        // Following is first checked in the Store, then on the button's text once the reply has
        // come back.
        assertTrue(idleUntil(() -> me.following.contains(other.id)));
        assertTrue(idleUntil(() -> chat.getString(R.string.focusStateHaveFocus).equals(focus.getText().toString())));
        // the button is pressed again once its pending state ends
        com.hyphenate.easeui.widget.FocusBtn button = (com.hyphenate.easeui.widget.FocusBtn) focus;
        // setState is driven directly: the pending FOCUS_ING state makes the button unclickable
        // and HAVE_FOCUS makes it clickable again.
        button.setState(com.hyphenate.easeui.widget.FocusBtn.STATE_FOCUS_ING);
        assertFalse(button.isClickable());
        button.setState(com.hyphenate.easeui.widget.FocusBtn.STATE_HAVE_FOCUS);
        assertTrue(button.isClickable());
        // Advancing the main looper's clock by 3 seconds runs the delayed hiding of the follow
        // bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, followBar.getVisibility());

        // The title's right button opens the one-to-one settings for the peer.
        chat.findViewById(R.id.ease_title_right).performClick();
        assertEquals(other.id, started(SingleChatInfoActivity.class).getStringExtra("KEY_USER_ID"));
    }

    /**
     * Covers starting a chat from a blog card: the blog shows as a card above the input and
     * travels with the first message.
     */
    @Test
    public void j40_chatFromABlogCardSendsTheBlogWhichOpensOnTap() {
        Store.User me = newUser("Fan");
        Store.User author = newUser("Author");
        // The blog is put straight into the Store under its lock, since the store is shared with
        // the server side of the tests.
        Store.Blog blog = new Store.Blog();
        blog.id = "b" + UUID.randomUUID().toString().substring(0, 8);
        blog.userId = author.id;
        blog.content = "今晚的演出";
        blog.createTime = System.currentTimeMillis();
        synchronized (store()) {
            store().blogs.put(blog.id, blog);
        }
        chatLogin(me);
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class,
                new Intent().putExtra("KEY_USER_ID", author.id)).setup().get();
        RecyclerView rv = page.findViewById(R.id.homePage_rv);
        // The card's chat button appears only once the home page's list has bound the author's
        // blog.
        assertTrue(idleUntil(() -> rv.findViewById(R.id.fs_ChatView) != null));
        rv.findViewById(R.id.fs_ChatView).performClick();
        ChatActivity chat = open(ChatActivity.class);
        View card = chat.findViewById(R.id.ease_blog_layout);
        // A chat opened from a blog card shows that blog on top, with its content text visible.
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(visibleTexts(chat).contains("今晚的演出"));
        card.performClick();
        // The looper is idled so the click's activity start is recorded before started reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(blog.id, started(BlogDetailActivity.class).getStringExtra("KEY_BLOG_ID"));

        // the first message carries the blog; the card goes
        send(chat, "看看这个");
        // Once a message has been sent the card is hidden, since the blog goes along with that
        // first message only.
        assertEquals(View.GONE, card.getVisibility());
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(author.id).getLastMessage();
        // getMessageExt reads the message's extension: it carries the blog under send_blog and the
        // sender's nickname.
        assertEquals(blog.id, com.hyphenate.easeui.ui.EaseChatFragment.getMessageExt(sent).getSend_blog().getId());
        assertEquals("Fan", com.hyphenate.easeui.ui.EaseChatFragment.getMessageExt(sent).getFromUserName());
    }

    /**
     * Covers the bar page's group entry: joining the bar's group, chatting in it and opening its
     * details.
     */
    @Test
    public void j41_barGroupCardJoinsTheGroupAndOpensItsChat() {
        Store.User me = newUser("Guest");
        Store.Bar bar = newBar("群聊酒吧");
        chatLogin(me);
        BarPageActivity page = Robolectric.buildActivity(BarPageActivity.class,
                new Intent().putExtra("KEY_BAR_ID", bar.id)).setup().get();
        // The bar page shows the group name built by newBar, the bar name plus "群".
        assertTrue(idleUntil(() -> visibleTexts(page).contains("群聊酒吧群")));
        page.findViewById(R.id.barPage_list_head_groupChat_layout).performClick();
        Intent open = started(ChatActivity.class);
        // The entry starts the chat with chatType 2, the same value groupChat passes for groups
        // while openSettings passes 1 for users, and with the group id as userId.
        assertEquals(2, open.getIntExtra("chatType", 0));
        assertEquals(bar.groupId, open.getStringExtra("userId"));
        // Joining completes asynchronously, so the chat screen is built only once the client knows
        // the group.
        assertTrue(idleUntil(() -> EMClient.getInstance().groupManager().getGroup(bar.groupId) != null));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertTrue(visibleTexts(chat).contains("群聊酒吧群"));
        send(chat, "大家好");
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(bar.groupId).getLastMessage();
        // The group message counts as sent only when its status reaches SUCCESS.
        assertTrue(idleUntil(() -> sent.status() == EMMessage.Status.SUCCESS));
        chat.findViewById(R.id.ease_title_right).performClick();
        // In a group chat the title's right button opens the group details for that group id.
        assertEquals(bar.groupId, started(GroupDetailActivity.class).getStringExtra("groupId"));
    }

    /**
     * Covers group details for a member who is not the owner: member list, message blocking and
     * leaving.
     */
    @Test
    public void j42_groupDetailsShowMembersBlockAndLeave() {
        Store.User owner = newUser("Owner");
        Store.User member = newUser("Member");
        Store.User me = newUser("Joiner");
        String groupId = "grp" + UUID.randomUUID().toString().substring(0, 8);
        // The group has three users, with owner as its owner and the other two as members.
        EMStandInServer.createGroup(groupId, "朋友群", owner.id, member.id, me.id);
        chatLogin(me);
        ChatActivity chat = groupChat(groupId);
        GroupDetailActivity detail = openDetail(chat);
        assertTrue(idleUntil(() -> visibleTexts(detail).containsAll(Arrays.asList("Member", "Joiner"))));
        assertTrue(visibleTexts(detail).contains("朋友群"));
        // A non-owner gets the leave button, shown after the group's details load, and no dissolve
        // button.
        assertTrue(idleUntil(() -> detail.findViewById(R.id.btn_exit_grp).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_exitdel_grp).getVisibility());

        // members: the count row opens the list, a member opens the home page
        detail.findViewById(R.id.arrow_group_member_num).performClick();
        GroupMemberActivity members = open(GroupMemberActivity.class);
        assertEquals(2, members.getAdapter().getData().size());
        RecyclerView rv = members.findViewById(R.id.comm_recyclerView);
        // The first data row follows the adapter's headers, so its position is offset by
        // getHeaderLayoutCount; that row belongs to Member.
        tap(members, rv.findViewHolderForAdapterPosition(members.getAdapter().getHeaderLayoutCount()).itemView);
        assertEquals(member.id, started(HomePageActivity.class).getStringExtra("KEY_USER_ID"));

        // block: the group's messages stop coming; unblock: they come again
        CompoundButton block = detail.findViewById(R.id.switch_btn);
        // Tapping the whole row toggles the switch, and the switch follows the blocked state once
        // the request has gone through.
        detail.findViewById(R.id.rl_switch_block_groupmsg).performClick();
        assertTrue(idleUntil(block::isChecked));
        assertTrue(EMClient.getInstance().groupManager().getGroup(groupId).isMsgBlocked());
        // While the group's messages are blocked, delivery to the group is refused and deliver
        // returns false.
        assertFalse(deliver(member.id, groupId, "屏蔽了"));
        detail.findViewById(R.id.rl_switch_block_groupmsg).performClick();
        assertTrue(idleUntil(() -> !block.isChecked()));
        assertTrue(deliver(member.id, groupId, "又能收到"));

        // leave, after confirming: the screen and the chat close
        detail.findViewById(R.id.btn_exit_grp).performClick();
        confirm();
        // Both the details and the chat behind it close on leaving.
        assertTrue(idleUntil(() -> detail.isFinishing() && chat.isFinishing()));
        assertNull(EMClient.getInstance().groupManager().getGroup(groupId));
        // its conversation leaves the Messages tab with it
        assertNull(EMClient.getInstance().chatManager().getConversation(groupId));
    }

    /**
     * Covers dissolving: a member's attempt fails with a toast, while the owner's dissolves the
     * group.
     */
    @Test
    public void j42_onlyTheOwnerDissolvesTheGroup() {
        Store.User owner = newUser("Boss");
        Store.User me = newUser("Staff");
        String groupId = "grp" + UUID.randomUUID().toString().substring(0, 8);
        EMStandInServer.createGroup(groupId, "员工群", owner.id, me.id);
        chatLogin(me);
        GroupDetailActivity detail = openDetail(groupChat(groupId));
        // performClick runs the listener even on the dissolve button a member does not see, so the
        // refused path is driven directly.
        detail.findViewById(R.id.btn_exitdel_grp).performClick();
        confirm();
        assertTrue(idleUntil(() -> app().getString(R.string.Dissolve_group_chat_tofail).equals(lastToast())));
        // After the failure the details stay open and the group still exists.
        assertFalse(detail.isFinishing());
        assertNotNull(EMClient.getInstance().groupManager().getGroup(groupId));

        // chatLogin signs out of the chat before signing in, so the same client switches to the
        // owner here.
        chatLogin(owner);
        ChatActivity chat = groupChat(groupId);
        GroupDetailActivity own = openDetail(chat);
        // For the owner the roles swap: dissolve shows and leave is hidden.
        assertTrue(idleUntil(() -> own.findViewById(R.id.btn_exitdel_grp).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, own.findViewById(R.id.btn_exit_grp).getVisibility());
        own.findViewById(R.id.btn_exitdel_grp).performClick();
        confirm();
        // Dissolving closes the details and the chat and removes both the group and its
        // conversation.
        assertTrue(idleUntil(() -> own.isFinishing() && chat.isFinishing()));
        assertNull(EMClient.getInstance().groupManager().getGroup(groupId));
        assertNull(EMClient.getInstance().chatManager().getConversation(groupId));
    }

    /**
     * Covers the one-to-one settings: muting the conversation, blacklisting the peer and reporting
     * them.
     */
    @Test
    public void j43_singleChatSettingsMuteBlockAndReport() {
        Store.User me = newUser("Blocker");
        Store.User other = newUser("Pest");
        chatLogin(me);
        SingleChatInfoActivity info = openSettings(other);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(other.id);
        // The notify row toggles the conversation's ext field between conversation_forbid and
        // conversation_receive on each tap, with no wait between the taps.
        info.findViewById(R.id.sChatInfo_NotifyL).performClick();
        assertEquals("conversation_forbid", conversation.getExtField());
        info.findViewById(R.id.sChatInfo_NotifyL).performClick();
        assertEquals("conversation_receive", conversation.getExtField());

        // block: the user's messages stop coming; unblock: they come again
        CompoundButton black = info.findViewById(R.id.sChatInfo_blackListSwitch);
        info.findViewById(R.id.sChatInfo_blackListL).performClick();
        // Blocking goes through the contact manager, so the test waits for the peer to be on its
        // blacklist.
        assertTrue(idleUntil(() -> EMClient.getInstance().contactManager().getBlackListUsernames().contains(other.id)));
        // A blacklisted user's message is refused, so deliver returns false.
        assertFalse(deliver(other.id, null, "骚扰"));
        info.findViewById(R.id.sChatInfo_blackListL).performClick();
        assertTrue(idleUntil(() -> EMClient.getInstance().contactManager().getBlackListUsernames().isEmpty()));
        // After unblocking, the switch is back off and messages come through again.
        assertFalse(black.isChecked());
        assertTrue(deliver(other.id, null, "道歉"));

        // report the user with a type from the list
        info.findViewById(R.id.sChatInfo_report).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 of the report dialog's list picks its first report type; the view argument is
        // null since only the position is read here.
        types.getListView().performItemClick(null, 0, 0);
        assertTrue(idleUntil(() -> app().getString(R.string.tksForReport).equals(lastToast())));
        // tipOffs is read under the store's lock, and its last entry is the report just made.
        synchronized (store()) {
            java.util.Map<String, Object> report = store().tipOffs.get(store().tipOffs.size() - 1);
            assertEquals(other.id, report.get("targetUserId"));
            assertEquals(me.id, report.get("reporterId"));
        }
    }

    /**
     * Covers the blacklist screen reached from the settings: it lists blocked users by nickname
     * and removes one.
     */
    @Test
    public void j44_blacklistScreenListsBlockedUsersAndRemovesOne() throws Exception {
        Store.User me = newUser("Keeper");
        Store.User a = newUser("Blocked A");
        Store.User b = newUser("Blocked B");
        chatLogin(me);
        // Both users are blocked through the contact manager before the screen opens, so the
        // screen reads them on load.
        EMClient.getInstance().contactManager().addUserToBlackList(a.id, false);
        EMClient.getInstance().contactManager().addUserToBlackList(b.id, false);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_blackList).performClick();
        SmsBlacklistActivity list = open(SmsBlacklistActivity.class);
        // The list shows the blocked users in the order they were added.
        assertTrue(idleUntil(() -> nicks(list).equals(Arrays.asList("Blocked A", "Blocked B"))));
        // The remove control inside the first row is tapped, not the row itself.
        tap(list, row(list, 0).findViewById(R.id.blackList_removeBtnLayout));
        assertTrue(idleUntil(() -> nicks(list).equals(Arrays.asList("Blocked B"))));
        // Removing updates the client's blacklist as well as the list.
        assertEquals(Arrays.asList(b.id), EMClient.getInstance().contactManager().getBlackListUsernames());
    }

    /**
     * Covers rolling back blacklist changes whose request fails: the switch turns back and the
     * list row stays.
     */
    @Test
    public void blacklistChangesThatFailAreUndone() throws Exception {
        Store.User me = newUser("Offline");
        Store.User blocked = newUser("Blocked");
        Store.User other = newUser("Someone");
        chatLogin(me);
        EMClient.getInstance().contactManager().addUserToBlackList(blocked.id, false);
        SmsBlacklistActivity list = Robolectric.buildActivity(SmsBlacklistActivity.class).setup().get();
        assertTrue(idleUntil(() -> nicks(list).equals(Arrays.asList("Blocked"))));
        SingleChatInfoActivity info = openSettings(other);

        // the chat session is gone: the switch turns back, the row stays
        EMClient.getInstance().logout(true, null);
        CompoundButton black = info.findViewById(R.id.sChatInfo_blackListSwitch);
        info.findViewById(R.id.sChatInfo_blackListL).performClick();
        // The switch flips at once on the tap, before the request's result is known, and flips
        // back when it fails.
        assertTrue(black.isChecked());
        assertTrue(idleUntil(() -> !black.isChecked()));
        tap(list, row(list, 0).findViewById(R.id.blackList_removeBtnLayout));
        // 300 ms of idling lets the failed removal run its course before the list is read.
        idleFor(300);
        assertEquals(Arrays.asList("Blocked"), nicks(list));
    }

    // ------------------------------------------------------------------ helpers

    private static android.app.Application app() {
        // The test application context, used here to read strings.
        return RuntimeEnvironment.getApplication();
    }

    /** The screen the user starts from. */
    private static Activity from() {
        // A bare activity serves as the context ChatActivity.start launches from, so its start
        // shows up in started.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Signs the user in to the app, and to the chat as the main screen does. */
    private static void chatLogin(Store.User u) {
        // Signing out of the chat first makes hx_login start from a signed-out client even when an
        // earlier login left another user in.
        signIn(u);
        // as signing out of the app does
        EMClient.getInstance().logout(true, null);
        HyphenateHelper.getInstance().hx_login();
        // hx_login completes asynchronously; the helper returns only once the chat client's
        // current user is u.
        assertTrue(idleUntil(() -> u.id.equals(EMClient.getInstance().getCurrentUser())));
    }

    /** A bar with its group, as the business creates it. */
    private static Store.Bar newBar(String name) {
        // Bar ids are "t" plus eight random characters, so bars of different tests don't collide
        // in the shared store.
        Store.Bar b = new Store.Bar();
        b.id = "t" + UUID.randomUUID().toString().substring(0, 8);
        b.name = name;
        b.address = new Store.Loc();
        b.address.city = "测试市";
        b.address.address = "测试路1号";
        // The group id derives from the bar id and the group name from the bar name, e.g. bar
        // "群聊酒吧" gets group "群聊酒吧群".
        b.groupId = "g" + b.id;
        b.groupName = name + "群";
        // The store is shared, so writes to it happen under its lock.
        synchronized (store()) {
            store().bars.put(b.id, b);
        }
        return b;
    }

    /** A text from another user reaches the signed-in user, to a group when groupId is given. */
    private static boolean deliver(String from, String groupId, String text) {
        // The message is built as a received one, so it comes from the given user rather than from
        // the signed-in one.
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        msg.setFrom(from);
        // Only a group message gets a chat type and recipient set here; without a group id the
        // message keeps its default type.
        if (groupId != null) {
            msg.setChatType(EMMessage.ChatType.GroupChat);
            msg.setTo(groupId);
        }
        msg.addBody(new EMTextMessageBody(text));
        // The result tells whether the message was taken in; the block tests expect false while
        // the sender or group is blocked.
        return EMStandInServer.deliverMessage(msg);
    }

    /**
     * Clicks the Messages tab, idles so the fragment is shown, then returns the conversation list
     * of the SmsFragment found among the activity's fragments.
     */
    private static RecyclerView smsTab(MainActivity main) {
        MainNavigateTabBar bar = main.findViewById(R.id.mainTabBar);
        bar.getChildAt(MainActivity.TAB_SMS).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof SmsFragment) return f.getView().findViewById(R.id.sms_conversation_rv);
        }
        // Fails the test when no SmsFragment is present.
        throw new AssertionError("no messages tab");
    }

    /**
     * Reads only the rows currently laid out, so rows scrolled off the list are not included.
     */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), out);
        }
        return out;
    }

    /**
     * Walks the row's views depth first, skipping any view that is not VISIBLE along with its
     * children, and collects non-empty TextView texts.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Types the text, presses send and idles 100 ms so the send's main-thread work runs before the
     * caller asserts.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.ease_input)).setText(text);
        chat.findViewById(R.id.ease_btn_send).performClick();
        idleFor(100);
    }

    /**
     * Starts the chat with chatType 2 for a group, from a bare activity, and builds it from the
     * started intent.
     */
    private static ChatActivity groupChat(String groupId) {
        ChatActivity.start(from(), 2, groupId, "群");
        return open(ChatActivity.class);
    }

    /**
     * The title's right button of a group chat opens its details.
     */
    private static GroupDetailActivity openDetail(ChatActivity chat) {
        chat.findViewById(R.id.ease_title_right).performClick();
        return open(GroupDetailActivity.class);
    }

    /**
     * Opens a one-to-one chat with chatType 1 and goes on to its settings through the title's
     * right button.
     */
    private static SingleChatInfoActivity openSettings(Store.User other) {
        ChatActivity.start(from(), 1, other.id, other.nickName);
        ChatActivity chat = open(ChatActivity.class);
        chat.findViewById(R.id.ease_title_right).performClick();
        return open(SingleChatInfoActivity.class);
    }

    /**
     * Presses the positive button of the dialog shown last, as a confirmation does.
     */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Builds the activity from the intent that started it and idles 100 ms so its first
     * asynchronous work runs.
     */
    private static <A extends Activity> A open(Class<A> type) {
        A a = Robolectric.buildActivity(type, started(type)).setup().get();
        idleFor(100);
        return a;
    }

    /**
     * Takes the next started intent and asserts it targets the given class; it fails when nothing
     * was started.
     */
    private static Intent started(Class<?> type) {
        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Nicknames in the adapter's data order, which is the order the screen lists them.
     */
    private static List<String> nicks(SmsBlacklistActivity list) {
        List<String> out = new ArrayList<>();
        for (UserInfo u : list.getAdapter().getData()) out.add(u.getNickName());
        return out;
    }

    /**
     * Idles 50 ms so the list binds its rows, then offsets the position by the header count to
     * reach the data row.
     */
    private static View row(SmsBlacklistActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.comm_recyclerView);
        idleFor(50);
        return rv.findViewHolderForAdapterPosition(position + list.getAdapter().getHeaderLayoutCount()).itemView;
    }
}
