/*
 * Robolectric tests of the publishing flow: choosing a nearby bar or place, searching places,
 * picking device photos and posting a blog, with results checked against the backend store. Each
 * test signs in a fresh user, gets a location fix through MapManager, and opens each screen with
 * open(), which first asserts that the started intent targets the expected activity. Views are
 * driven by clicks, editor actions and synthetic touches. Lists are read with rowWith(), which
 * scrolls a RecyclerView until a row with the text appears. Pictures come from deviceImages(),
 * which writes PNGs to the media store, and pickPhotos() then selects them in the gallery.
 */
package com.miterix.sunbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.miterix.androidhelper.callback.MapCallBack;
import com.miterix.androidhelper.map.MapManager;
import com.miterix.androidhelper.widget.ClearAbleEditText;
import com.miterix.sunbar.activity.MainActivity;
import com.miterix.sunbar.activity.bar.BarPageActivity;
import com.miterix.sunbar.activity.pub.PubActivity;
import com.miterix.sunbar.activity.pub.SearchLocActivity;
import com.miterix.sunbar.activity.pub.SelectLocActivity;
import com.miterix.sunbar.bean.Bar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import javax.imageio.ImageIO;

import backend.Store;
import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;
import cn.finalteam.rxgalleryfinal.ui.activity.MediaDeleteActivity;

/**
 * Tests share MapManager's static location and the store, so each test clears or sets the fix
 * itself and signs in a newly named user.
 */
public class PubJobsTest extends AppTestBase {

    @Test
    public void j22_centreTabListsNearbyBarsAndPlaces_aBarOpensPublishing() {
        signIn(newUser("Pub22"));
        MainActivity main = openMain();
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(MainActivity.TAB_PUB).performClick();
        SelectLocActivity select = open(SelectLocActivity.class, nextStarted());
        RecyclerView bars = (RecyclerView) select.findViewById(R.id.rec_near_bar);
        RecyclerView places = (RecyclerView) select.findViewById(R.id.rec_near_addr);
        // Both lists fill asynchronously, so idleUntil polls until each holds its expected row.
        assertTrue(idleUntil(() -> rowWith(bars, "福田音乐酒吧") != null && rowWith(places, "市民中心") != null));
        // places come from 1000 m around the position only
        assertNull(rowWith(places, "后海夜色酒吧"));

        tap(bars, rowWith(bars, "福田音乐酒吧"));
        Intent pub = nextStarted();
        assertEquals(PubActivity.class.getName(), pub.getComponent().getClassName());
        // The bar travels as a Parcelable extra, so the id read back is the one the tapped row
        // held.
        assertEquals("1", ((Bar) pub.getParcelableExtra("KeyBar")).getId());
        assertEquals(SelectLocActivity.PAGE_HOME, pub.getIntExtra("KeyPubMode", -1));
        // Once it has handed the bar over, the select screen finishes itself.
        assertTrue(select.isFinishing());
    }

    @Test
    public void j22_withoutAStoredFixOnlyLocationIsAskedForThenBarsAndPlacesFollowTheFix() {
        signIn(newUser("Pub22f"));
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MapManager.setAMapLocation(null);
        SelectLocActivity select = open(SelectLocActivity.class, new Intent(app(), SelectLocActivity.class));
        RecyclerView bars = (RecyclerView) select.findViewById(R.id.rec_near_bar);
        RecyclerView places = (RecyclerView) select.findViewById(R.id.rec_near_addr);
        assertTrue(idleUntil(() -> rowWith(bars, "福田音乐酒吧") != null && rowWith(places, "市民中心") != null));
        assertNull(shadowOf(select).getLastRequestedPermission());
    }

    @Test
    public void aSecondLocationRequestStopsTheFirstStillWaitingForAFix() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // fixes[0] counts the first request's fixes and fixes[1] the second's.
        int[] fixes = new int[2];
        // The property is set before either request, and it is cleared again in finally so a
        // failing assertion cannot leave it set.
        System.setProperty("sunbar.location.error", "4");
        try {
            MapManager.startLocation(screen, counting(fixes, 0));
            idleFor(100);
            MapManager.startLocation(screen, counting(fixes, 1));
            idleFor(100);
            System.clearProperty("sunbar.location.error");
            assertTrue(idleUntil(() -> {
                // Each poll advances the main looper by one virtual second, so work scheduled on
                // it can run.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                return fixes[1] == 1;
            }));
            // Five more virtual seconds give the first request time to deliver a fix if it were
            // still active.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            assertEquals(0, fixes[0]);
        } finally {
            System.clearProperty("sunbar.location.error");
        }
    }

    /**
     * Each fix increments fixes[index]. Failures and connection changes are ignored.
     */
    private static MapCallBack counting(int[] fixes, int index) {
        return new MapCallBack() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                fixes[index]++;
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
        };
    }

    @Test
    public void j22_searchPlaces_blankIgnored_keywordSearchesTheCity_clearRestores() {
        signIn(newUser("Pub22s"));
        locate();
        SelectLocActivity select = open(SelectLocActivity.class, new Intent(app(), SelectLocActivity.class));
        select.findViewById(R.id.ll_search_bar).performClick();
        SearchLocActivity search = open(SearchLocActivity.class, nextStarted());
        RecyclerView list = (RecyclerView) search.findViewById(R.id.loc_choice_rv);
        assertTrue(idleUntil(() -> rowWith(list, "市民中心") != null));
        // The nearby adapter is held by reference, so assertSame can prove that a blank search did
        // not replace it.
        RecyclerView.Adapter nearby = list.getAdapter();
        int nearbyCount = nearby.getItemCount();

        ClearAbleEditText bar = (ClearAbleEditText) search.findViewById(R.id.search_bar);
        // Three spaces count as blank, so the search must trim before testing for emptiness.
        bar.setText("   ");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(200);
        assertSame(nearby, list.getAdapter());
        assertEquals(nearbyCount, nearby.getItemCount());

        bar.setText("酒吧");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(idleUntil(() -> rowWith(list, "后海夜色酒吧") != null));
        assertNotNull(rowWith(list, "星光酒吧"));
        assertNull(rowWith(list, "市民中心"));
        assertNull(rowWith(list, "珠江新城酒吧"));

        // a new keyword starts a fresh list
        bar.setText("公园");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(idleUntil(() -> rowWith(list, "莲花山公园") != null));
        assertNull(rowWith(list, "后海夜色酒吧"));

        // the clear icon at the right end of the field empties it and brings the nearby list back
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP two pixels from the right edge at half height lands on the clear icon. Both
        // its down time and its event time are t.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() - 2, bar.getHeight() / 2f, 0));
        assertEquals("", bar.getText().toString());
        assertTrue(idleUntil(() -> list.getAdapter() == nearby && rowWith(list, "市民中心") != null));

        tap(list, rowWith(list, "市民中心"));
        Intent pub = nextStarted();
        assertEquals("市民中心", ((Bar) pub.getParcelableExtra("KeyBar")).getName());
        // A place picked from search starts normal publishing mode rather than home mode, and the
        // search screen stays open.
        assertEquals(PubActivity.MODE_PUB_NORMAL, pub.getIntExtra("KeyPubMode", -1));
        assertFalse(search.isFinishing());
    }

    @Test
    public void j23_publishTwoPhotosAndTextAtABar_feedAndBarPageShowIt() throws Exception {
        Store.User me = newUser("Pub23");
        signIn(me);
        // Three images are inserted, but only the first two are picked.
        deviceImages(3);
        String barId = newBar();
        BarPageActivity barPage = open(BarPageActivity.class, barPageIntent(barId));
        assertTrue(idleUntil(() -> visibleTexts(barPage).contains("晚风酒馆" + barId)));
        barPage.findViewById(R.id.barPage_pubBlog).performClick();
        PubActivity pub = open(PubActivity.class, nextStarted());
        assertEquals(View.VISIBLE, pub.findViewById(R.id.ll_follow).getVisibility());

        pickPhotos(pub, 0, 1);
        // Two picked photos plus the trailing add cell make three cells.
        assertEquals(3, grid(pub).getAdapter().getCount());
        // the picked picture itself shows in its cell
        ImageView cell = (ImageView) grid(pub).getChildAt(0).findViewById(R.id.img_pic);
        // Glide loads the picture asynchronously, so the test waits for its drawable.
        assertTrue(idleUntil(() -> cell.getDrawable() instanceof GlideBitmapDrawable));
        ((EditText) pub.findViewById(R.id.edit_msg)).setText("今晚的乐队很棒");
        pub.findViewById(R.id.toolbar_right_tv).performClick();
        assertTrue(idleUntil(pub::isFinishing));
        assertEquals(app().getString(R.string.warn_public_dynamic_success), lastToast());

        // The user is new, so get(0) is the only blog.
        Store.Blog blog = store().blogsOf(me.id).get(0);
        assertEquals("今晚的乐队很棒", blog.content);
        assertEquals(barId, blog.barId);
        assertEquals(2, blog.photos.size());
        for (String url : blog.photos) {
            // The last path segment of each photo URL is a key in the store's files, and that file
            // must hold bytes.
            assertTrue(store().files.get(url.substring(url.lastIndexOf('/') + 1)).data.length > 0);
        }
        // Publishing at a bar also adds the user to the bar's followers.
        assertTrue(store().bars.get(barId).followers.contains(me.id));

        assertTrue(idleUntil(() -> visibleTexts(barPage).contains("今晚的乐队很棒")));
        MainActivity main = openMain();
        assertTrue(idleUntil(() -> visibleTexts(main).contains("今晚的乐队很棒")));
    }

    @Test
    public void j23_noPlaceThenNoPhotoAreRefused_placeComesFromTheLocationRow() throws Exception {
        Store.User me = newUser("Pub23n");
        signIn(me);
        locate();
        PubActivity pub = open(PubActivity.class, new Intent(app(), PubActivity.class));
        pub.findViewById(R.id.toolbar_right_tv).performClick();
        assertEquals(app().getString(R.string.warn_public_address_null), lastToast());

        pub.findViewById(R.id.arrow_location).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(pub).getNextStartedActivityForResult();
        // The arrow starts SelectLocActivity for a result, with request code 3001.
        assertEquals(3001, forResult.requestCode);
        SelectLocActivity select = open(SelectLocActivity.class, forResult.intent);
        RecyclerView places = (RecyclerView) select.findViewById(R.id.rec_near_addr);
        assertTrue(idleUntil(() -> rowWith(places, "中心书城") != null));
        tap(places, rowWith(places, "中心书城"));
        assertTrue(select.isFinishing());
        // Robolectric does not pass results between separately built activities, so the select
        // screen's result intent is delivered to pub by hand.
        shadowOf(pub).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(visibleTexts(pub).contains("中心书城"));

        pub.findViewById(R.id.toolbar_right_tv).performClick();
        assertEquals(app().getString(R.string.warn_public_pics_null), lastToast());
        // The 300 ms wait shows that nothing was sent in the background after the refusal.
        idleFor(300);
        assertFalse(pub.isFinishing());
        assertTrue(store().blogsOf(me.id).isEmpty());
    }

    @Test
    public void j23_deleteAPhotoBeforePublishing_atAPlace() throws Exception {
        Store.User me = newUser("Pub23d");
        signIn(me);
        deviceImages(3);
        locate();
        SelectLocActivity select = open(SelectLocActivity.class, new Intent(app(), SelectLocActivity.class));
        RecyclerView places = (RecyclerView) select.findViewById(R.id.rec_near_addr);
        assertTrue(idleUntil(() -> rowWith(places, "星光酒吧") != null));
        tap(places, rowWith(places, "星光酒吧"));
        PubActivity pub = open(PubActivity.class, nextStarted());
        assertEquals(View.GONE, pub.findViewById(R.id.ll_follow).getVisibility());
        pickPhotos(pub, 0, 1, 2);
        GridView grid = grid(pub);
        Object first = grid.getAdapter().getItem(0);
        Object third = grid.getAdapter().getItem(2);

        // Clicking cell 1 opens the gallery's delete screen for that photo, and its action button
        // removes it.
        grid.performItemClick(null, 1, 1);
        MediaDeleteActivity delete = open(MediaDeleteActivity.class, nextStarted());
        delete.findViewById(cn.finalteam.rxgalleryfinal.R.id.gallery_action).performClick();
        idleFor(200);
        // Two photos remain, plus the add cell, still three cells, and the third photo moves up to
        // position 1.
        assertEquals(3, grid.getAdapter().getCount());
        assertSame(first, grid.getAdapter().getItem(0));
        assertSame(third, grid.getAdapter().getItem(1));

        pub.findViewById(R.id.toolbar_right_tv).performClick();
        assertTrue(idleUntil(pub::isFinishing));
        Store.Blog blog = store().blogsOf(me.id).get(0);
        assertEquals(2, blog.photos.size());
        assertNull(blog.barId);
        assertEquals("星光酒吧", blog.address.address);
        assertEquals("深圳市", blog.address.city);
        // No text was typed, so the content is stored as an empty string.
        assertEquals("", blog.content);
    }

    @Test
    public void j23_aFailedUploadIsToldAndARetrySendsTheNewPhotosOnly() throws Exception {
        Store.User me = newUser("Pub23f");
        PubActivity pub = publishingWithPhotos(me, 2);
        // The server fails the next request to this path once.
        SERVER.failNext.add("sunbar/fileupload");
        pub.findViewById(R.id.toolbar_right_tv).performClick();
        assertTrue(idleUntil(() -> app().getString(R.string.warn_upload_img_fail).equals(lastToast())));
        idleFor(500);
        assertFalse(pub.isFinishing());
        assertTrue(store().blogsOf(me.id).isEmpty());
        // The file keys are copied, so uploads made by the retry do not change the snapshot.
        java.util.Set<String> uploadedBefore = new java.util.HashSet<>(store().files.keySet());

        pub.findViewById(R.id.toolbar_right_tv).performClick();
        assertTrue(idleUntil(pub::isFinishing));
        idleFor(300);
        assertEquals(1, store().blogsOf(me.id).size());
        Store.Blog blog = store().blogsOf(me.id).get(0);
        assertEquals(2, blog.photos.size());
        assertNotEquals(blog.photos.get(0), blog.photos.get(1));
        for (String url : blog.photos) {
            assertFalse(url, uploadedBefore.contains(url.substring(url.lastIndexOf('/') + 1)));
        }
    }

    @Test
    public void j23_aPictureThatCannotBeReadIsToldAndNothingIsSent() throws Exception {
        Store.User me = newUser("Pub23r");
        PubActivity pub = publishingWithPhotos(me, 1);
        // Grid items are MediaBean objects, and their original path is the file on disk.
        java.io.File picture = new java.io.File(((cn.finalteam.rxgalleryfinal.bean.MediaBean) grid(pub).getAdapter().getItem(0)).getOriginalPath());
        assertTrue(picture.delete());
        pub.findViewById(R.id.toolbar_right_tv).performClick();
        assertTrue(idleUntil(() -> app().getString(R.string.warn_upload_img_fail).equals(lastToast())));
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pub.isFinishing());
        assertTrue(store().blogsOf(me.id).isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The user signed in and publishing at a place nearby (as the place list hands it over), with
     * that many new device pictures picked.
     */
    private static PubActivity publishingWithPhotos(Store.User me, int photos) throws IOException {
        // The order matters: the location fix must exist before PubActivity opens, and the images
        // must exist before the gallery lists them.
        signIn(me);
        deviceImages(photos);
        locate();
        // The first POI of the table, wrapped in Bar, plays the part of the place that was handed
        // over.
        Bar nearby = new Bar(com.amap.api.services.core.PoiTable.all().get(0));
        PubActivity pub = open(PubActivity.class, new Intent(app(), PubActivity.class).putExtra("KeyBar", nearby));
        // Positions 0 to photos-1 are picked, e.g. 0 and 1 when photos is 2.
        pickPhotos(pub, java.util.stream.IntStream.range(0, photos).toArray());
        return pub;
    }

    /** The main screen with every permission it asks for, once it holds the device's position. */
    private static MainActivity openMain() {
        // All four permissions are granted up front, so the main screen's start can proceed
        // without waiting on a permission answer.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The fix is cleared first, so the wait below proves that the main screen obtained a new
        // one.
        MapManager.setAMapLocation(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(idleUntil(() -> MapManager.getAMapLocation() != null));
        return main;
    }

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        // A null intent means nothing was started, and the test fails here rather than inside
        // buildActivity.
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        A a = Robolectric.buildActivity(type, intent).setup().get();
        // The 100 ms of idling lets loading that the screen starts in its lifecycle get under way.
        idleFor(100);
        return a;
    }

    private static Intent barPageIntent(String barId) {
        // The page's own start method runs from a throwaway activity, and the intent it started is
        // returned, so the test uses the page's real extras.
        BarPageActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), barId);
        return nextStarted();
    }

    /** The device's position, as the main screen keeps it from the location client. */
    private static void locate() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        // The fix is cleared first, so the final wait can only pass on a fresh fix from the
        // location client.
        MapManager.setAMapLocation(null);
        MapManager.startLocation(Robolectric.buildActivity(Activity.class).setup().get(), new MapCallBack() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Storing each fix in MapManager is what lets the screens opened later read the
                // position.
                MapManager.setAMapLocation(location);
            }

            @Override
            public void locationConnect() {
            }

            @Override
            public void locationDisconnect() {
            }

            @Override
            public void onLocationFailed() {
            }
        });
        assertTrue(idleUntil(() -> MapManager.getAMapLocation() != null));
    }

    /** Picks the given pictures in the gallery that the grid's add cell opens, then confirms. */
    private static void pickPhotos(PubActivity pub, int... positions) {
        // The last cell is the add cell, e.g. position 0 on an empty grid or position 2 after two
        // picks.
        GridView grid = grid(pub);
        int count = grid.getAdapter().getCount();
        grid.performItemClick(null, count - 1, count - 1);
        MediaActivity gallery = open(MediaActivity.class, nextStarted());
        GridView media = (GridView) gallery.findViewById(cn.finalteam.rxgalleryfinal.R.id.gallery_grid);
        for (int p : positions) {
            // Each item click selects the picture at that gallery position, in the order given.
            media.performItemClick(null, p, p);
        }
        gallery.findViewById(cn.finalteam.rxgalleryfinal.R.id.gallery_action).performClick();
        // Confirming must finish the gallery, which hands the picks back to pub.
        assertTrue(gallery.isFinishing());
        idleFor(100);
    }

    private static GridView grid(PubActivity pub) {
        return (GridView) pub.findViewById(R.id.grid_pics);
    }

    /** Small real PNG pictures in the device's media store, where the gallery finds them. */
    private static void deviceImages(int n) throws IOException {
        ContentResolver resolver = app().getContentResolver();
        for (int i = 0; i < n; i++) {
            // Widths are 48 + 8i, so three images are 48, 56 and 64 pixels wide.
            BufferedImage image = new BufferedImage(48 + 8 * i, 32, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    // The colour also varies with i: 0x203040, 0x703040, then 0xC03040.
                    image.setRGB(x, y, 0x203040 + 0x500000 * i);
                }
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + i + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // insert returns the new row's URI. The PNG is written through that URI's stream, and
            // try-with-resources closes the stream.
            try (OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
                ImageIO.write(image, "png", out);
            }
        }
    }

    /** A bar as the business creates it, in a city of its own so that other lists stay unchanged. */
    private static String newBar() {
        Store.Bar b = new Store.Bar();
        // The id is p plus the first 8 characters of a random UUID, and the name embeds it, so the
        // bar page's title is unique to this test.
        b.id = "p" + UUID.randomUUID().toString().substring(0, 8);
        b.name = "晚风酒馆" + b.id;
        b.address = new Store.Loc();
        b.address.address = "发布路2号";
        b.address.city = "发布市";
        b.address.cityCode = "0998";
        b.address.latitude = 31.5;
        b.address.longitude = 111.5;
        // The put is made while holding the store's monitor.
        synchronized (store()) {
            store().bars.put(b.id, b);
        }
        return b.id;
    }

    /** The row of the list that shows the text, scrolled into view, or null. */
    private static View rowWith(RecyclerView list, String text) {
        // Rows laid out now are checked first. While more content lies below, the list scrolls
        // down half its height and checks again, so it is left scrolled wherever the match was
        // found.
        while (true) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Children that contain a view with id rec_near_bar are skipped, so a row wrapping
                // that list never counts as a match.
                if (row.findViewById(R.id.rec_near_bar) == null && holds(row, text)) {
                    return row;
                }
            }
            if (!list.canScrollVertically(1)) {
                return null;
            }
            list.scrollBy(0, list.getHeight() / 2);
        }
    }

    private static boolean holds(View v, String text) {
        // This is a depth-first search for a TextView whose text equals the string exactly.
        // contentEquals accepts any CharSequence, including spanned text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
