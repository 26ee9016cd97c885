/*
 * Runs the app's bar screens end to end under Robolectric against the backend that AppTestBase
 * starts once per run. Each test puts users, bars, blogs and followers straight into the Store,
 * signs a viewer in, opens a screen through the app's own static start call and checks adapter
 * data, shown texts, toasts and the intents that taps start. The helpers chain together: open runs
 * a start call, next takes and checks the intent it queued, and the activity is built from that
 * intent before the looper is idled. publishAt signs in the publisher, so a test always signs its
 * viewer in after its last publish.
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
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.miterix.androidhelper.callback.MapCallBack;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.map.MapManager;
import com.miterix.androidhelper.map.MapUtils;
import com.miterix.sunbar.activity.HomePageActivity;
import com.miterix.sunbar.activity.PhotoViewActivity;
import com.miterix.sunbar.activity.bar.BarArriveActivity;
import com.miterix.sunbar.activity.bar.BarListActivity;
import com.miterix.sunbar.activity.bar.BarLocationActivity;
import com.miterix.sunbar.activity.bar.BarPageActivity;
import com.miterix.sunbar.activity.bar.BarUserActivity;
import com.miterix.sunbar.activity.bar.SearchBarActivity;
import com.miterix.sunbar.activity.pub.PubActivity;
import com.miterix.sunbar.base.BaseListActivity;
import com.miterix.sunbar.bean.Bar;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.bean.blog.BlogBean;
import com.miterix.sunbar.event.BlogEvent;
import com.miterix.sunbar.net.APIRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import backend.BackendServer;
import backend.Store;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;

/**
 * Bars (J24-J30): bar lists, search, bar page, follow, location, arrivals and rankings. A tall
 * screen keeps the bar page's list head within reach of a tap.
 */
@Config(qualifiers = "w360dp-h1000dp")
public class BarJobsTest extends AppTestBase {
    @Test
    public void j24_cityBarsAroundTheDevice() {
        signIn(newUser("barlist"));
        // The fix that MapManager keeps has to be there before the list opens, because the order
        // asserted below depends on distance from it.
        locateDevice();
        // Mode 1 gives the city list here, while j27 opens the same screen with 2 and expects the
        // followed bars there.
        BarListActivity list = open(BarListActivity.class, () -> BarListActivity.start(from(), 1));
        // Bars arrive through an async request posted to the main looper. Asserting idleUntil's
        // result makes a 30-second timeout fail the test rather than letting it read an empty
        // list.
        assertTrue(idleUntil(() -> list.getAdapter().getData().size() > 0));
        List<String> names = names(list);
        // the seeded Shenzhen bars, nearest to the default fix in Futian first; none of Guangzhou
        assertEquals("福田音乐酒吧", names.get(0));
        assertTrue(names.contains("南山爵士吧") && names.contains("华强民谣馆"));
        assertFalse(names.contains("珠江摇滚现场"));
        // The adapter can hold data that is never drawn, so this checks the rendered text as well.
        assertTrue(visibleTexts(list).contains("福田音乐酒吧"));

        // nextStarted takes the intent off the queue, so the row tap's intent is the only one left
        // for the check after it.
        tap(list, list.findViewById(R.id.toolbar_right_img));
        assertEquals(SearchBarActivity.class.getName(), nextStarted().getComponent().getClassName());
        tapRow(list, 0);
        Intent page = nextStarted();
        assertEquals(BarPageActivity.class.getName(), page.getComponent().getClassName());
        // Bar "1" is the one the backend already holds; it is not made by newBar.
        assertEquals("1", page.getStringExtra("KEY_BAR_ID"));
    }

    @Test
    public void j25_searchBarsByKeywordAndPickOne() {
        signIn(newUser("searcher"));
        // The random suffix keeps the name unique in a store that lives for the whole run, so the
        // keyword below can only match this bar.
        String bar = newBar("搜索专用酒吧" + UUID.randomUUID().toString().substring(0, 6));
        // Request code 123 makes the screen a picker: picking a row finishes it with a result
        // instead of opening a bar page.
        SearchBarActivity search = open(SearchBarActivity.class, () -> SearchBarActivity.startForResult(from(), 2, 123));
        EditText input = search.findViewById(R.id.search_barSite_input);
        input.setText("搜索专用");
        // Sends the keyboard's search action, as pressing the search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(idleUntil(() -> search.getAdapter().getData().size() > 0));
        assertEquals(bar, search.getItem(0).getId());
        assertTrue(visibleTexts(search).contains(search.getItem(0).getName()));

        // Tapping the add button on row 0 should finish the screen with RESULT_OK and the picked
        // Bar parcelled under "KeyBar".
        tap(search, rowView(search, 0).findViewById(R.id.barList_function_addBtn));
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Bar picked = shadowOf(search).getResultIntent().getParcelableExtra("KeyBar");
        assertEquals(bar, picked.getId());

        // clearing the keyword empties the list
        input.setText("");
        // No idling comes between setText and this check, so the list must be emptied within the
        // text change itself and not by an answer from the server.
        assertTrue(search.getAdapter().getData().isEmpty());
    }

    @Test
    public void j25_blankSearchSendsNothing() {
        signIn(newUser("blank"));
        SearchBarActivity search = open(SearchBarActivity.class, () -> SearchBarActivity.start(from(), 1));
        EditText input = search.findViewById(R.id.search_barSite_input);
        // A keyword of only spaces; after half a second of idling, any answer would have had time
        // to arrive, yet the list must stay empty.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(500);
        assertTrue(search.getAdapter().getData().isEmpty());
    }

    @Test
    public void j26_barPageShowsItsBlogsStarsAndArrivals() {
        Store.User poster = newUser("poster");
        String barId = newBar("页面酒吧");
        // Role 1 together with the bar in starBars makes this user a star of the bar.
        Store.User singer = star(barId, "驻唱歌手", 1);
        publishAt(poster, barId, "第一条酒吧动态");
        publishAt(poster, barId, "第二条酒吧动态");
        // publishAt left the poster signed in, so the visitor signs in only after both blogs
        // exist.
        signIn(newUser("visitor"));

        BarPageActivity page = open(BarPageActivity.class, () -> BarPageActivity.start(from(), barId));
        // Waiting for the second blog ensures the list and its head have loaded before the head is
        // read.
        assertTrue(idleUntil(() -> visibleTexts(page).contains("第二条酒吧动态")));
        List<String> texts = visibleTexts(page);
        assertTrue(texts.contains("页面酒吧"));
        assertTrue(texts.contains("测试市测试路1号"));
        assertTrue(texts.contains("页面酒吧群"));
        assertTrue(texts.contains("驻唱歌手"));
        // two blogs by one user: one sign-in, one arrival
        assertEquals("1 条签到", text(page, R.id.barPage_list_head_sign_count));
        assertEquals("1人到店", text(page, R.id.barPager_list_head_arrival_count));

        // The first child of the star list is the singer's row, and its tap should open that
        // user's home page.
        tap(page, ((RecyclerView) page.findViewById(R.id.barPage_list_head_barStar_rv)).getChildAt(0));
        assertEquals(singer.id, next(HomePageActivity.class).getStringExtra("KEY_USER_ID"));
        // Each tap is paired with one next, which takes its intent and checks the class. A tap
        // that starts nothing, or an extra intent, would make the following next read the wrong
        // screen.
        tap(page, page.findViewById(R.id.barPage_head_bg));
        next(PhotoViewActivity.class);
        tap(page, page.findViewById(R.id.barPage_list_head_arrival_layout));
        assertEquals(barId, next(BarArriveActivity.class).getStringExtra("KEY_BAR_ID"));
        tap(page, page.findViewById(R.id.barPage_head_location_layout));
        assertEquals(barId, next(BarLocationActivity.class).<Bar>getParcelableExtra("KeyBar").getId());
        tap(page, page.findViewById(R.id.barPage_pubBlog));
        Intent pub = next(PubActivity.class);
        // The publish screen must be opened with KeyPubMode 1 from a bar page.
        assertEquals(1, pub.getIntExtra("KeyPubMode", 0));
        tap(page, page.findViewById(R.id.toolbar_right_tv));
        assertEquals(1, next(BarUserActivity.class).getIntExtra("KEY_MODE", 0));

        // a blog published elsewhere in the app reloads the list
        publishAt(poster, barId, "第三条酒吧动态");
        // The third publish signed the poster in again, so a viewer signs in before the event is
        // posted.
        signIn(newUser("visitor2"));
        // Only this RxBus event, not a new screen, can bring the third blog into the open page.
        RxBus.getDefault().post(new BlogEvent("x", BlogEvent.OPERA_PUB, true));
        assertTrue(idleUntil(() -> visibleTexts(page).contains("第三条酒吧动态")));
    }

    @Test
    public void j26_unknownBarShowsNothingAndRefusesFollow() {
        signIn(newUser("lost"));
        // An id the backend does not know; the name stays empty and a follow tap must show the
        // dataError toast instead of sending a request.
        BarPageActivity page = open(BarPageActivity.class, () -> BarPageActivity.start(from(), "no-such-bar"));
        idleFor(500);
        assertEquals("", text(page, R.id.barPage_head_barName));
        tap(page, page.findViewById(R.id.barPage_head_focusBtn));
        assertEquals(app().getString(R.string.dataError), lastToast());
    }

    @Test
    public void j27_followAndUnfollowABar() {
        Store.User me = newUser("fan");
        signIn(me);
        String barId = newBar("关注酒吧");
        BarPageActivity page = open(BarPageActivity.class, () -> BarPageActivity.start(from(), barId));
        assertTrue(idleUntil(() -> "关注酒吧".equals(text(page, R.id.barPage_head_barName))));
        // The toolbar's right text shows the bar's follower count, here 0 for a new bar.
        assertEquals("0 粉丝", text(page, R.id.toolbar_right_tv));

        tap(page, page.findViewById(R.id.barPage_head_focusBtn));
        assertTrue(idleUntil(() -> "1 粉丝".equals(text(page, R.id.toolbar_right_tv))));
        // The follow must reach the server's record, not only the shown count.
        assertTrue(store().bars.get(barId).followers.contains(me.id));
        // Mode 2 lists the signed-in user's followed bars, so the bar followed just now must show
        // up there.
        BarListActivity mine = open(BarListActivity.class, () -> BarListActivity.start(from(), 2));
        assertTrue(idleUntil(() -> names(mine).contains("关注酒吧")));

        // The bar page built earlier is still live and can be tapped again; a second tap unfollows
        // and the count drops back to 0.
        tap(page, page.findViewById(R.id.barPage_head_focusBtn));
        assertTrue(idleUntil(() -> "0 粉丝".equals(text(page, R.id.toolbar_right_tv))));
        assertFalse(store().bars.get(barId).followers.contains(me.id));
    }

    @Test
    public void j27_followingTwiceIsRefusedByTheServer() {
        Store.User me = newUser("twice");
        signIn(me);
        String barId = newBar("重复关注酒吧");
        BarPageActivity page = open(BarPageActivity.class, () -> BarPageActivity.start(from(), barId));
        assertTrue(idleUntil(() -> "0 粉丝".equals(text(page, R.id.toolbar_right_tv))));
        // followed meanwhile from another screen (the publish page's "follow bar")
        store().bars.get(barId).followers.add(me.id);
        tap(page, page.findViewById(R.id.barPage_head_focusBtn));
        // The server's refusal arrives as a toast; the shown count must stay 0 and the follower
        // set must keep exactly one entry, with no duplicate.
        assertTrue(idleUntil(() -> "您已经关注过该酒吧了!".equals(lastToast())));
        assertEquals("0 粉丝", text(page, R.id.toolbar_right_tv));
        assertEquals(1, store().bars.get(barId).followers.size());
    }

    @Test
    public void j28_barLocationShowsMarkerDetailsAndNavigates() {
        signIn(newUser("navigator"));
        String barId = newBar("地图酒吧");
        BarPageActivity page = open(BarPageActivity.class, () -> BarPageActivity.start(from(), barId));
        assertTrue(idleUntil(() -> "地图酒吧".equals(text(page, R.id.barPage_head_barName))));
        tap(page, page.findViewById(R.id.barPage_head_location_layout));
        // The location screen is built from the intent the tap queued, since the page only starts
        // it.
        BarLocationActivity loc = Robolectric.buildActivity(BarLocationActivity.class,
                next(BarLocationActivity.class)).setup().get();

        MapView map = loc.findViewById(R.id.barLocation_map);
        Marker marker = map.getMap().getMapScreenMarkers().get(0);
        assertEquals("地图酒吧", marker.getTitle());
        // The camera centres on the bar's coordinates from newBar (30.5, 110.5), checked to within
        // 1e-9.
        assertEquals(30.5, map.getMap().getCameraPosition().target.latitude, 1e-9);
        assertEquals(110.5, map.getMap().getCameraPosition().target.longitude, 1e-9);
        List<String> texts = visibleTexts(loc);
        assertTrue(texts.contains("18:00-02:00"));
        assertTrue(texts.contains("0999-1234567"));
        // Built from avgConsumeAmount 88 in newBar.
        assertTrue(texts.contains("人均 ¥88"));
        assertTrue(texts.contains("一家测试酒吧"));
        // City "测试市" and address "测试路1号" from newBar are shown joined as one string.
        assertTrue(texts.contains("测试市测试路1号"));

        // Empties the queue of started intents, so the assertNull below can only see what the nav
        // button starts.
        while (nextStarted() != null) {
            // only what the nav button starts counts
        }
        tap(loc, loc.findViewById(R.id.barLocWindow_navBtn));
        // With no AMap package installed, the button only shows a toast and starts nothing.
        assertEquals(app().getString(R.string.unInstallAmap), lastToast());
        assertNull(nextStarted());

        // A PackageInfo that carries only the AMap package name is enough for the shadow package
        // manager to report the app as installed.
        PackageInfo amap = new PackageInfo();
        amap.packageName = MapUtils.PACKAGE_AMAP;
        shadowOf(app().getPackageManager()).installPackage(amap);
        tap(loc, loc.findViewById(R.id.barLocWindow_navBtn));
        Intent nav = nextStarted();
        assertEquals(MapUtils.PACKAGE_AMAP, nav.getPackage());
        // The navigation URI carries the bar's latitude, 30.5 printed as "30.5", and its name as
        // poiname.
        assertEquals("30.5", nav.getData().getQueryParameter("lat"));
        assertEquals("地图酒吧", nav.getData().getQueryParameter("poiname"));
    }

    @Test
    public void j29_arrivalsGridWithGenderFilter() {
        String barId = newBar("到店酒吧");
        Store.User girl = newUser("姑娘");
        // Genders are set after newUser returns, on the same object the store received, and before
        // any request reads them.
        girl.gender = "1";
        Store.User boy = newUser("小伙");
        boy.gender = "0";
        publishAt(girl, barId, "她来过");
        publishAt(boy, barId, "他来过");
        signIn(newUser("watcher"));

        BarArriveActivity arrive = open(BarArriveActivity.class, () -> BarArriveActivity.start(from(), barId));
        assertTrue(idleUntil(() -> nicks(arrive).size() == 2));
        // Arrivals are shown in a grid of three columns.
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) ((RecyclerView) arrive.findViewById(
                R.id.comm_recyclerView)).getLayoutManager()).getSpanCount());
        assertTrue(visibleTexts(arrive).contains("姑娘"));

        // The dialog's positions map to the genders set above: 0 keeps only 姑娘 (gender "1"), 1
        // keeps only 小伙 (gender "0"), and 2 shows both again.
        filter(arrive, 0);
        assertTrue(idleUntil(() -> nicks(arrive).equals(list("姑娘"))));
        filter(arrive, 1);
        assertTrue(idleUntil(() -> nicks(arrive).equals(list("小伙"))));
        filter(arrive, 2);
        assertTrue(idleUntil(() -> nicks(arrive).size() == 2));

        // With both shown, row 0 is the boy, whose blog was published after the girl's.
        tapRow(arrive, 0);
        assertEquals(boy.id, next(HomePageActivity.class).getStringExtra("KEY_USER_ID"));
    }

    @Test
    public void j30_barFansRankAndStarRanking() {
        String barId = newBar("排行酒吧");
        Store.User regular = newUser("常客");
        Store.User once = newUser("路人");
        publishAt(regular, barId, "一");
        publishAt(regular, barId, "二");
        publishAt(once, barId, "三");
        store().bars.get(barId).followers.add(once.id);
        store().bars.get(barId).followers.add(regular.id);
        signIn(newUser("ranker"));

        BarUserActivity fans = open(BarUserActivity.class, () -> BarUserActivity.start(from(), barId, 1));
        // 常客 has two blogs at the bar and 路人 one, so 常客 must rank first, with rank "1" and a
        // sign-day count of "2".
        assertTrue(idleUntil(() -> nicks(fans).equals(list("常客", "路人"))));
        View first = rowView(fans, 0);
        assertEquals("1", ((TextView) first.findViewById(R.id.barFans_rankImg)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.barFans_signDay)).getText().toString());
        tapRow(fans, 1);
        assertEquals(once.id, next(HomePageActivity.class).getStringExtra("KEY_USER_ID"));

        // A browse count of 1,000,000 puts this star at the top of the star ranking.
        Store.User top = star(barId, "人气王", 1);
        top.browseAmount = 1_000_000;
        // No bar id and mode 2 give the star ranking across all bars, where stars made by other
        // tests in the run may also appear, so only the first row is checked.
        BarUserActivity stars = open(BarUserActivity.class, () -> BarUserActivity.start(from(), null, 2));
        assertTrue(idleUntil(() -> nicks(stars).size() > 1));
        assertEquals("人气王", nicks(stars).get(0));
        assertTrue(visibleTexts(stars).contains("驻唱酒吧：排行酒吧"));
    }

    @Test
    public void j30_scrollingToTheEndLoadsTheNextPage() {
        String barId = newBar("热门酒吧");
        // Twenty-one followers, one more than the first page of 20 that the wait below expects.
        for (int i = 0; i < 21; i++) {
            store().bars.get(barId).followers.add(newUser("粉丝" + i).id);
        }
        signIn(newUser("scroller"));
        BarUserActivity fans = open(BarUserActivity.class, () -> BarUserActivity.start(from(), barId, 1));
        assertTrue(idleUntil(() -> fans.getAdapter().getData().size() == 20));
        RecyclerView rv = fans.findViewById(R.id.comm_recyclerView);
        // Scrolling to the last item should trigger loading the next page, which brings the 21st
        // fan.
        rv.scrollToPosition(fans.getAdapter().getItemCount() - 1);
        assertTrue(idleUntil(() -> fans.getAdapter().getData().size() == 21));
    }

    // ------------------------------------------------------------------ helpers

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screen the user starts from (a list start needs an activity context). */
    private static Activity from() {
        // A fresh plain activity, fully set up, on every call.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the app's start call and builds the activity it started. */
    private static <A extends Activity> A open(Class<A> type, Runnable start) {
        // The start call only queues an intent, which next takes from the queue.
        start.run();
        Intent intent = next(type);
        A a = Robolectric.buildActivity(type, intent).setup().get();
        // Gives the screen's first requests a short time to answer before the test reads it.
        idleFor(100);
        return a;
    }

    private static Intent next(Class<?> type) {
        Intent intent = nextStarted();
        // Fails here if the start call queued nothing or queued a different screen.
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The device in Futian, Shenzhen, located as the main screen does it: the fix is kept by MapManager. */
    private static void locateDevice() {
        // System properties are process-wide, so every value is set anew and the error one is
        // cleared, in case an earlier test in the run left it set.
        System.setProperty("sunbar.location.lat", "22.543099");
        System.setProperty("sunbar.location.lng", "114.057868");
        System.setProperty("sunbar.location.citycode", "0755");
        System.clearProperty("sunbar.location.error");
        // Location is started only after the fine-location permission is granted.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Clearing the kept fix makes the wait below see only the new one, not a fix left by an
        // earlier test.
        MapManager.setAMapLocation(null);
        MapManager.startLocation(Robolectric.buildActivity(Activity.class).setup().get(), new MapCallBack() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Keeps the fix in MapManager, as the main screen does, where the list screens
                // read it.
                MapManager.setAMapLocation(aMapLocation);
            }

            @Override
            public void onLocationFailed() {
            }

            @Override
            public void locationConnect() {
            }

            @Override
            public void locationDisconnect() {
            }
        });
        assertTrue(idleUntil(() -> MapManager.getAMapLocation() != null));
    }

    /** A bar as the business creates it, in a city of its own so that city lists stay unchanged. */
    private static String newBar(String name) {
        Store.Bar b = new Store.Bar();
        // "t" followed by eight characters of a UUID keeps ids apart from the backend's own bars
        // such as "1".
        b.id = "t" + UUID.randomUUID().toString().substring(0, 8);
        b.name = name;
        b.desc = "一家测试酒吧";
        b.mobile = "0999-1234567";
        b.shophours = "18:00-02:00";
        b.avgConsumeAmount = 88;
        // The photo is served from the backend's host, so the page's image load goes to the same
        // server.
        b.photos.add(BackendServer.HOST + "/files/" + b.id + ".png");
        b.address = new Store.Loc();
        b.address.address = "测试路1号";
        b.address.city = "测试市";
        // City code 0999 keeps test bars out of the Shenzhen (0755) list that j24 checks.
        b.address.cityCode = "0999";
        b.address.latitude = 30.5;
        b.address.longitude = 110.5;
        b.groupId = "g" + b.id;
        b.groupName = name + "群";
        // Inserted under the store's lock, as newUser does, because the server's threads read the
        // same maps.
        synchronized (store()) {
            store().bars.put(b.id, b);
        }
        return b.id;
    }

    private static Store.User star(String barId, String nickName, int role) {
        Store.User u = newUser(nickName);
        u.barStarRole = role;
        u.starBars.add(barId);
        return u;
    }

    /** The user publishes a blog at the bar through the app's own request. */
    private static void publishAt(Store.User u, String barId, String content) {
        // The publisher stays signed in afterwards; callers sign their viewer in after this.
        signIn(u);
        BlogBean blog = new BlogBean();
        blog.setContent(content);
        blog.setBarId(barId);
        // A one-element array lets the anonymous callback set the flag; the assert fails if it is
        // still unset after 30 seconds.
        final boolean[] done = {false};
        APIRequest.publicBlog(blog, new RetrofitCallback() {
            @Override
            public void onRequestFinish() {
                done[0] = true;
            }
        });
        assertTrue(idleUntil(() -> done[0]));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> names(BaseListActivity<Bar> a) {
        List<String> out = new ArrayList<>();
        for (Bar b : a.getAdapter().getData()) out.add(b.getName());
        return out;
    }

    private static List<String> nicks(BaseListActivity<UserInfo> a) {
        List<String> out = new ArrayList<>();
        for (UserInfo u : a.getAdapter().getData()) out.add(u.getNickName());
        return out;
    }

    private static List<String> list(String... items) {
        return java.util.Arrays.asList(items);
    }

    private static View rowView(BaseListActivity<?> a, int position) {
        RecyclerView rv = a.findViewById(R.id.comm_recyclerView);
        // Lets the list lay out first, since a view holder exists only for rows that are laid out.
        idleFor(50);
        // Adapter positions count header views, so the header count is added to the data position.
        return rv.findViewHolderForAdapterPosition(position + a.getAdapter().getHeaderLayoutCount()).itemView;
    }

    private static void tapRow(BaseListActivity<?> a, int position) {
        tap(a, rowView(a, position));
    }

    /** Opens the toolbar's filter dialog and picks the item at the position. */
    private static void filter(BarArriveActivity a, int which) {
        // The toolbar's right text opens the gender filter dialog, which becomes the latest
        // dialog.
        tap(a, a.findViewById(R.id.toolbar_right_tv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AlertDialog alert = (AlertDialog) dialog;
        // Clicks the list row at the given position, as a finger pick would, and then idles so the
        // filtered request can start.
        alert.getListView().performItemClick(alert.getListView().getChildAt(which), which, which);
        idleFor(50);
    }
}
