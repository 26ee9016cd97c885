/*
 * Robolectric tests for the main tab shell and the blog feeds: tab switching, badges and tab dots,
 * the recommend and focus feeds, the blog card's clicks, and liking, deleting and reporting blogs.
 * Tests put blogs straight into the shared Store with blog, then open the app through home, which
 * clears the HTTP cache, builds MainActivity, waits with settle for every request in flight and
 * drains the intents started on launch. Since the store is shared by all tests and holds other
 * blogs, cards are looked up by blog id through FriendsStateAdapter, never by position alone. The
 * list dialogs of a card's menu are driven with pick, and confirmations with confirm.
 */
package com.miterix.sunbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStandInServer;
import com.hyphenate.chat.EMTextMessageBody;
import com.miterix.androidhelper.map.MapManager;
import com.miterix.androidhelper.widget.ImgPageSelector;
import com.miterix.androidhelper.widget.MainNavigateTabBar;
import com.miterix.sunbar.activity.CommUserListActivity;
import com.miterix.sunbar.activity.HomePageActivity;
import com.miterix.sunbar.activity.MainActivity;
import com.miterix.sunbar.activity.PhotoViewActivity;
import com.miterix.sunbar.activity.bar.BarListActivity;
import com.miterix.sunbar.activity.bar.BarUserActivity;
import com.miterix.sunbar.activity.chat.ChatActivity;
import com.miterix.sunbar.activity.pub.BlogDetailActivity;
import com.miterix.sunbar.activity.pub.SelectLocActivity;
import com.miterix.sunbar.activity.wallet.WalletDetailActivity;
import com.miterix.sunbar.adapter.FriendsStateAdapter;
import com.miterix.sunbar.adapter.recyclerview.RecommendUserAdapter;
import com.miterix.sunbar.base.BaseHtmlActivity;
import com.miterix.sunbar.bean.blog.BlogWrapper2;
import com.miterix.sunbar.business.FriendStateHelper;
import com.miterix.sunbar.business.RedPointBusiness;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.event.BlogEvent;
import com.miterix.sunbar.event.SmsEvent;
import com.miterix.sunbar.fragment.SmsFragment;
import com.miterix.sunbar.fragment.SonicFragment;
import com.miterix.sunbar.fragment.SunbarFragment;
import com.miterix.sunbar.fragment.sunbar.FocusFragment;
import com.miterix.sunbar.fragment.sunbar.RecommendFragment;
import com.miterix.sunbar.utils.SpManager;
import com.miterix.sunbar.widget.NineGridImg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.Store;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;

/** Main tabs and feeds (J13-J21): tab shell and badges, recommend and focus feeds, the blog card and its actions. */
public class FeedJobsTest extends AppTestBase {
    // ------------------------------------------------------------------ helpers

    /** A blog put in the store as a published one, newest of all. */
    private static Store.Blog blog(Store.User author, String content, String... photos) {
        // The id is "b" plus eight random characters; createTime is the current time, so a later
        // call makes a newer blog.
        Store.Blog b = new Store.Blog();
        b.id = "b" + UUID.randomUUID().toString().substring(0, 8);
        b.userId = author.id;
        b.content = content;
        // Photo URLs are appended in the given order, and may repeat.
        b.photos.addAll(Arrays.asList(photos));
        b.createTime = System.currentTimeMillis();
        synchronized (store()) {
            store().blogs.put(b.id, b);
        }
        return b;
    }

    private static MainActivity home() {
        // Clearing the cache first keeps a page of an earlier test from being shown when the feed
        // loads.
        clearHttpCache();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feeds load asynchronously; settle lets their answers land before the feed is looked
        // up.
        settle();
        assertNotNull(feed(a, RecommendFragment.class));
        // Intents started on launch, such as the permission request, are drained so a test's
        // started reads only its own.
        while (nextStarted() != null) {
            // the permission request of the start
        }
        return a;
    }

    /** A fresh install: no page of an earlier test comes from the cache after the network's. */
    private static void clearHttpCache() {
        // evictAll throws a checked IOException, which is wrapped so callers need no throws
        // clause.
        try {
            com.miterix.sunbar.net.retrofit.ServiceFactory.getShttpClient().cache().evictAll();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for every request in flight and lets their answers run (the feeds' cached and network pages). */
    private static void settle() {
        okhttp3.Dispatcher d = com.miterix.sunbar.net.retrofit.ServiceFactory.getShttpClient().dispatcher();
        // The dispatcher's runningCallsCount reaches 0 when no request is executing; the looper is
        // then idled so callbacks posted to the main thread run.
        assertTrue(idleUntil(() -> d.runningCallsCount() == 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown fragment of the type, among the activity's fragments and the pages they hold. */
    private static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        // Searches the activity's fragments and, recursively, each one's child fragments.
        return fragment(a.getFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        // Depth first: a fragment of the type is returned before its children are searched, and
        // null comes back when none matches.
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T page = fragment(f.getChildFragmentManager().getFragments(), type);
            if (page != null) return page;
        }
        return null;
    }

    private static RecyclerView feed(Activity a, Class<? extends Fragment> page) {
        Fragment f = fragment(a, page);
        // Null when the fragment is absent or has no view yet; otherwise its list with the id
        // comm_rv.
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.comm_rv);
    }

    /** The shown card of the blog, or null. */
    private static View card(RecyclerView rv, String blogId) {
        // Only laid-out children are searched, so a card scrolled off the list is not found.
        if (!(rv.getAdapter() instanceof FriendsStateAdapter)) return null;
        FriendsStateAdapter ad = (FriendsStateAdapter) rv.getAdapter();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            // A child not bound to a position, or one whose type is not a blog item, such as a
            // header or the load row, is skipped.
            int pos = rv.getChildAdapterPosition(c);
            BlogWrapper2 b = pos < 0 || ad.getItemViewType(pos) != FriendsStateAdapter.VIEW_TYPE_ITEM
                    ? null : ad.getItem(pos - ad.getHeadItemCount());
            if (b != null && blogId.equals(b.getId())) return c;
        }
        return null;
    }

    private static View shownCard(RecyclerView rv, String blogId) {
        // Waits for the card to appear, then looks it up again to return it.
        assertTrue(idleUntil(() -> card(rv, blogId) != null));
        return card(rv, blogId);
    }

    private static boolean listed(RecyclerView rv, String blogId) {
        // Unlike card, this searches the whole data list, so it also sees blogs that are not on
        // screen.
        List<BlogWrapper2> data = ((FriendsStateAdapter) rv.getAdapter()).getData();
        if (data == null) return false;
        for (BlogWrapper2 b : data) {
            if (blogId.equals(b.getId())) return true;
        }
        return false;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Intent started(Class<?> type) {
        Intent i = nextStarted();
        assertNotNull(i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Picks the entry of the list dialog shown last. */
    private static void pick(String entry) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = d.getListView();
        // Matches an entry by the adapter item's toString and clicks it with its own view, as a
        // tap would.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (entry.equals(lv.getAdapter().getItem(i).toString())) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                // The click's effects, such as a further dialog, run before the helper returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when the dialog has no such entry.
        throw new AssertionError("no entry " + entry);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static boolean tabDot(Activity a, int page) {
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) a.findViewById(R.id.sunbar_tabLayout);
        // The dot state lives in the custom tab view's private isDrawRedCircle field, read through
        // reflection.
        return ReflectionHelpers.getField(tabs.getTabAt(page).getCustomView(), "isDrawRedCircle");
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void j13_tabBarSwitchesTabsLocatesLogsIntoChatAndShowsBadges() {
        // Covers the tab shell: the badges on the home and Messages tabs, the permission request
        // and location, the chat login and switching tabs.
        Store.User me = newUser("Tabs");
        signIn(me);
        // The chat is signed out so that MainActivity itself has to log in to it.
        EMClient.getInstance().logout(true, null);
        // The location is cleared so that the one checked later comes from the permission grant.
        MapManager.setAMapLocation(null);
        // The recommend flag is set so that its clearing by the feed's load can be seen.
        SpManager.setRecommendNew(true);
        clearHttpCache();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainNavigateTabBar bar = (MainNavigateTabBar) a.findViewById(R.id.mainTabBar);
        TextView homeBadge = (TextView) bar.getViewHolder(MainActivity.TAB_HOME).redPoint;
        TextView smsBadge = (TextView) bar.getViewHolder(MainActivity.TAB_SMS).redPoint;
        assertTrue(fragment(a, SunbarFragment.class).isVisible());
        // the feeds' loads clear the news flags; a push of a followed user's blog sets one: a dot
        assertTrue(idleUntil(() -> !SpManager.isRecommendNew() && homeBadge.getVisibility() == View.GONE));
        SpManager.setFocusNew(true);
        // A focus event with the focus flag set shows the home badge with empty text, a plain dot,
        // and the dot on the focus page's tab.
        RxBus.getDefault().post(new SmsEvent(SmsEvent.TYPE_FOCUS));
        assertTrue(idleUntil(() -> homeBadge.getVisibility() == View.VISIBLE));
        assertEquals("", homeBadge.getText().toString());
        assertTrue(tabDot(a, SunbarFragment.FRAGMENT_FOCUS));
        // the permissions are asked for; once granted, the device's fix is kept
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // The launch asks for all four permissions in one request.
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(perms)));
        assertNull(MapManager.getAMapLocation());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // The request's code is passed as 111 with a zero-filled results array; zero is
        // PackageManager.PERMISSION_GRANTED, so all four count as granted.
        a.onRequestPermissionsResult(111, perms, new int[4]);
        assertTrue(idleUntil(() -> MapManager.getAMapLocation() != null));
        assertEquals(22.543099, MapManager.getAMapLocation().getLatitude(), 1e-6);
        // MainActivity's chat login completes asynchronously after launch.
        assertTrue(idleUntil(() -> me.id.equals(EMClient.getInstance().getCurrentUser())));
        // a chat message counts on the messages tab
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        msg.setFrom(newUser("Writer").id);
        msg.addBody(new EMTextMessageBody("hi"));
        assertTrue(EMStandInServer.deliverMessage(msg));
        // A received chat message shows the Messages badge, with the unread total as its text.
        assertTrue(idleUntil(() -> smsBadge.getVisibility() == View.VISIBLE));
        assertEquals(String.valueOf(RedPointBusiness.getSmsUnRead()), smsBadge.getText().toString());

        bar.getChildAt(MainActivity.TAB_SONIC).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(a, SonicFragment.class).isVisible());
        assertTrue(fragment(a, SunbarFragment.class).isHidden());
        // the centre tab is an activity
        bar.getChildAt(MainActivity.TAB_PUB).performClick();
        started(SelectLocActivity.class);
        assertTrue(fragment(a, SonicFragment.class).isVisible());
        bar.getChildAt(MainActivity.TAB_SMS).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(a, SmsFragment.class).isVisible());
        // a blog published from the centre tab brings the home tab back, on its focus page
        RxBus.getDefault().post(new BlogEvent("", BlogEvent.OPERA_PUB, true, 2301));
        assertTrue(idleUntil(() -> fragment(a, SunbarFragment.class).isVisible()));
        assertTrue(fragment(a, SmsFragment.class).isHidden());
        // The home tab's pager turns to the focus page.
        assertEquals(SunbarFragment.FRAGMENT_FOCUS,
                ((android.support.v4.view.ViewPager) a.findViewById(R.id.sunbar_viewpager)).getCurrentItem());
        // which reloads the focus feed: flag, badge and tab dot clear
        assertTrue(idleUntil(() -> homeBadge.getVisibility() == View.GONE && !tabDot(a, SunbarFragment.FRAGMENT_FOCUS)));
        assertFalse(SpManager.isFocusNew());
    }

    /**
     * Covers the recommend feed: blog order, the ad banner and the header shortcuts, plus the
     * banner timer and header changes.
     */
    @Test
    public void j14_recommendFeedShowsStoreBlogsBannerAndHeaderRoutes() {
        Store.User me = newUser("Reader");
        Store.User author = newUser("Author");
        Store.Blog older = blog(author, "older post");
        Store.Blog newer = blog(author, "newer post");
        signIn(me);
        MainActivity a = home();
        RecyclerView rv = feed(a, RecommendFragment.class);
        View first = shownCard(rv, newer.id);
        assertEquals("newer post", text(first, R.id.fs_content_text));
        assertEquals("Author", text(first, R.id.fs_userName));
        FriendsStateAdapter ad = (FriendsStateAdapter) rv.getAdapter();
        // The feed sorts by createTime, newest first, so the blog made second comes before the
        // first.
        assertEquals(newer.id, ad.getItem(0).getId());
        assertEquals(older.id, ad.getItem(1).getId());

        // banner: the store's ads; a tap opens the ad's page
        ImgPageSelector banner = (ImgPageSelector) a.findViewById(R.id.rBlog_head_imgWall);
        // The banner holds two more pages than there are ads; its page index is the ad index plus
        // one, so page 2 shows ad 1.
        assertTrue(idleUntil(() -> ((List<?>) ReflectionHelpers.getField(banner, "mImageViews")).size() == store().ads.size() + 2));
        List<ImageView> pages = ReflectionHelpers.getField(banner, "mImageViews");
        pages.get(2).performClick();
        Intent web = started(BaseHtmlActivity.class);
        assertEquals(store().ads.get(1).title, web.getStringExtra("title"));
        assertEquals(store().ads.get(1).url, web.getStringExtra("url"));

        a.findViewById(R.id.rBlog_head_bar).performClick();
        // The bar shortcut opens the bar list with KEY_MODE 1.
        assertEquals(1, started(BarListActivity.class).getIntExtra("KEY_MODE", 0));
        a.findViewById(R.id.rBlog_head_singer).performClick();
        Intent singers = started(BarUserActivity.class);
        assertEquals(2, singers.getIntExtra("KEY_MODE", 0));
        // The singer shortcut opens the user list with KEY_MODE 2 and no bar id.
        assertNull(singers.getStringExtra("KEY_BAR_ID"));

        // the feed pages are the home tab's own (nested) fragments
        assertTrue(fragment(a, SunbarFragment.class).getChildFragmentManager().getFragments()
                .contains(fragment(a, RecommendFragment.class)));
        // the banner's autoplay timer stops while the banner is off the window, and starts again after
        settle();
        // Requests are settled and 300 ms idled so the banner's autoplay has started before the
        // live timers are counted.
        idleFor(300);
        int playing = timerThreads();
        ViewGroup holder = (ViewGroup) banner.getParent();
        holder.removeView(banner);
        // Taking the banner off the window stops its timer, so fewer timer threads are alive.
        assertTrue(idleUntil(() -> timerThreads() < playing));
        int stopped = timerThreads();
        holder.addView(banner);
        // Putting it back starts a timer again.
        assertTrue(idleUntil(() -> timerThreads() > stopped));
        // hiding the keyboard needs no edit text
        ad.showKeyboard(false);
        // a header taken away and another put in its place shows
        View head = ((ViewGroup) ReflectionHelpers.getField(ad, "mHeadLayout")).getChildAt(0);
        ad.removeHeadLayout(head);
        shadowOf(Looper.getMainLooper()).idle();
        TextView other = new TextView(a);
        other.setText("another head");
        ad.addHeadLayout(other);
        rv.scrollToPosition(0);
        // The header put in the old one's place shows once the list is back at the top.
        assertTrue(idleUntil(() -> other.isShown()));
    }

    /** The live threads of java.util.Timer (the banners' autoplay). */
    private static int timerThreads() {
        // java.util.Timer names its threads "Timer-" plus a number; every live one in the JVM is
        // counted, so callers compare counts rather than expect exact values.
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && t.isAlive()) n++;
        }
        return n;
    }

    /**
     * Covers paging of the recommend feed: the load row asks for the next page and asks again
     * after a failure, and a pull to refresh reloads page 1.
     */
    @Test
    public void j14_pullToRefreshLoadsNewBlogsAndTheLoadRowTheNextPage() throws Exception {
        Store.User me = newUser("Scroller");
        Store.User author = newUser("Prolific");
        List<Store.Blog> blogs = new ArrayList<>();
        // Eleven blogs make more than one page: the first page holds 10, so the oldest one, blog
        // 0, is missing.
        for (int i = 0; i < 11; i++) blogs.add(blog(author, "post " + i));
        signIn(me);
        MainActivity a = home();
        RecyclerView rv = feed(a, RecommendFragment.class);
        FriendsStateAdapter ad = (FriendsStateAdapter) rv.getAdapter();
        shownCard(rv, blogs.get(10).id);
        assertEquals(10, ad.getDataSize());
        assertFalse(listed(rv, blogs.get(0).id));
        // binding the load row asks for page 2; when that fails, the next time the row shows asks again
        SERVER.failNext.add("sunbar/recommend/blog");
        rv.scrollToPosition(ad.getItemCount() - 1);
        // The path leaves failNext once the failing request has been made.
        assertTrue(idleUntil(() -> !SERVER.failNext.contains("sunbar/recommend/blog")));
        settle();
        // The failed page adds nothing to the 10 blogs.
        assertEquals(10, ad.getDataSize());
        // up to the top and down again, card by card
        for (int i = ad.getItemCount() - 1; i >= 0; i--) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < ad.getItemCount(); i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(idleUntil(() -> listed(rv, blogs.get(0).id)));
        assertTrue(ad.getDataSize() > 10);
        synchronized (SERVER.requests) {
            // Page 2 was asked for exactly twice: the failed request and the retry.
            assertEquals(2, SERVER.requests.stream().filter(r -> r.contains("recommend/blog?pageNo=2&")).count());
        }

        // the tab dot shows news and a refresh clears it (once the pages asked for so far have come)
        settle();
        RxBus.getDefault().post(new SmsEvent(SmsEvent.TYPE_RECOMMEND));
        assertTrue(idleUntil(() -> tabDot(a, SunbarFragment.FRAGMENT_RECOMMEND)));
        Store.Blog fresh = blog(author, "fresh post");
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.widget.SwipeRefreshLayout srl = (android.support.v4.widget.SwipeRefreshLayout)
                fragment(a, RecommendFragment.class).getView().findViewById(R.id.layout_srl);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        // A refresh reloads page 1: the data drops back to 10 blogs with the fresh blog first.
        assertTrue(idleUntil(() -> ad.getDataSize() == 10 && fresh.id.equals(ad.getItem(0).getId())));
        assertTrue(idleUntil(() -> !tabDot(a, SunbarFragment.FRAGMENT_RECOMMEND)));
        // The spinner is stopped once the refresh has ended.
        assertFalse(srl.isRefreshing());
    }

    /**
     * Covers the empty focus feed: it lists recommended users to follow and, once done, shows the
     * followed users' blogs.
     */
    @Test
    public void j15_emptyFocusFeedListsRecommendedUsersToFollowThenShowsTheirBlogs() {
        Store.User me = newUser("Newcomer");
        blog(newUser("Starlet"), "followed post");
        signIn(me);
        // The focus flag is set so that the focus feed's load can be seen clearing it.
        SpManager.setFocusNew(true);
        MainActivity a = home();
        RecyclerView rv = feed(a, FocusFragment.class);
        // nobody followed has posted: recommended users with a follow counter
        assertTrue(idleUntil(() -> rv.getAdapter() instanceof RecommendUserAdapter));
        assertFalse(SpManager.isFocusNew());
        RecommendUserAdapter users = (RecommendUserAdapter) rv.getAdapter();
        assertTrue(idleUntil(() -> users.getData().size() > 0));
        // the first of them who has posted (the list is the store's, shared by all tests)
        int index = 0;
        while (store().blogsOf(users.getData().get(index).getUserInfo().getId()).isEmpty()) index++;
        String star = users.getData().get(index).getUserInfo().getId();
        List<Store.Blog> posts = store().blogsOf(star);
        // The last blog blogsOf returns for that user is the one expected on the feed after
        // following.
        Store.Blog post = posts.get(posts.size() - 1);
        // The adapter position is the data index plus the header count.
        int row = index + users.getHeaderLayoutCount();
        rv.scrollToPosition(row);
        assertTrue(idleUntil(() -> rv.findViewHolderForAdapterPosition(row) != null));
        View done = ReflectionHelpers.getField(users, "mDoneBtn");
        // The done button is not clickable until at least one user is followed.
        assertFalse(done.isClickable());
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ru_focus).performClick();
        assertTrue(idleUntil(() -> me.following.contains(star)));
        // The counter rises to 1 after the follow reply, which also makes done clickable.
        assertTrue(idleUntil(() -> users.getFocusCount() == 1));
        assertTrue(done.isClickable());
        // done: back to the feed, which now holds the followed user's blog
        done.performClick();
        View c = shownCard(rv, post.id);
        assertEquals(post.content, text(c, R.id.fs_content_text));
        // Blogs in the focus feed are from followed users, so their cards show no follow button.
        assertEquals(View.GONE, c.findViewById(R.id.fs_focus).getVisibility());
    }

    /**
     * Covers a card's content and where each of its clicks leads, then following from the card.
     */
    @Test
    public void j16_cardShowsTheBlogAndRoutesEachClick() {
        Store.User me = newUser("Viewer");
        Store.User author = newUser("Poster");
        String photo = store().ads.get(0).photo;
        // Eight photos are given, but the card's grid and the viewer get 7 of them.
        Store.Blog b = blog(author, "a night out", photo, photo, photo, photo, photo, photo, photo, photo);
        b.address = new Store.Loc();
        b.address.city = "深圳市";
        b.address.address = "福田路1号";
        // One like from another user, so the count text reads 1.
        b.likes.add(newUser("Fan").id);
        signIn(me);
        MainActivity a = home();
        RecyclerView rv = feed(a, RecommendFragment.class);
        View c = shownCard(rv, b.id);
        // The address text is the city followed directly by the street address.
        assertEquals("深圳市福田路1号", text(c, R.id.fs_addrText));
        assertEquals(View.GONE, c.findViewById(R.id.fs_publishTime).getVisibility());
        assertEquals(7, ((NineGridImg) c.findViewById(R.id.fs_nineGirdImg)).getChildCount());
        // The expected text is the like count format with its %1$d placeholder replaced by 1.
        assertEquals(str(R.string.likeCountText).replace("%1$d", "1"), text(c, R.id.fs_likeCountText));
        assertEquals(View.VISIBLE, c.findViewById(R.id.fs_ChatView).getVisibility());
        assertEquals(str(R.string.fs_sendMoney), text(c, R.id.fs_moneyView));

        c.findViewById(R.id.fs_content_text).performClick();
        assertEquals(b.id, started(BlogDetailActivity.class).getStringExtra("KEY_BLOG_ID"));
        c.findViewById(R.id.fs_layout_head).performClick();
        assertEquals(b.id, started(BlogDetailActivity.class).getStringExtra("KEY_BLOG_ID"));
        c.findViewById(R.id.fs_userIcon).performClick();
        assertEquals(author.id, started(HomePageActivity.class).getStringExtra("KEY_USER_ID"));
        ((ViewGroup) c.findViewById(R.id.fs_nineGirdImg)).getChildAt(2).performClick();
        Intent photos = started(PhotoViewActivity.class);
        // Tapping grid child 2 opens the viewer at position 2 with the card's 7 photos.
        assertEquals(2, photos.getIntExtra("KEY_PHOTO_CUR_POSITION", -1));
        assertEquals(7, photos.getStringArrayListExtra("KEY_PHOTO_LIST").size());
        c.findViewById(R.id.fs_layout_likeList).performClick();
        Intent likers = started(CommUserListActivity.class);
        // The likers' row opens the user list with KEY_MODE 5 for this blog.
        assertEquals(5, likers.getIntExtra("KEY_MODE", 0));
        assertEquals(b.id, likers.getStringExtra("KEY_BLOG_ID"));
        c.findViewById(R.id.fs_ChatView).performClick();
        assertEquals(author.id, started(ChatActivity.class).getStringExtra("userId"));
        c.findViewById(R.id.fs_addrText).performClick();
        // Tapping the address starts nothing.
        assertNull(nextStarted());

        // follow: the store follows and, after a while, the button goes
        View follow = c.findViewById(R.id.fs_focus);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        assertTrue(idleUntil(() -> me.following.contains(author.id)));
        settle();
        // the list is drawn anew meanwhile
        rv.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // Advancing the clock by 3 seconds runs the delayed hiding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the rebind the card is looked up again, since its view may have changed.
        assertTrue(idleUntil(() -> shownCard(rv, b.id).findViewById(R.id.fs_focus).getVisibility() == View.GONE));
    }

    @Test
    public void cardTimesAndDatesReadTheirOwnValue() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // For posts 36 hours and 9 days old, plus 7 minutes, the text ends with a space and the
        // 24-hour clock time of the post.
        for (long ago : new long[]{36 * 3600_000L, 9 * 24 * 3600_000L}) {
            long posted = now - ago + 7 * 60_000L;
            String time = android.text.format.DateUtils.formatDateTime(ctx, posted,
                    android.text.format.DateUtils.FORMAT_SHOW_TIME | android.text.format.DateUtils.FORMAT_24HOUR);
            assertTrue(com.miterix.androidhelper.utils.DateFormatUtils.getFriendStateTime(ctx, posted).endsWith(" " + time));
        }
        java.util.Calendar day = java.util.Calendar.getInstance();
        // parseDate splits on the given separator; Calendar months count from 0, so March reads
        // back as 2.
        day.setTimeInMillis(com.miterix.androidhelper.utils.DateFormatUtils.parseDate("2017-03-05", "-"));
        assertEquals(Arrays.asList(2017, 2, 5), Arrays.asList(day.get(java.util.Calendar.YEAR),
                day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH)));
    }

    /**
     * With ngi_autoFull set, six images are laid out as 3 columns by 2 rows.
     */
    @Test
    public void autoFilledNineGridTakesExactFits() {
        NineGridImg<String> grid = new NineGridImg<>(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ngi_autoFull, "true").build());
        // The adapter draws nothing; only the grid's layout counts are checked.
        grid.setAdapter(new com.miterix.sunbar.adapter.NineGridImageViewAdapter<String>() {
            @Override
            public void onDisplayImage(android.content.Context context, ImageView imageView, String s) {
            }
        });
        grid.setImagesData(new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6")));
        assertEquals(3, (int) ReflectionHelpers.getField(grid, "mColumnCount"));
        assertEquals(2, (int) ReflectionHelpers.getField(grid, "mRowCount"));
    }

    /**
     * Covers a card of the signed-in user's own blog: no follow or chat button, and the money
     * button opens the wallet.
     */
    @Test
    public void j16_ownCardShowsNoFollowNorChatAndItsMoneyOpensTheWallet() {
        Store.User me = newUser("Owner");
        Store.Blog mine = blog(me, "my own post");
        signIn(me);
        MainActivity a = home();
        View c = shownCard(feed(a, RecommendFragment.class), mine.id);
        assertEquals(View.GONE, c.findViewById(R.id.fs_focus).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.fs_ChatView).getVisibility());
        c.findViewById(R.id.fs_moneyView).performClick();
        Intent wallet = started(WalletDetailActivity.class);
        // The wallet opens with KEY_MODE 2 and the blog's id as rewardId.
        assertEquals(2, wallet.getIntExtra("KEY_MODE", 0));
        assertEquals(mine.id, wallet.getStringExtra("rewardId"));
    }

    /**
     * Covers the blog detail screen for an existing blog and for one deleted in the store.
     */
    @Test
    public void j17_blogDetailShowsTheBlogAndADeletedOneToastsAndCloses() {
        Store.User me = newUser("Detail");
        Store.Blog b = blog(newUser("Writer"), "full text of the post");
        signIn(me);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BlogDetailActivity.class).putExtra("KEY_BLOG_ID", b.id);
        BlogDetailActivity a = Robolectric.buildActivity(BlogDetailActivity.class, i).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.comm_recyclerView);
        View c = shownCard(rv, b.id);
        assertEquals("full text of the post", text(c, R.id.fs_content_text));
        // On the detail screen the content is not cut short: its max lines are 1000.
        assertEquals(1000, ((TextView) c.findViewById(R.id.fs_content_text)).getMaxLines());
        // Pull to refresh is turned off on the detail screen.
        assertFalse(a.findViewById(R.id.layout_srl).isEnabled());

        // The blog is removed from the store under its lock, so the same intent now asks for a
        // deleted blog.
        synchronized (store()) {
            store().blogs.remove(b.id);
        }
        BlogDetailActivity gone = Robolectric.buildActivity(BlogDetailActivity.class, i).setup().get();
        // For a deleted blog the screen toasts and finishes.
        assertTrue(idleUntil(gone::isFinishing));
        assertEquals(str(R.string.blogHasDelete), lastToast());
    }

    @Test
    public void j18_photoViewerPagesZoomableImagesAndATapCloses() {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(store().ads.get(0).photo, store().ads.get(1).photo));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putStringArrayListExtra("KEY_PHOTO_LIST", urls).putExtra("KEY_PHOTO_CUR_POSITION", 1);
        PhotoViewActivity a = Robolectric.buildActivity(PhotoViewActivity.class, i).setup().get();
        ImgPageSelector pager = (ImgPageSelector) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        List<ImageView> pages = ReflectionHelpers.getField(pager, "mImageViews");
        // Two photos give four pages, two more than the photos, as in the banner.
        assertEquals(4, pages.size());
        assertTrue(pages.get(1) instanceof PhotoView);
        // Position 1 is pager item 2, since page index is the photo index plus one.
        assertEquals(2, pager.getViewPager().getCurrentItem());
        // A tap on a page finishes the viewer.
        pages.get(2).performClick();
        assertTrue(a.isFinishing());

        // an empty list leaves the pager without pages
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putStringArrayListExtra("KEY_PHOTO_LIST", new ArrayList<String>());
        PhotoViewActivity b = Robolectric.buildActivity(PhotoViewActivity.class, empty).setup().get();
        pager = (ImgPageSelector) ((ViewGroup) b.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((List<?>) ReflectionHelpers.getField(pager, "mImageViews")).isEmpty());
        // An empty list leaves the pager with no pages, and the viewer stays open.
        assertFalse(b.isFinishing());
    }

    @Test
    public void j19_likeThenUnlikeChangesStoreIconAndLikers() {
        Store.User me = newUser("Liker");
        Store.Blog b = blog(newUser("Liked"), "like me");
        signIn(me);
        MainActivity a = home();
        RecyclerView rv = feed(a, RecommendFragment.class);
        shownCard(rv, b.id).findViewById(R.id.fs_like).performClick();
        assertTrue(idleUntil(() -> b.likes.contains(me.id)));
        assertTrue(idleUntil(() -> str(R.string.likeCountText).replace("%1$d", "1").equals(text(shownCard(rv, b.id), R.id.fs_likeCountText))));
        View c = shownCard(rv, b.id);
        assertEquals(1, ((NineGridImg) c.findViewById(R.id.fs_likePersonNineImg)).getChildCount());
        // The liked icon is the _p resource; the not-liked one is _c.
        assertEquals(R.mipmap.ic_home_zambia_p, shadowOf(((ImageView) c.findViewById(R.id.fs_like)).getDrawable()).getCreatedFromResId());

        c.findViewById(R.id.fs_like).performClick();
        assertTrue(idleUntil(() -> !b.likes.contains(me.id)));
        // Unliking brings the count back to 0 and the icon back to the not-liked resource.
        assertTrue(idleUntil(() -> str(R.string.likeCountText).replace("%1$d", "0").equals(text(shownCard(rv, b.id), R.id.fs_likeCountText))));
        assertEquals(R.mipmap.ic_home_zambia_c, shadowOf(((ImageView) shownCard(rv, b.id).findViewById(R.id.fs_like)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void j19_likingAgainWhatTheStoreHasLikedShowsTheServerCodeAndKeepsTheIcon() {
        Store.User me = newUser("Twice");
        Store.Blog b = blog(newUser("Popular"), "liked elsewhere");
        signIn(me);
        MainActivity a = home();
        RecyclerView rv = feed(a, RecommendFragment.class);
        View c = shownCard(rv, b.id);
        b.likes.add(me.id); // liked from another device after the feed loaded
        c.findViewById(R.id.fs_like).performClick();
        // The server's message is shown as it comes, so the toast is compared with that exact
        // text.
        assertTrue(idleUntil(() -> "对不起，您已经点过赞了".equals(lastToast())));
        assertEquals(R.mipmap.ic_home_zambia_c, shadowOf(((ImageView) c.findViewById(R.id.fs_like)).getDrawable()).getCreatedFromResId());
        // The card's item stays not liked and the store keeps the single like.
        assertFalse(((FriendsStateAdapter) rv.getAdapter()).getItem(0).isLiked());
        assertEquals(1, b.likes.size());
    }

    @Test
    public void j20_deleteOwnBlogAfterConfirmRemovesItFromStoreAndFeed() {
        Store.User me = newUser("Deleter");
        Store.Blog mine = blog(me, "to be deleted");
        signIn(me);
        MainActivity a = home();
        RecyclerView rv = feed(a, RecommendFragment.class);
        List<BlogEvent> events = new ArrayList<>();
        // Subscribing to BlogEvent captures the event the delete posts.
        rx.Subscription s = RxBus.getDefault().toObservable(BlogEvent.class).subscribe(events::add);
        shownCard(rv, mine.id).findViewById(R.id.fs_more).performClick();
        pick(str(R.string.delete));
        assertTrue(store().blogs.containsKey(mine.id)); // not before the confirmation
        confirm();
        assertTrue(idleUntil(() -> str(R.string.deleteSucceed).equals(lastToast())));
        assertFalse(store().blogs.containsKey(mine.id));
        assertTrue(idleUntil(() -> !listed(rv, mine.id)));
        // Unsubscribing before reading keeps later events out of the list.
        s.unsubscribe();
        assertEquals(mine.id, events.get(0).getBlogId());
        assertEquals(BlogEvent.OPERA_DELETE, events.get(0).getOpera());
    }

    @Test
    public void j20_deletingAnotherUsersBlogIsRefusedAndTheCardStays() {
        Store.User me = newUser("Intruder");
        Store.Blog theirs = blog(newUser("Victim"), "not yours");
        signIn(me);
        MainActivity a = home();
        RecyclerView rv = feed(a, RecommendFragment.class);
        shownCard(rv, theirs.id);
        FriendsStateAdapter ad = (FriendsStateAdapter) rv.getAdapter();
        // the card's menu offers only a report for it
        shownCard(rv, theirs.id).findViewById(R.id.fs_more).performClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, menu.getAdapter().getCount());
        assertEquals(str(R.string.reportBlogContent), menu.getAdapter().getItem(0).toString());
        // The menu is dismissed and the delete helper is called directly, with item 0, the newest
        // blog, which is theirs.
        ShadowDialog.getLatestDialog().dismiss();
        FriendStateHelper.deleteItem(a, ad.getItem(0), 0, ad);
        confirm();
        assertTrue(idleUntil(() -> "该动态不属于该用户，无法删除".equals(lastToast())));
        assertTrue(store().blogs.containsKey(theirs.id));
        // After the refusal the blog stays in the store and in the feed.
        assertTrue(listed(rv, theirs.id));
    }

    @Test
    public void j21_reportWithEachTypeSendsItsCodeThanksAndRemovesTheCard() {
        Store.User me = newUser("Reporter");
        Store.User author = newUser("Spammer");
        signIn(me);
        // The types and codes pair by index, e.g. report_marketing sends 2 and report_other sends
        // -1.
        int[] types = {R.string.report_marketing, R.string.report_pornographic, R.string.report_political, R.string.report_other};
        String[] codes = {"2", "1", "0", "-1"};
        List<Store.Blog> blogs = new ArrayList<>();
        for (int i = 0; i < types.length; i++) blogs.add(blog(author, "bad post " + i));
        MainActivity a = home();
        RecyclerView rv = feed(a, RecommendFragment.class);
        // Going from the newest blog down keeps each target near the top of the feed.
        for (int i = types.length - 1; i >= 0; i--) {
            Store.Blog b = blogs.get(i);
            int before = store().tipOffs.size();
            shownCard(rv, b.id).findViewById(R.id.fs_more).performClick();
            pick(str(R.string.reportBlogContent));
            pick(str(types[i]));
            // Each report adds one tipOff, found at index before.
            assertTrue(idleUntil(() -> store().tipOffs.size() == before + 1));
            Map<String, Object> report = store().tipOffs.get(before);
            assertEquals(b.id, report.get("targetId"));
            assertEquals(author.id, report.get("targetUserId"));
            assertEquals(me.id, report.get("reporterId"));
            assertEquals(codes[i], String.valueOf(((Number) report.get("tipOffType")).intValue()));
            // contentType 1 is what every report made from this menu records.
            assertEquals(1, ((Number) report.get("contentType")).intValue());
            assertTrue(idleUntil(() -> str(R.string.tksForReport).equals(lastToast())));
            assertFalse(listed(rv, b.id));
            // Toasts are reset so the next round's check cannot match this round's thanks.
            org.robolectric.shadows.ShadowToast.reset();
        }
    }

    @Test
    public void j21_aReportTypeOutsideTheListIsRefusedAndTheCardStays() {
        Store.User me = newUser("Vague");
        Store.Blog b = blog(newUser("Someone"), "fine post");
        signIn(me);
        MainActivity a = home();
        RecyclerView rv = feed(a, RecommendFragment.class);
        shownCard(rv, b.id);
        FriendsStateAdapter ad = (FriendsStateAdapter) rv.getAdapter();
        int before = store().tipOffs.size();
        // The report helper is called directly with the type "whatever", which the menu never
        // offers.
        FriendStateHelper.reportBlog(a, ad.getItem(0), "whatever", 0, ad);
        assertTrue(idleUntil(() -> "举报类型不能为空".equals(lastToast())));
        assertEquals(before, store().tipOffs.size());
        assertTrue(listed(rv, b.id));
    }
}
