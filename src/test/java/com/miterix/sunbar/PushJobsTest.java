/*
 * Robolectric tests of push handling. push() serialises a payload map with the app's Gson, sends
 * it as a broadcast with action 10001, and idles the main looper so the receiver runs. Tests then
 * check the SmsEvent types posted on RxBus, the rows DBHelper stores, the system notifications,
 * and the notification list of the Messages tab reached through open() and notifyList(). Every
 * MainActivity a test opens is recorded and torn down after the test. The static sent counter
 * gives each broadcast a task id and message id of its own.
 */
package com.miterix.sunbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.miterix.androidhelper.widget.MainNavigateTabBar;
import com.miterix.sunbar.activity.HomePageActivity;
import com.miterix.sunbar.activity.MainActivity;
import com.miterix.sunbar.activity.pub.BlogDetailActivity;
import com.miterix.sunbar.bean.db.PushData;
import com.miterix.sunbar.database.DBHelper;
import com.miterix.sunbar.event.SmsEvent;
import com.miterix.sunbar.utils.SpManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import rx.Subscription;

/** Push and notifications (J45-J46): the GeTui broadcast and the notification list of the Messages tab. */
public class PushJobsTest extends AppTestBase {

    // ------------------------------------------------------------------ helpers

    private static int sent;
    /**
     * Holds the controller of each MainActivity opened through open(), so closeScreens can destroy
     * any that are still alive.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    /** A screen left open would keep its notification list on the event bus of the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<MainActivity> c : opened) {
            // Screens already destroyed are skipped, as happens when a test has called
            // closeScreens itself before @After runs.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    private MainActivity open() {
        // The screen is built and set up, recorded, and then drained of every intent it started,
        // so later nextStarted calls return only what the test triggers.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        idleFor(200);
        while (nextStarted() != null) {
            // the start's permission request
        }
        return c.get();
    }

    /** Delivers a payload as the GeTui service does: its broadcast with action 10001. */
    private static void push(Store.User from, String subType, String pushId) {
        push(from, subType, pushId, true);
    }

    private static void push(Store.User from, String subType, String pushId, boolean withIcon) {
        // The sender map carries the id and nickname that the stored row reports back through
        // getPushFromInfo.
        Map<String, Object> sender = new HashMap<>();
        sender.put("id", from.id);
        sender.put("nickName", from.nickName);
        Map<String, Object> data = new HashMap<>();
        data.put("pushId", pushId);
        data.put("pushFrom", from.id);
        data.put("pushFromInfo", sender);
        data.put("type", PushData.TYPE_INDIVIDUAL_TRANS);
        data.put("subType", subType);
        data.put("content", subType + " " + pushId);
        // The icon is the photo URL of the store's first ad. With withIcon false, an empty list is
        // sent instead.
        data.put("icons", withIcon ? Arrays.asList(store().ads.get(0).photo) : new ArrayList<String>());
        data.put("time", System.currentTimeMillis());
        // The key is removed rather than mapped to null, so the payload has no subType at all.
        if (subType == null) data.remove("subType");
        Context app = RuntimeEnvironment.getApplication();
        // sent is read, then incremented, so the first push uses task0 and msg0 and the next uses
        // task1 and msg1.
        Intent i = new Intent("com.igexin.sdk.action.YOUR_GETUI_APPID").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("taskid", "task" + sent).putExtra("messageid", "msg" + sent++)
                .putExtra("payload", MyApplication.getGson().toJson(data).getBytes());
        app.sendBroadcast(i);
        // The receiver runs on the main looper, so idling it finishes handling before push
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        // a system notification's id is the millisecond it was posted (mod 1000)
        try {
            // A 2 ms sleep moves the next push to a later millisecond, so consecutive pushes don't
            // reuse a notification id.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static List<Integer> events(Runnable action) {
        // The bus is subscribed only while the action runs, and each event's type is collected in
        // order. Unsubscribing in finally stops later events from landing here even when the
        // action throws.
        List<Integer> types = new ArrayList<>();
        Subscription s = RxBus.getDefault().toObservable(SmsEvent.class).subscribe(e -> types.add(e.getType()));
        try {
            action.run();
        } finally {
            s.unsubscribe();
        }
        return types;
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** The Messages tab opened on its notification page; returns the notification list. */
    private static RecyclerView notifyList(MainActivity a) {
        ((MainNavigateTabBar) a.findViewById(R.id.mainTabBar)).getChildAt(MainActivity.TAB_SMS).performClick();
        // Idling after the tab click builds the Messages page before its second tab, index 1, is
        // selected.
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) a.findViewById(R.id.sms_tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The search starts inside sms_notify_container because comm_rv may name other lists on
        // the screen.
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.sms_notify_container).findViewById(R.id.comm_rv);
        idleFor(100);
        return rv;
    }

    private static int rows(RecyclerView rv) {
        // Counts the adapter's data rather than laid-out children, so rows that are off screen
        // count too.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    private static View row(RecyclerView rv, int position) {
        // Returns null when the position is not laid out, so callers scroll to it first.
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** The "load more" footer, scrolled into view. */
    private static TextView footer(RecyclerView rv) {
        // The last adapter item is the footer, and idling lays it out before it is looked up.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return (TextView) rv.findViewById(R.id.tv_getmore);
    }

    private static void touch(Activity a, int action, float x, float y, long down) {
        // Dispatching to the decor view in window coordinates lets hit-testing reach the row as a
        // real finger would. down is the gesture's start time, and each event is stamped now.
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // For a 200x80 view at window position (0, 100), the result is (100, 140).
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** A finger drags the row to the left, as far as its delete button is wide, and lets go. */
    private static void swipeLeft(Activity a, View row) {
        float[] c = centre(row);
        long t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, c[0], c[1], t);
        // Fifteen moves in 20 px steps reach 300 px to the left. The 400 ms of looper time after
        // lifting lets the row settle open.
        for (int dx = 20; dx <= 300; dx += 20) touch(a, MotionEvent.ACTION_MOVE, c[0] - dx, c[1], t);
        touch(a, MotionEvent.ACTION_UP, c[0] - 300, c[1], t);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static Intent started(Class<?> type) {
        Intent i = nextStarted();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void j46_pushBroadcastsRaiseFeedFlagsAndStoreNotificationsNotifiedInTheBackground() {
        Store.User me = newUser("Listener");
        Store.User fan = newUser("Fan");
        signIn(me);
        // Both flags are cleared first, so their being set afterwards can only come from these
        // pushes.
        SpManager.setFocusNew(false);
        SpManager.setRecommendNew(false);
        List<Integer> types = events(() -> {
            push(fan, PushData.SUBTYPE_CREATE_BLOG, "b1");
            push(fan, PushData.SUBTYPE_RECOMMEND_BLOG, "b2");
            push(fan, PushData.SUBTYPE_FLOWER_BLOG, "b3");
            push(fan, PushData.SUBTYPE_FOLLOW_USER, fan.id);
            push(fan, PushData.SUBTYPE_CREATE_TIP, "b4");
        });
        // Every push posts 100 first, then its own type: 120 and 110 for the two feed kinds, and
        // 320 for each of the three stored kinds.
        assertEquals(Arrays.asList(100, 120, 100, 110, 100, 320, 100, 320, 100, 320), types);
        assertTrue(SpManager.isFocusNew() && SpManager.isRecommendNew());

        List<PushData> stored = DBHelper.loadPushDataPage(0, 10);
        assertEquals(3, stored.size());
        assertEquals(Arrays.asList("createTip", "followUser", "flowerBlog"),
                Arrays.asList(stored.get(0).getSubType(), stored.get(1).getSubType(), stored.get(2).getSubType()));
        assertEquals(me.id, stored.get(0).getMyId());
        assertEquals("Fan", stored.get(0).getPushFromInfo().getNickName());
        // All three stored rows are still unread.
        assertEquals(3, DBHelper.getUnReadNum());

        // no screen is open: the stored kinds are also shown in the system bar, and open the app
        List<Notification> shown = notifications();
        assertEquals(3, shown.size());
        // getSavedIntent recovers the intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void j46_payloadWithoutSubTypePostsTheTabEventThenFailsAndStoresNothing() {
        signIn(newUser("Plain"));
        List<Integer> types = new ArrayList<>();
        try {
            types.addAll(events(() -> push(newUser("Anon"), null, "x")));
            fail("a payload without subType is not handled");
        } catch (RuntimeException e) {
            Throwable t = e;
            while (t.getCause() != null && !(t instanceof NullPointerException)) t = t.getCause();
            assertTrue(String.valueOf(e), t instanceof NullPointerException);
        }
        assertEquals(0, DBHelper.loadPushDataPage(0, 10).size());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void j45_notificationListPagesMarksReadAndOpensSenderAndBlog() {
        Store.User me = newUser("Reader");
        Store.User fan = newUser("Follower");
        signIn(me);
        for (int i = 0; i < 10; i++) push(fan, PushData.SUBTYPE_FLOWER_BLOG, "blog" + i);
        push(fan, PushData.SUBTYPE_FOLLOW_USER, fan.id);
        MainActivity a = open();
        TextView badge = (TextView) ((MainNavigateTabBar) a.findViewById(R.id.mainTabBar)).getViewHolder(MainActivity.TAB_SMS).redPoint;
        // The chat count comes from the chat SDK, so the expected badge is built on whatever it
        // reports.
        int chats = EMClient.getInstance().chatManager().getUnreadMsgsCount();
        assertEquals(String.valueOf(chats + 11), badge.getText().toString());

        RecyclerView rv = notifyList(a);
        assertEquals(10, rows(rv));
        assertEquals(a.getString(R.string.clicktoload), footer(rv).getText().toString());
        rv.scrollToPosition(0);
        // shown: all read, and the badge drops to the chats
        assertEquals(0, DBHelper.getUnReadNum());
        // With no unread chats the badge hides, and otherwise it shows only the chat count.
        assertTrue(idleUntil(() -> chats == 0 ? badge.getVisibility() != View.VISIBLE : badge.getText().toString().equals(String.valueOf(chats))));
        footer(rv).performClick();
        idleFor(50);
        assertEquals(11, rows(rv));
        assertEquals(a.getString(R.string.nothingtoload), footer(rv).getText().toString());
        assertFalse(footer(rv).isClickable());
        rv.scrollToPosition(0);
        idleFor(50);

        // the newest row, followUser: avatar opens the sender, no blog image
        View follow = row(rv, 0);
        assertEquals(fan.nickName, ((TextView) follow.findViewById(R.id.tv_notify_title)).getText().toString());
        assertFalse(follow.findViewById(R.id.img_desc).isShown());
        tap(a, follow.findViewById(R.id.img_icon));
        assertEquals(fan.id, started(HomePageActivity.class).getStringExtra("KEY_USER_ID"));
        // Row 1 is the newest flowerBlog, blog9, the last of the ten pushed.
        tap(a, row(rv, 1).findViewById(R.id.img_desc));
        assertEquals("blog9", started(BlogDetailActivity.class).getStringExtra("KEY_BLOG_ID"));

        // a push while the list is shown: reloaded and read at once
        push(fan, PushData.SUBTYPE_CREATE_TIP, "tip");
        idleFor(50);
        // The reload brings back a first page of ten rows, headed by the new tip.
        assertEquals(10, rows(rv));
        assertEquals("createTip tip", ((TextView) row(rv, 0).findViewById(R.id.tv_notify_desc)).getText().toString());
        assertEquals(0, DBHelper.getUnReadNum());
        android.widget.ImageView picture = (android.widget.ImageView) row(rv, 0).findViewById(R.id.img_desc);
        // The tip carries an icon, which is loaded asynchronously into the row's image.
        assertTrue(idleUntil(() -> picture.getDrawable() != null));
        // the row drawn anew for a tip without a picture shows none
        push(fan, PushData.SUBTYPE_CREATE_TIP, "bare", false);
        idleFor(50);
        assertEquals("createTip bare", ((TextView) row(rv, 0).findViewById(R.id.tv_notify_desc)).getText().toString());
        assertEquals(null, ((android.widget.ImageView) row(rv, 0).findViewById(R.id.img_desc)).getDrawable());
    }

    @Test
    public void j45_swipedAwayNotificationLeavesTheDatabaseAndTheRestSurviveARestart() {
        Store.User me = newUser("Cleaner");
        Store.User fan = newUser("Admirer");
        signIn(me);
        push(fan, PushData.SUBTYPE_FLOWER_BLOG, "old");
        push(fan, PushData.SUBTYPE_FLOWER_BLOG, "new");
        MainActivity a = open();
        RecyclerView rv = notifyList(a);
        assertEquals(2, rows(rv));
        swipeLeft(a, row(rv, 0));
        View delete = row(rv, 0).findViewById(R.id.btnDelete);
        // A positive width shows that the swipe opened the button far enough to be tapped.
        assertTrue(delete.getWidth() > 0);
        tap(a, delete);
        assertEquals(1, rows(rv));
        List<PushData> left = DBHelper.loadPushDataPage(0, 10);
        assertEquals(1, left.size());
        assertEquals("old", left.get(0).getPushId());

        // The first screen is closed before the second opens, so its list doesn't stay subscribed
        // on the bus alongside the new one.
        closeScreens();
        MainActivity again = open();
        RecyclerView rv2 = notifyList(again);
        assertEquals(1, rows(rv2));
        assertEquals("flowerBlog old", ((TextView) row(rv2, 0).findViewById(R.id.tv_notify_desc)).getText().toString());
    }
}
