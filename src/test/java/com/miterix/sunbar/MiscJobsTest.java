/*
 * Tests the sound-wave tab, web pages, share dialogs, QR decoding and the server switch in
 * Robolectric. The code the sonic tab hears is set through a system property, per test, and
 * cleared after each test. Time is advanced with idleFor or by idling the main looper. Share tests
 * show dialogs over the About screen; clickShareItem lays their grid out so it can tap a cell. QR
 * tests build their input with the local DES helper.
 */
package com.miterix.sunbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.miterix.androidhelper.dialog.ShareDialog;
import com.miterix.androidhelper.dialog.ShareDialogWithGrid;
import com.miterix.androidhelper.qrcode.MiteRixQRCode;
import com.miterix.androidhelper.uac.UacDataInstance;
import com.miterix.androidhelper.ui.activity.WebviewActivity;
import com.miterix.sunbar.activity.AboutActivity;
import com.miterix.sunbar.activity.MainActivity;
import com.miterix.sunbar.activity.login.RegisterActivity;
import com.miterix.sunbar.base.BaseHtmlActivity;
import com.miterix.sunbar.utils.SpManager;
import com.miterix.sunbar.widget.wallet.DialogUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** Sound-wave receive, web pages, sharing, QR decode and the server switch: J58–J62. */
public class MiscJobsTest extends AppTestBase {

    /**
     * The system property that sets what the sonic tab hears; tests put a JSON code in it, and
     * clearSonic removes it so it does not carry into the next test.
     */
    private static final String SONIC = "sunbar.sonic.code";

    @After
    public void clearSonic() {
        System.clearProperty(SONIC);
    }

    /**
     * Taps the second tab, idles 300 ms and returns the sonic fragment that is shown, or fails the
     * test if none is visible.
     */
    private static Fragment sonicTab(MainActivity main) {
        ((android.view.ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(1).performClick();
        idleFor(300);
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof com.miterix.sunbar.fragment.SonicFragment && !f.isHidden()) return f;
        }
        throw new AssertionError("no sonic tab");
    }

    @Test
    public void j58_sonicTabOpensHeardUrlAndRefusesOtherCodes() {
        signIn(newUser("Listener"));
        // A url action with a title; the microphone permission is granted next, before the main
        // screen is built.
        System.setProperty(SONIC, "{\"action\":\"url\",\"value1\":\"http://h5.example/event\",\"title\":\"Tonight\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment sonic = sonicTab(main);
        Intent[] web = new Intent[1];
        // The assignment inside the lambda keeps the intent; each nextStarted call uses one up, so
        // the first started screen must be the web page.
        assertTrue(idleUntil(() -> (web[0] = nextStarted()) != null
                && WebviewActivity.class.getName().equals(web[0].getComponent().getClassName())));
        assertEquals("http://h5.example/event", web[0].getStringExtra("url"));

        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, web[0]).setup().get();
        assertTrue(visibleTexts(page).contains("Tonight"));
        WebView view = (WebView) page.findViewById(R.id.webview_web);
        assertEquals("http://h5.example/event", shadowOf(view).getLastLoadedUrl());
        // The page is loaded with the user's token, without a bearer prefix, in its Authorization
        // header.
        assertEquals(UacDataInstance.getUserTokenWithoutBear(),
                shadowOf(view).getLastAdditionalHttpHeaders().get("Authorization"));

        // After a new code is set and 600 ms pass, a tap on receive hears an action the tab does
        // not support and shows the sonic_unsupport toast.
        System.setProperty(SONIC, "{\"action\":\"bind_bar_table\",\"value1\":\"7\"}");
        idleFor(600);
        View button = sonic.getView().findViewById(R.id.img_receive_sonic);
        button.performClick();
        assertTrue(idleUntil(() -> main.getString(R.string.sonic_unsupport).equals(lastToast())));

        // receiving again after a result, then leaving the tab, stops the microphone
        System.clearProperty(SONIC);
        idleFor(600);
        button.performClick();
        // With no code set, receiving goes on and the button stays disabled until the first tab is
        // chosen.
        assertTrue(idleUntil(() -> !button.isClickable()));
        ((android.view.ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(0).performClick();
        assertTrue(idleUntil(button::isClickable));
    }

    @Test
    public void j58_closingTheMainScreenStopsReceiving() {
        signIn(newUser("Leaver"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        org.robolectric.android.controller.ActivityController<MainActivity> screen =
                Robolectric.buildActivity(MainActivity.class).setup();
        // The receive helper and its isReceiving flag are private, so reflection reads them to see
        // whether the microphone is in use.
        Object helper = ReflectionHelpers.getField(sonicTab(screen.get()), "mReceiveSonicHelper");
        assertTrue(idleUntil(() -> ReflectionHelpers.<Boolean>getField(helper, "isReceiving")));
        screen.pause().stop().destroy();
        idleFor(100);
        assertFalse(ReflectionHelpers.<Boolean>getField(helper, "isReceiving"));
    }

    @Test
    public void j58_receivingTimesOutAfterSixtySeconds() {
        signIn(newUser("Silence"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken before the tab opens, so the elapsed time covers the whole receive.
        long start = SystemClock.uptimeMillis();
        Fragment sonic = sonicTab(main);
        TextView desc = (TextView) sonic.getView().findViewById(R.id.tv_sonic_desc);
        View button = sonic.getView().findViewById(R.id.img_receive_sonic);
        assertEquals(main.getString(R.string.sonic_receiving), desc.getText().toString());
        assertFalse(button.isClickable());

        String unreceive = main.getString(R.string.sonic_unreceive);
        // Advances in 500 ms steps until the no-code text shows, capped at 70 s; the next line
        // then requires that at least 60 s passed, so an early give-up fails.
        while (!unreceive.contentEquals(desc.getText()) && SystemClock.uptimeMillis() - start < 70_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(SystemClock.uptimeMillis() - start >= 60_000);
        assertEquals(unreceive, desc.getText().toString());
        assertFalse(button.isClickable());
        // Five more seconds bring back the tap-to-receive text and a clickable button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(main.getString(R.string.sonic_clicktoreceive), desc.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void j59_userAgreementOpensAsWebPage() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.user_agreement).performClick();
        Intent started = nextStarted();
        assertEquals(BaseHtmlActivity.class.getName(), started.getComponent().getClassName());

        BaseHtmlActivity page = Robolectric.buildActivity(BaseHtmlActivity.class, started).setup().get();
        assertTrue(visibleTexts(page).contains(page.getString(R.string.userAgreement)));
        assertEquals(BaseHtmlActivity.URL_USER_AGREEMENT,
                shadowOf((WebView) page.findViewById(R.id.webview_web)).getLastLoadedUrl());
    }

    /**
     * Scrolls to the cell, measures the grid 1000 px wide with free height and lays it out, so a
     * view holder exists for the position; then idles so the click's work runs.
     */
    private static void clickShareItem(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = (RecyclerView) dialog.findViewById(R.id.share_recycler);
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1000, grid.getMeasuredHeight());
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j60_shareToWechatAndCopyLink() {
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShareDialogWithGrid share = new ShareDialogWithGrid();
        // The order of icons sets the positions: 0 is WeChat and 5 is the link copy.
        int[] icons = {R.drawable.share_wechat, R.drawable.share_moments, R.drawable.share_sina,
                R.drawable.share_qq, R.drawable.share_qzone, R.drawable.share_link};
        share.show(host, "Sunbar", "Come along", null, "http://share.example/b/1", icons);
        clickShareItem(0);
        assertTrue(idleUntil(() -> "分享成功".equals(lastToast())));
        List<ShareAction> shared = ShareAction.getSharedActions();
        ShareAction last = shared.get(shared.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, last.getPlatform());
        assertEquals("Come along", last.getText());
        assertEquals("http://share.example/b/1", last.getTargetUrl());

        share.show(host, "Sunbar", "Come along", null, "http://share.example/b/1", icons);
        // a grid given no entries shows none
        RecyclerView grid = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.share_recycler);
        com.miterix.androidhelper.adapter.ShareGridAdapter entries = (com.miterix.androidhelper.adapter.ShareGridAdapter) grid.getAdapter();
        // The adapter's list is kept so that, after onDataChange(null) empties the grid, it can be
        // restored for the tap on the link copy.
        List<com.miterix.androidhelper.bean.ShareInfo> all = ReflectionHelpers.getField(entries, "mList");
        entries.onDataChange(null);
        assertEquals(0, entries.getItemCount());
        entries.onDataChange(all);
        clickShareItem(5);
        ClipboardManager clip = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.example/b/1", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying the link records no share action.
        assertEquals(shared.size(), ShareAction.getSharedActions().size());
    }

    @Test
    public void j60_olderShareDialogSharesToSina() {
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        new ShareDialog().show(host, "Come along", null);
        // In the older dialog, position 3 shares to Sina.
        clickShareItem(3);
        List<ShareAction> shared = ShareAction.getSharedActions();
        assertEquals(SHARE_MEDIA.SINA, shared.get(shared.size() - 1).getPlatform());
    }

    private static String desEncrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec("YOUR_DES_KEY".getBytes("UTF-8"))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes("UTF-8")));
    }

    @Test
    public void j61_decodesEncryptedCodePlainUrlAndGarbage() throws Exception {
        MiteRixQRCode.Result table = MiteRixQRCode.decode("$MITERIX://"
                + desEncrypt("{\"action\":\"bind_bar_table\",\"payload\":{\"user_id\":\"u9\",\"desk\":\"12\"}}"));
        assertTrue(MiteRixQRCode.checkType(MiteRixQRCode.ACTION_BIND_BAR_TABLE, table));
        assertEquals("12", table.getPayload().getDesk());
        assertEquals("u9", table.getPayload().getUser_id());

        // A plain http link becomes a common URL action; plain words and text that is not Base64
        // ciphertext give null.
        assertEquals(MiteRixQRCode.ACTION_COMM_URL, MiteRixQRCode.decode("http://www.example.com/a?b=1").getAction());
        assertNull(MiteRixQRCode.decode("just some words"));
        assertNull(MiteRixQRCode.decode("$MITERIX://not-a-cipher"));
        // a code that decrypts to nothing or to no JSON object
        assertNull(MiteRixQRCode.decode("$MITERIX://" + desEncrypt("")));
        assertNull(MiteRixQRCode.decode("$MITERIX://" + desEncrypt("[1, 2")));
    }

    @Test
    public void j62_serverSwitchStoresModeAndExits() {
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        try {
            DialogUtils.showSelectServerDialog(host);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog opens with item 1 checked; choosing item 2 stores mode 3 and finishes the
            // host screen.
            assertEquals(1, dialog.getListView().getCheckedItemPosition());
            dialog.getListView().performItemClick(null, 2, 2);
            assertEquals(3, SpManager.getServerMode());
            assertTrue(host.isFinishing());
        } finally {
            // Runs even if an assertion fails, so later tests start in mode 2.
            SpManager.setServerMode(2);
        }
        // the helper library's top bar keeps the id its layout gives it
        com.miterix.androidhelper.widget.CommonTopBar named = new com.miterix.androidhelper.widget.CommonTopBar(host,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@id/webview_web").build());
        // An id given in the attribute set is kept, while the plain constructor gives
        // R.id.toolbar.
        assertEquals(R.id.webview_web, named.getId());
        assertEquals(R.id.toolbar, new com.miterix.androidhelper.widget.CommonTopBar(host).getId());
    }
}
