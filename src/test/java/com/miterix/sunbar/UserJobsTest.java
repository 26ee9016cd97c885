/*
 * Exercises the user screens end to end under Robolectric against the in-process backend Store.
 * Each test puts users and posts into the store, signs one in, and opens real activities with
 * intents built by the helpers at the bottom. It then taps views and waits with idleUntil until
 * the screen or the store shows the result. Screens started by a tap are read back with
 * nextStarted() and, where the flow goes on, opened with that same intent; results are handed back
 * by hand through shadowOf(...).receiveResult. Picture picking runs through OnePictureProvider,
 * which answers media queries with one PNG made by picture().
 */
package com.miterix.sunbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.widget.TagGroup;
import com.miterix.sunbar.activity.CommUserListActivity;
import com.miterix.sunbar.activity.HomePageActivity;
import com.miterix.sunbar.activity.MainActivity;
import com.miterix.sunbar.activity.TextEditActivity;
import com.miterix.sunbar.activity.login.BindPhoneActivity;
import com.miterix.sunbar.activity.user.ModifyUserInfoActivity;
import com.miterix.sunbar.activity.user.TagActivity;
import com.miterix.sunbar.adapter.FriendsStateAdapter;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.widget.FocusBtn;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

import backend.Store;
import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;

/** Users: home page, follows, background, user lists, Mine tab, profile, text edit and tags (J31-J38). */
public class UserJobsTest extends AppTestBase {
    static {
        // as on the phone, Retrofit answers on the main looper
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** The JVM's zone; a test that plays a phone in China sets Asia/Shanghai. */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        // Runs after every test, so the Asia/Shanghai default that j36 sets cannot leak into later
        // tests in the same JVM.
        TimeZone.setDefault(ZONE);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void j31_homePageShowsAnotherUserAndTheirBlogs() {
        Store.User me = newUser("Me31");
        Store.User other = newUser("Other31");
        other.signature = "hello bars";
        other.city = "深圳市";
        // The two posts go straight into the store; the screen is then expected to show the count
        // 2 and the later post in view.
        blog(other, "first night out");
        blog(other, "second night out");
        signIn(me);

        HomePageActivity page = homePage(other.id);
        // idleUntil covers both the profile request and the blog request; the texts come from the
        // profile fields set above plus the post count with its label.
        assertTrue(idleUntil(() -> visibleTexts(page).containsAll(
                Arrays.asList("Other31", "hello bars", "深圳市", "2条动态", "second night out"))));
        FriendsStateAdapter blogs = (FriendsStateAdapter) ((RecyclerView) page.findViewById(R.id.homePage_rv)).getAdapter();
        // Index 1 is expected to hold the earlier post, so the list is read as newest first.
        assertEquals("first night out", blogs.getItem(1).getContent());
        // Opening the page counts one browse: the screen shows 1 and the backend's counter for the
        // viewed user is 1 as well.
        assertEquals("1", amount(page, R.id.homePage_browse));
        assertEquals(1, other.browseAmount);
        // Another user's page offers chat and hides the background setter; j36 checks that one's
        // own page shows it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.homePage_chat).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.homePage_setBackground).getVisibility());

        // The fans count opens the shared user list in fans mode for the viewed user, with mode
        // and user id passed as extras.
        page.findViewById(R.id.homePage_fans).performClick();
        Intent fans = nextStarted();
        assertEquals(CommUserListActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(CommUserListActivity.MODE_SB_FANS, fans.getIntExtra("KEY_MODE", 0));
        assertEquals(other.id, fans.getStringExtra("KEY_USER_ID"));
    }

    @Test
    public void homePageListWithoutPostsShowsItsEmptyRowEvenWhenMorePagesWereOffered() {
        signIn(newUser("Me31e"));
        HomePageActivity page = homePage(newUser("Quiet31").id);
        FriendsStateAdapter blogs = (FriendsStateAdapter) ((RecyclerView) page.findViewById(R.id.homePage_rv)).getAdapter();
        // e.g. every post of a first, not last, page deleted: the empty row, not a load row
        blogs.setData(new java.util.ArrayList<com.miterix.sunbar.bean.blog.BlogWrapper2>(), false);
        // The first position after the header rows is where the empty-data row must sit.
        int row = blogs.getHeadItemCount();
        assertEquals(FriendsStateAdapter.VIEW_TYPE_NULL_DATA, blogs.getItemViewType(row));
    }

    @Test
    public void userInfoKeepsBarRoleSignsAndStarThroughAParcel() {
        com.miterix.sunbar.bean.UserInfo star = new com.miterix.sunbar.bean.UserInfo();
        star.setBarRole(2);
        star.setSignCount(5);
        com.miterix.sunbar.bean.bar.SingerInfo singer = new com.miterix.sunbar.bean.bar.SingerInfo();
        singer.setRealName("Real Name");
        star.setBarStar(singer);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // setDataPosition(0) rewinds the parcel, so CREATOR reads from the first written field;
        // the checks cover the boxed role, the sign count and the nested star's real name.
        star.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        com.miterix.sunbar.bean.UserInfo back = com.miterix.sunbar.bean.UserInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(Integer.valueOf(2), back.getBarRole());
        assertEquals(5, back.getSignCount());
        assertEquals("Real Name", back.getBarStar().getRealName());
    }

    @Test
    public void j32_followAndUnfollowFromHomePageMovesBothCounts() {
        Store.User me = newUser("Me32");
        Store.User other = newUser("Other32");
        signIn(me);
        HomePageActivity page = homePage(other.id);
        assertTrue(idleUntil(() -> visibleTexts(page).contains("Other32")));
        FocusBtn follow = (FocusBtn) page.findViewById(R.id.homePage_focusBtn);
        // A user who has never been followed starts in the unfollowed state.
        assertEquals(FocusBtn.STATE_UN_FOCUS, follow.getState());

        follow.performClick();
        assertTrue(idleUntil(() -> follow.getState() == FocusBtn.STATE_HAVE_FOCUS));
        // A follow moves both sides at once: my following list gains the id and the other user's
        // fan list gains one entry, which the page's fan count shows.
        assertTrue(me.following.contains(other.id));
        assertEquals(1, store().fansOf(other.id).size());
        assertEquals("1", amount(page, R.id.homePage_fans));
        // My own page, opened afresh, must fetch a follow count of 1.
        HomePageActivity mine = homePage(me.id);
        assertTrue(idleUntil(() -> "1".equals(amount(mine, R.id.homePage_focus))));

        // A second tap on the same button unfollows, and both counts fall back to 0.
        follow.performClick();
        assertTrue(idleUntil(() -> follow.getState() == FocusBtn.STATE_UN_FOCUS));
        assertFalse(me.following.contains(other.id));
        assertEquals(0, store().fansOf(other.id).size());
        assertEquals("0", amount(page, R.id.homePage_fans));
    }

    @Test
    public void followOrChatTappedBeforeTheProfileArrivesDoesNothing() {
        Store.User me = newUser("Me32e");
        Store.User other = newUser("Other32e");
        signIn(me);
        // the profile request fails: the page has no profile
        SERVER.failNext.add("sunbar/user/" + other.id);
        HomePageActivity page = homePage(other.id);
        assertTrue(idleUntil(() -> !SERVER.failNext.contains("sunbar/user/" + other.id)));
        // idleFor lets the failed answer reach the page, and drain drops screens started so far,
        // so the final null check sees only what the two taps started.
        idleFor(200);
        drain();
        page.findViewById(R.id.homePage_focusBtn).performClick();
        page.findViewById(R.id.homePage_chat).performClick();
        idleFor(200);
        assertFalse(me.following.contains(other.id));
        assertEquals(null, nextStarted());
    }

    @Test
    public void j33_changeHomeBackgroundUploadsAndShowsIt() throws Exception {
        Store.User me = newUser("Me33");
        signIn(me);
        // The provider must be serving before the gallery opens, since the gallery fills its grid
        // from a media query.
        OnePictureProvider.serve(picture());
        HomePageActivity page = homePage(me.id);
        // On one's own home page the background setter is shown, and tapping it opens the gallery.
        page.findViewById(R.id.homePage_setBackground).performClick();
        pickFirstPicture();

        assertTrue(idleUntil(() -> Config.getUserInfo().getBackground() != null));
        // The backend keeps uploads by file name, so the background URL's last path segment must
        // be a key; for example, ".../abc.png" gives "abc.png".
        assertTrue(store().files.containsKey(me.background.substring(me.background.lastIndexOf('/') + 1)));
        assertEquals(me.background, Config.getUserInfo().getBackground());
    }

    @Test
    public void j34_fansListOpensRowsAndFollowsFromARow() {
        Store.User star = newUser("Star34");
        Store.User me = newUser("Me34");
        Store.User fan = newUser("Fan34");
        // Both users follow the star, so both appear in the star's fans list.
        me.following.add(star.id);
        fan.following.add(star.id);
        signIn(me);

        CommUserListActivity list = open(CommUserListActivity.class,
                listIntent(CommUserListActivity.MODE_SB_FANS, star.id, null));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.comm_recyclerView);
        assertTrue(idleUntil(() -> visibleTexts(list).containsAll(Arrays.asList("Me34", "Fan34"))));
        // The signed-in user's own row hides the follow button.
        assertEquals(View.GONE, row(rv, "Me34").findViewById(R.id.comm_followState).getVisibility());

        tap(rv, row(rv, "Fan34").findViewById(R.id.comm_followState));
        assertTrue(idleUntil(() -> me.following.contains(fan.id)));
        // row(...) is looked up again on each check, since the list may rebind its rows after the
        // follow answer.
        assertTrue(idleUntil(() -> ((FocusBtn) row(rv, "Fan34").findViewById(R.id.comm_followState)).getState()
                == FocusBtn.STATE_HAVE_FOCUS));

        // Tapping a row's nickname opens that user's home page with their id.
        tap(rv, row(rv, "Fan34").findViewById(R.id.comm_userNickName));
        Intent home = nextStarted();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(fan.id, home.getStringExtra("KEY_USER_ID"));
    }

    @Test
    public void j35_mineTabShowsFreshProfileAndNavigates() {
        Store.User me = newUser("Me35");
        me.signature = "mine sig";
        // A third-party account with no mobile number is the case in which the bind-phone tip is
        // shown.
        me.thirdAccount = true;
        me.mobile = null;
        signIn(me);
        // These changes come after sign-in, so the Mine tab must fetch a fresh profile, and the
        // check on Config shows the cached user is updated from it.
        me.nickName = "Renamed35";
        me.following.add(newUser("Someone35").id);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((com.miterix.androidhelper.widget.MainNavigateTabBar) main.findViewById(R.id.mainTabBar))
                .setCurrentSelectedTab(MainActivity.TAB_MINE);
        assertTrue(idleUntil(() -> visibleTexts(main).contains("Renamed35")));
        assertTrue(visibleTexts(main).contains("mine sig"));
        assertEquals("Renamed35", Config.getUserInfo().getNickName());
        assertEquals("1", amount(main, R.id.mine_focusAmount));
        View tip = main.findViewById(R.id.mine_bindTip);
        assertEquals(View.VISIBLE, tip.getVisibility());

        // Screens started while the tab loaded are dropped, so the next intent read comes from the
        // tip tap.
        drain();
        tip.performClick();
        assertEquals(BindPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.mine_closeBindTip).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        main.findViewById(R.id.mine_focusAmount).performClick();
        Intent follows = nextStarted();
        assertEquals(CommUserListActivity.MODE_MY_FOLLOW, follows.getIntExtra("KEY_MODE", 0));
        main.findViewById(R.id.mine_modifyInfo).performClick();
        assertEquals(ModifyUserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.mine_userIcon).performClick();
        // Tapping one's own icon opens the home page with one's own id.
        assertEquals(me.id, nextStarted().getStringExtra("KEY_USER_ID"));
    }

    @Test
    public void j36_editProfileThenHomePageShowsIt() throws Exception {
        // The birthday is stored as millis and read back below with a Calendar in this zone, so
        // the year check does not depend on the JVM's own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Store.User me = newUser("Me36");
        signIn(me);
        OnePictureProvider.serve(picture());
        ModifyUserInfoActivity modify = open(ModifyUserInfoActivity.class, null);

        modify.findViewById(R.id.modify_layoutIcon).performClick();
        pickFirstPicture();
        assertTrue(idleUntil(() -> Config.getUserInfo().getIconUrl() != null));
        assertEquals(me.iconUrl, Config.getUserInfo().getIconUrl());

        modify.findViewById(R.id.modify_gender).performClick();
        ListView genders = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 picks the second gender entry; the backend then holds "1" and the screen
        // shows its label.
        genders.performItemClick(null, 1, 1);
        assertTrue(idleUntil(() -> visibleTexts(modify).contains("女")));
        assertEquals("1", me.gender);

        modify.findViewById(R.id.modify_birthday).performClick();
        AlertDialog birthday = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker date = find(birthday.getWindow().getDecorView(), DatePicker.class);
        // With no birthday set, the picker opens at 1 January 1990; months are 0-based, so 0 is
        // January.
        assertEquals(Arrays.asList(1990, 0, 1), Arrays.asList(date.getYear(), date.getMonth(), date.getDayOfMonth()));
        date.updateDate(1995, Calendar.MAY, 20);
        birthday.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // May is month 4 in Calendar terms, so the 20 May choice shows with month 05 on screen.
        assertTrue(idleUntil(() -> visibleTexts(modify).stream().anyMatch(t -> t.startsWith("05月20日"))));
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(me.birthDate);
        assertEquals(1995, born.get(Calendar.YEAR));

        modify.findViewById(R.id.modify_location).performClick();
        AlertDialog location = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker province = find(location.getWindow().getDecorView(), NumberPicker.class);
        // turn moves the province wheel to index 2 with its listener told, so the city wheel
        // refills; the city wheel is the province wheel's sibling at child index 1.
        turn(province, 2);
        turn((NumberPicker) ((ViewGroup) province.getParent()).getChildAt(1), 1);
        location.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> visibleTexts(modify).contains("深圳市")));
        assertEquals(Arrays.asList("广东省", "深圳市"), Arrays.asList(me.province, me.city));
        // the two-column picker answers no district
        com.miterix.androidhelper.dialog.address.AddrDialog twoColumns =
                new com.miterix.androidhelper.dialog.address.AddrDialog(modify, 2);
        // The array collects the callback's three strings; with two columns the district must come
        // back as an empty string, not null.
        String[] picked = new String[3];
        twoColumns.setOnOptionsSelectListenerText((p, c, d) -> {
            picked[0] = p;
            picked[1] = c;
            picked[2] = d;
        });
        // setSelect places the wheels on the given province and city before the dialog is shown.
        twoColumns.setSelect("广东省深圳市");
        twoColumns.show();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> picked[0] != null));
        assertEquals(Arrays.asList("广东省", "深圳市", ""), Arrays.asList(picked));

        modify.findViewById(R.id.modify_nickName).performClick();
        Intent edit = nextStarted();
        TextEditActivity textEdit = open(TextEditActivity.class, edit);
        ((EditText) textEdit.findViewById(R.id.textEdit_nickName)).setText(" Neo36 ");
        textEdit.findViewById(R.id.textEdit_commit).performClick();
        assertTrue(idleUntil(textEdit::isFinishing));
        // The two activities were built separately, so the editor's result code and intent are
        // handed to modify by hand, using the intent modify started.
        shadowOf(modify).receiveResult(edit, shadowOf(textEdit).getResultCode(), shadowOf(textEdit).getResultIntent());
        assertTrue(idleUntil(() -> visibleTexts(modify).contains("Neo36")));
        assertEquals("Neo36", me.nickName);
        // modify sets RESULT_OK itself once the profile has changed.
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

        HomePageActivity home = homePage(me.id);
        // A home page built afterwards shows the new name, the city and the star sign for the 20
        // May birthday.
        assertTrue(idleUntil(() -> visibleTexts(home).containsAll(Arrays.asList("Neo36", "深圳市", "金牛座"))));
        assertEquals(View.VISIBLE, home.findViewById(R.id.homePage_setBackground).getVisibility());
    }

    @Test
    public void j37_signatureSavesAndEmptyNicknameIsRefused() {
        Store.User me = newUser("Me37");
        signIn(me);
        TextEditActivity nick = open(TextEditActivity.class, textEditIntent("Me37", TextEditActivity.MODE_NICKNAME));
        EditText nickName = (EditText) nick.findViewById(R.id.textEdit_nickName);
        // Text made only of spaces counts as empty: a toast asks for at least one character and
        // the screen stays open.
        nickName.setText("   ");
        nick.findViewById(R.id.textEdit_commit).performClick();
        assertEquals("请输入至少1个字", lastToast());
        assertFalse(nick.isFinishing());
        nickName.setText("abcdefghijklmnopqrstuvwxyz");
        // The 26 letters are cut to 20 by the field itself, so its length limit is 20.
        assertEquals(20, nickName.getText().length());

        // Signature mode has no prefill, saves through the toolbar's right text instead of the
        // commit button, and returns the text under KEY_RESULT_STR.
        TextEditActivity sig = open(TextEditActivity.class, textEditIntent(null, TextEditActivity.MODE_SIGNATURE));
        ((EditText) sig.findViewById(R.id.textEdit_signature)).setText("night owl");
        sig.findViewById(R.id.toolbar_right_tv).performClick();
        assertTrue(idleUntil(sig::isFinishing));
        assertEquals("night owl", me.signature);
        assertEquals(Activity.RESULT_OK, shadowOf(sig).getResultCode());
        assertEquals("night owl", shadowOf(sig).getResultIntent().getStringExtra(TextEditActivity.KEY_RESULT_STR));
    }

    @Test
    public void j38_tagsPickedTypedLimitedAndSaved() {
        Store.User me = newUser("Me38");
        // The user already has this tag, so it starts selected, and tapping it again gives the
        // already-selected toast.
        me.tags.add("民谣");
        signIn(me);
        ModifyUserInfoActivity modify = open(ModifyUserInfoActivity.class, null);
        modify.findViewById(R.id.rl_tag).performClick();
        Intent intent = nextStarted();
        TagActivity tags = open(TagActivity.class, intent);
        TagGroup all = (TagGroup) tags.findViewById(R.id.tag_group_all);
        // Once loaded, the full group holds one view per default tag from the backend.
        assertTrue(idleUntil(() -> all.getChildCount() == store().defaultTags.size()));

        tagView(all, "民谣").performClick();
        assertEquals("已选择该标签", lastToast());
        tagView(all, "摇滚").performClick();
        EditText input = (EditText) tags.findViewById(R.id.edit_input_tag);
        input.setText("夜跑");
        tags.findViewById(R.id.txt_add).performClick();
        // A typed tag is added and the input cleared; it is saved wrapped in #...#, as the final
        // list shows.
        assertEquals("", input.getText().toString());
        tagView(all, "爵士").performClick();
        tagView(all, "电音").performClick();
        tagView(all, "说唱").performClick();
        // Two set, one typed and three more picked make six selected, which reaches the limit of
        // 6.
        assertEquals("6/6", ((TextView) tags.findViewById(R.id.txt_tag_num)).getText().toString());
        tagView(all, "精酿").performClick();
        // A seventh pick is refused with the limit toast.
        assertEquals("最多选择6个标签", lastToast());

        // Tapping a tag in the selected group removes it, so six becomes five.
        tagView((TagGroup) tags.findViewById(R.id.tag_group_selected), "说唱").performClick();
        assertEquals("5/6", ((TextView) tags.findViewById(R.id.txt_tag_num)).getText().toString());
        tags.findViewById(R.id.toolbar_right_tv).performClick();
        assertTrue(idleUntil(tags::isFinishing));
        // Tags are saved in the order they were selected, without the removed one.
        assertEquals(Arrays.asList("民谣", "摇滚", "#夜跑#", "爵士", "电音"), me.tags);
        // The result is handed back with no intent; modify reloads and shows the user's five tags.
        shadowOf(modify).receiveResult(intent, shadowOf(tags).getResultCode(), null);
        TagGroup mine = (TagGroup) modify.findViewById(R.id.tag_group_user);
        assertTrue(idleUntil(() -> mine.getChildCount() == 5));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void followingYourselfIsRefused() {
        Store.User me = newUser("Me39");
        signIn(me);
        // The call goes straight through APIRequest with a bare callback; the server refuses it,
        // and the error appears as a toast.
        APIRequest.follow(me.id, new RetrofitCallback());
        assertTrue(idleUntil(() -> "非法关注用户".equals(lastToast())));
        assertTrue(me.following.isEmpty());
    }

    @Test
    public void unfollowingSomeoneNotFollowedKeepsTheRow() {
        Store.User me = newUser("Me40");
        Store.User other = newUser("Other40");
        me.following.add(other.id);
        signIn(me);
        CommUserListActivity list = open(CommUserListActivity.class,
                listIntent(CommUserListActivity.MODE_MY_FOLLOW, null, null));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.comm_recyclerView);
        assertTrue(idleUntil(() -> visibleTexts(list).contains("Other40")));
        // The follow is removed behind the list's back, so the row still shows followed while the
        // backend has none; the unfollow is refused and the button stays in the followed state.
        me.following.remove(other.id);

        tap(rv, row(rv, "Other40").findViewById(R.id.comm_followState));
        assertTrue(idleUntil(() -> "该用户未关注".equals(lastToast())));
        assertEquals(FocusBtn.STATE_HAVE_FOCUS,
                ((FocusBtn) row(rv, "Other40").findViewById(R.id.comm_followState)).getState());
    }

    @Test
    public void tagsNeedOneSelected() {
        signIn(newUser("Me41"));
        TagActivity tags = open(TagActivity.class, new Intent(app(), TagActivity.class));
        // Adding from an empty input adds nothing, so saving with no tag is refused and the screen
        // stays open.
        tags.findViewById(R.id.txt_add).performClick();
        tags.findViewById(R.id.toolbar_right_tv).performClick();
        assertEquals("请至少选择一个标签", lastToast());
        assertFalse(tags.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // before the test touches them; a null intent makes Robolectric use a default one.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static HomePageActivity homePage(String userId) {
        Intent intent = new Intent(app(), HomePageActivity.class).putExtra("KEY_USER_ID", userId);
        return open(HomePageActivity.class, intent);
    }

    private static Intent listIntent(int mode, String userId, String blogId) {
        // Null user or blog ids are still put as extras, so the list reads null for them.
        return new Intent(app(), CommUserListActivity.class).putExtra("KEY_MODE", mode)
                .putExtra("KEY_USER_ID", userId).putExtra("KEY_BLOG_ID", blogId);
    }

    private static Intent textEditIntent(String prefill, int mode) {
        return new Intent(app(), TextEditActivity.class).putExtra(TextEditActivity.KEY_PRI_FILL, prefill)
                .putExtra("mode", mode);
    }

    /**
     * Posts go straight into the backend store under its lock, keyed by a random id and stamped
     * with the current time.
     */
    private static void blog(Store.User author, String content) {
        Store.Blog b = new Store.Blog();
        b.id = UUID.randomUUID().toString();
        b.userId = author.id;
        b.content = content;
        b.createTime = System.currentTimeMillis();
        synchronized (store()) {
            store().blogs.put(b.id, b);
        }
    }

    /** The shown number of a SocialDataWidget (its first line). */
    private static String amount(Activity activity, int id) {
        // Fails with ClassCastException unless the view is a group whose first child is a
        // TextView.
        return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(0)).getText().toString();
    }

    private static void drain() {
        // Reads started intents until none remain, so later reads see only screens started
        // afterwards.
        while (nextStarted() != null) {
            // drop the screens started so far
        }
    }

    /** The list row whose texts include the given one. */
    private static View row(RecyclerView rv, String text) {
        // Only rows attached to the RecyclerView are searched, so a row scrolled out of view fails
        // with "no row"; the nickname must match in full.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            TextView name = (TextView) child.findViewById(R.id.comm_userNickName);
            if (name != null && text.contentEquals(name.getText())) {
                return child;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static View tagView(TagGroup group, String tag) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Matches by prefix, so a shown text with more after the tag still counts; the first
            // child in order wins.
            if (((TextView) group.getChildAt(i)).getText().toString().startsWith(tag)) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no tag " + tag);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search in which the root itself counts; it returns the first match in child
        // order, or null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns a wheel to the value as a finger does, telling its listener. */
    private static void turn(NumberPicker wheel, int value) throws Exception {
        // setValueInternal is NumberPicker's private setter, and passing true notifies the
        // value-change listener, as a finger turn does.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, value, true);
    }

    /** A small real PNG in the app's files. */
    private static File picture() throws Exception {
        // The image is 60 by 40 pixels and left black; the nanoTime in its name keeps files from
        // different tests apart.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(60, 40,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        File file = new File(app().getFilesDir(), "pic" + System.nanoTime() + ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    /** Picks the first picture in the gallery that the screen has just opened. */
    private static void pickFirstPicture() {
        // The gallery must be the latest started screen; it is built with that intent and its
        // first grid cell tapped.
        Intent pick = nextStarted();
        assertEquals(MediaActivity.class.getName(), pick.getComponent().getClassName());
        MediaActivity gallery = open(MediaActivity.class, pick);
        ((GridView) gallery.findViewById(R.id.gallery_grid)).performItemClick(null, 0, 0);
    }

    /** The device's media store holding one picture. */
    public static class OnePictureProvider extends ContentProvider {
        /**
         * Shared between serve and query: the absolute path of the one picture the provider
         * answers with.
         */
        static String path;

        static void serve(File picture) {
            path = picture.getAbsolutePath();
            // Registers under the authority "media", the one MediaStore uses, so the gallery's
            // media queries reach this provider.
            Robolectric.setupContentProvider(OnePictureProvider.class, "media");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its uri or selection, gets one row holding the path; addRow
            // needs the projection to have exactly one column, or it throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
