/*
 * Robolectric tests that drive the account, password, logout, singer-verification, phone-rebind
 * and settings screens. Each test checks both the screen and the backend Store returned by
 * store(). Each test signs in a fresh user, opens a screen, types and clicks, then waits with
 * idleUntil for replies that arrive later before asserting. Store data is also edited directly to
 * set up a case, such as a binding held by another user. After every test, the wechat and qq
 * bindings are removed from all users.
 */
package com.miterix.sunbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.miterix.androidhelper.uac.UacCallback;
import com.miterix.androidhelper.uac.UacDataInstance;
import com.miterix.androidhelper.uac.UacSpManager;
import com.miterix.androidhelper.uac.retrofit.UacAPIRequest;
import com.miterix.androidhelper.widget.SettingItemArrow;
import com.miterix.androidhelper.widget.TagGroup;
import com.miterix.sunbar.activity.AboutActivity;
import com.miterix.sunbar.activity.SplashActivity;
import com.miterix.sunbar.activity.bar.SearchBarActivity;
import com.miterix.sunbar.activity.login.StartActivity;
import com.miterix.sunbar.activity.singer.VerifyIdentityActivity;
import com.miterix.sunbar.activity.user.AccountSafeActivity;
import com.miterix.sunbar.activity.user.ChangePwdActivity;
import com.miterix.sunbar.activity.user.RebindPhoneActivity;
import com.miterix.sunbar.activity.user.SettingActivity;
import com.miterix.sunbar.bean.Bar;
import com.miterix.sunbar.business.LoginHelper;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.utils.SpManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Store;

/** Account and settings jobs J52–J57: account safety and binding, password, logout, verification, rebind, settings. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Builds the activity through its full start-up, then calls idleFor(300) so its first requests
     * can answer before the test reads the screen.
     */
    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idleFor(300);
        return activity;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick runs the listener at once; idling the main looper then runs whatever the
        // listener posted.
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String rowText(Activity a, int id) {
        return ((SettingItemArrow) a.findViewById(id)).getDescriptionText();
    }

    /** The third-party account of the Umeng stand-in is one per platform: no other user may hold it. */
    private static void freeThird(String type) {
        // Removes the platform from every user while holding the Store's lock.
        synchronized (store()) {
            for (Store.User u : store().users.values()) {
                u.thirds.remove(type);
            }
        }
    }

    /** Leaves the stand-in's accounts free for the third-party sign-in of other tests. */
    @After
    public void freeThirdAccounts() {
        freeThird("wechat");
        freeThird("qq");
    }

    private static Store.User signedIn(String name) {
        // The new user becomes the signed-in app user. Its Store record is returned so tests can
        // read and change it.
        Store.User u = newUser(name);
        signIn(u);
        return u;
    }

    @Test
    public void j52_accountSafeBindsWechatAndRebindsPhone() {
        Store.User u = signedIn("Safe");
        // Cleared again before the screen opens, so no earlier user holds the wechat account this
        // bind will return.
        freeThird("wechat");
        AccountSafeActivity a = open(AccountSafeActivity.class);
        assertEquals(u.userName, rowText(a, R.id.safe_userId));
        assertEquals(u.mobile, rowText(a, R.id.safe_phoneNumber));
        String unBind = a.getString(R.string.unBind);
        assertEquals(unBind, rowText(a, R.id.safe_bindWechat));

        click(a, R.id.safe_bindWechat);
        // Binding is asynchronous. The test waits for the row to leave its unbound text, then
        // expects the account's nickname in the row and its uid in the Store.
        assertTrue(idleUntil(() -> !unBind.equals(rowText(a, R.id.safe_bindWechat))));
        assertEquals("weixin_user", rowText(a, R.id.safe_bindWechat));
        assertEquals("weixin_uid", u.thirds.get("wechat").userId);

        click(a, R.id.safe_bindWechat);
        // A second click on a bound row only shows the already-bound toast.
        assertEquals(a.getString(R.string.haveBind), lastToast());

        // the phone row rebinds an existing number; the result refreshes the profile
        click(a, R.id.safe_phoneNumber);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RebindPhoneActivity.class.getName(), started.intent.getComponent().getClassName());
        // The Store number is changed here as if the rebind screen had done it: the prefix 138
        // becomes 139 and the remaining digits stay the same. The RESULT_OK below must make the
        // screen reload the profile.
        u.mobile = "139" + u.mobile.substring(3);
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(idleUntil(() -> u.mobile.equals(rowText(a, R.id.safe_phoneNumber))));
        // The reloaded profile also reaches Config, not only the row.
        assertEquals(u.mobile, Config.getMobile());
    }

    @Test
    public void j52_accountHeldByAnotherUserFailsToBind() {
        Store.User other = newUser("Holder");
        freeThird("qq");
        Store.Third third = new Store.Third();
        third.userId = "qq_uid";
        third.nickName = "qq_user";
        // Another user now holds the qq account, so binding it to the signed-in user is expected
        // to fail.
        other.thirds.put("qq", third);
        Store.User u = signedIn("NoQQ");
        AccountSafeActivity a = open(AccountSafeActivity.class);

        click(a, R.id.safe_bindQQ);
        assertTrue(idleUntil(() -> a.getString(R.string.bindFailed).equals(lastToast())));
        assertEquals(a.getString(R.string.unBind), rowText(a, R.id.safe_bindQQ));
        assertFalse(u.thirds.containsKey("qq"));
    }

    @Test
    public void j52_phoneRowWithoutMobileOpensBindPhone() {
        Store.User u = newUser("NoPhone");
        // A user with no number sees the unbound text in the phone row and is sent to bind a
        // number, not to rebind one.
        u.mobile = null;
        signIn(u);
        AccountSafeActivity a = open(AccountSafeActivity.class);
        assertEquals(a.getString(R.string.unBind), rowText(a, R.id.safe_phoneNumber));
        click(a, R.id.safe_phoneNumber);
        assertEquals("com.miterix.sunbar.activity.login.BindPhoneActivity",
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void j53_changePasswordThenLogInWithIt() {
        Store.User u = signedIn("Pwd");
        AccountSafeActivity safe = open(AccountSafeActivity.class);
        click(safe, R.id.safe_changePwd);
        assertEquals(ChangePwdActivity.class.getName(), nextStarted().getComponent().getClassName());

        ChangePwdActivity a = open(ChangePwdActivity.class);
        // The old password typed here is the new user's Store password, which j53's refusal test
        // also expects to stay unchanged.
        type(a, R.id.changePwd_old, "123456");
        type(a, R.id.changePwd_new1, "abc654321");
        type(a, R.id.changePwd_new2, "abc654321");
        // The show-password toggle must turn off masking for the first new-password field.
        click(a, R.id.changePwd_showPwd1);
        assertFalse(((TextView) a.findViewById(R.id.changePwd_new1)).getTransformationMethod()
                instanceof android.text.method.PasswordTransformationMethod);
        click(a, R.id.changePwd_confirm);
        assertTrue(idleUntil(a::isFinishing));
        assertEquals(a.getString(R.string.changeSucceed), lastToast());
        assertEquals("abc654321", u.password);
        // The new password reached the Store, and passwordSentInAUrl() reports false.
        assertFalse(passwordSentInAUrl());

        String before = UacDataInstance.getUserTokenWithoutBear();
        // Logging in by phone with the new password must produce a new token that the Store maps
        // to this user.
        LoginHelper.phoneLogin(safe, u.mobile, "abc654321", null);
        assertTrue(idleUntil(() -> !before.equals(UacDataInstance.getUserTokenWithoutBear())));
        assertEquals(u.id, store().accessTokens.get(UacDataInstance.getUserTokenWithoutBear()));
    }

    @Test
    public void j53_mismatchedOrShortOrWrongPasswordsAreRefused() {
        Store.User u = signedIn("PwdErr");
        ChangePwdActivity a = open(ChangePwdActivity.class);
        EditText new1 = (EditText) a.findViewById(R.id.changePwd_new1);
        type(a, R.id.changePwd_old, "123456");
        // Three failures in turn: first the new passwords differ, then the old one fails the
        // format check, then it is well formed but wrong, which only the server can tell.
        type(a, R.id.changePwd_new1, "abcdef1");
        type(a, R.id.changePwd_new2, "abcdef2");
        click(a, R.id.changePwd_confirm);
        assertEquals(a.getString(R.string.diffPwd), String.valueOf(new1.getError()));

        type(a, R.id.changePwd_new2, "abcdef1");
        // Five characters fail the format check, while the seven-character new passwords pass it.
        type(a, R.id.changePwd_old, "12345");
        click(a, R.id.changePwd_confirm);
        assertEquals(a.getString(R.string.pwdFormat),
                String.valueOf(((EditText) a.findViewById(R.id.changePwd_old)).getError()));

        type(a, R.id.changePwd_old, "wrong99");
        click(a, R.id.changePwd_confirm);
        assertTrue(idleUntil(() -> "旧密码不正确".equals(lastToast())));
        // The server's refusal arrives as a toast; the screen stays open and the Store password is
        // unchanged.
        assertFalse(a.isFinishing());
        assertEquals("123456", u.password);
    }

    @Test
    public void j54_logoutReturnsToStart() {
        Store.User u = signedIn("Bye");
        // A chat session is opened directly so the logout has one to end; the test checks below
        // that it has ended.
        EMClient.getInstance().login(u.id, "pwd", new com.hyphenate.EMCallBack() {
            public void onSuccess() {}
            public void onError(int code, String message) {}
            public void onProgress(int progress, String status) {}
        });
        assertNotNull(EMClient.getInstance().getCurrentUser());
        // Turning the guide page off is expected to let the splash screen below go straight to
        // StartActivity.
        SpManager.disableGuidePage();
        AccountSafeActivity a = open(AccountSafeActivity.class);
        // Set after the screen opens, so the test sees logout clear it.
        SpManager.setWXUserId("wx-1");
        click(a, R.id.safe_logout);
        assertTrue(idleUntil(a::isFinishing));
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logout must clear the refresh token and the wx user id locally, revoke the user's access
        // tokens in the Store and end the chat session. Ending the chat session happens
        // asynchronously, hence idleUntil.
        assertEquals("", UacDataInstance.getRefreshToken());
        assertEquals("", SpManager.getWXUserId());
        assertFalse(store().accessTokens.containsValue(u.id));
        assertTrue(idleUntil(() -> EMClient.getInstance().getCurrentUser() == null));

        // A fresh app start after logout also lands on StartActivity, and the splash finishes
        // itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static Bar bar(String id) {
        Store.Bar b = store().bars.get(id);
        // Builds the app's Bar with only the id and name, through the app's Gson.
        return MyApplication.getGson().fromJson("{\"id\":\"" + b.id + "\",\"name\":\"" + b.name + "\"}", Bar.class);
    }

    private static void pickBar(VerifyIdentityActivity a, String id) {
        click(a, R.id.singerVerify_addBarBtn);
        ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SearchBarActivity.class.getName(), search.intent.getComponent().getClassName());
        // The search screen must be opened in mode 2 and for a result; the picked bar is handed
        // back under the KeyBar extra.
        assertEquals(2, search.intent.getIntExtra("KEY_MODE", 0));
        shadowOf(a).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("KeyBar", bar(id)));
    }

    @Test
    public void j55_verifySingerWithThreeDistinctBars() {
        Store.User u = signedIn("Singer");
        VerifyIdentityActivity a = open(VerifyIdentityActivity.class);
        TextView action = ((com.miterix.sunbar.view.SunbarToolbar) a.findViewById(R.id.toolbar)).getRightTextView();
        type(a, R.id.singerVerify_name, " 李 ");
        // A one-character name padded with spaces keeps the action hidden, while a two-character
        // name shows it.
        assertNotEquals(View.VISIBLE, action.getVisibility());
        type(a, R.id.singerVerify_name, "李四");
        assertEquals(View.VISIBLE, action.getVisibility());

        pickBar(a, "1");
        // Picking bar 1 twice and then bar 2 leaves two tags, so a repeated bar is not added.
        pickBar(a, "1");
        pickBar(a, "2");
        TagGroup tags = (TagGroup) a.findViewById(R.id.verify_bars);
        assertEquals(2, tags.getChildCount());
        pickBar(a, "3");
        // Three bars are the limit, so the add button hides. performClick still fires on a hidden
        // view, so pickBar(4) runs, but the tag count stays 3.
        assertEquals(View.GONE, a.findViewById(R.id.singerVerify_addBarBtn).getVisibility());
        pickBar(a, "4");
        assertEquals(3, tags.getChildCount());
        // Removing the second tag (bar 2) leaves bars 1 and 3. Bar 4 can then be added, so the
        // request lists 1, 3 and 4 in that order.
        tags.getChildAt(1).performClick();
        assertEquals(2, tags.getChildCount());
        pickBar(a, "4");

        action.performClick();
        assertTrue(idleUntil(() -> a.findViewById(R.id.singerVerify_wait).getVisibility() == View.VISIBLE));
        Store.StarApply apply = null;
        for (Store.StarApply s : store().starApplies) {
            if (s.userId.equals(u.id)) apply = s;
        }
        assertEquals("李四", apply.realName);
        assertEquals(java.util.Arrays.asList("1", "3", "4"), apply.barIds);
        // Once the wait view shows, the same action closes the screen.
        action.performClick();
        assertTrue(a.isFinishing());

        // the saved request fills a new screen and locks the name
        VerifyIdentityActivity again = open(VerifyIdentityActivity.class);
        assertTrue(idleUntil(() -> ((TagGroup) again.findViewById(R.id.verify_bars)).getChildCount() == 3));
        assertEquals("李四", ((EditText) again.findViewById(R.id.singerVerify_name)).getText().toString());
        assertFalse(again.findViewById(R.id.singerVerify_name).isEnabled());
    }

    @Test
    public void j55_thirdPartyUserBindsPhoneBeforeVerifying() {
        Store.User u = newUser("ThirdSinger");
        String phone = "136" + u.mobile.substring(3);
        // For a third-party user without a phone, the action reads Next, and pressing it must open
        // phone binding first.
        u.mobile = null;
        u.thirdAccount = true;
        signIn(u);
        fetchAppToken();
        VerifyIdentityActivity a = open(VerifyIdentityActivity.class);
        TextView action = ((com.miterix.sunbar.view.SunbarToolbar) a.findViewById(R.id.toolbar)).getRightTextView();
        assertEquals(a.getString(R.string.next), action.getText().toString());
        type(a, R.id.singerVerify_name, "王五");
        action.performClick();
        ShadowActivity.IntentForResult bind = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(VerifyIdentityActivity.REQUEST_CODE_BIND_PHONE, bind.requestCode);

        // Builds the bind screen from the intent the verify screen started, then fills it with the
        // captcha the Store issued for the new number.
        Activity b = Robolectric.buildActivity(com.miterix.sunbar.activity.login.BindPhoneActivity.class, bind.intent).setup().get();
        View input = b.findViewById(R.id.bind_accountInput);
        ((EditText) input.findViewById(R.id.account_userName)).setText(phone);
        input.findViewById(R.id.account_getCaptcha).performClick();
        assertTrue(idleUntil(() -> store().captchaFor(phone) != null));
        ((EditText) input.findViewById(R.id.account_captcha)).setText(store().captchaFor(phone));
        ((EditText) input.findViewById(R.id.account_pwd)).setText("123456");
        click(b, R.id.bind_bindBtn);
        assertTrue(idleUntil(b::isFinishing));
        assertEquals(phone, u.mobile);
        // The bind screen's result code is fed back by hand, and the verify screen then switches
        // its action to Done.
        shadowOf(a).receiveResult(bind.intent, shadowOf(b).getResultCode(), null);
        assertEquals(a.getString(R.string.done), action.getText().toString());

        action.performClick();
        assertTrue(idleUntil(() -> a.findViewById(R.id.singerVerify_wait).getVisibility() == View.VISIBLE));
        // The request is stored for this user with the typed name.
        assertTrue(store().starApplies.stream().anyMatch(s -> s.userId.equals(u.id) && s.realName.equals("王五")));
    }

    /** The app token that the splash fetches: captchas to a new phone are sent with it. */
    private static void fetchAppToken() {
        // Waits until the app token this call saved is one the Store recognises as an access
        // token.
        UacAPIRequest.getAppToken(new UacCallback());
        assertTrue(idleUntil(() -> store().accessTokens.containsKey(UacSpManager.getAppToken())));
    }

    @Test
    public void j56_rebindPhoneInTwoSteps() {
        Store.User u = signedIn("Rebind");
        String old = u.mobile;
        fetchAppToken();
        RebindPhoneActivity a = Robolectric.buildActivity(RebindPhoneActivity.class).setup().get();
        View oldWidget = a.findViewById(R.id.rebind_aiw_old);
        View newWidget = a.findViewById(R.id.rebind_layout_new);
        // The first step shows the current number already filled in.
        assertEquals(old, ((EditText) oldWidget.findViewById(R.id.account_userName)).getText().toString());

        int toastsOld = org.robolectric.shadows.ShadowToast.shownToastCount();
        oldWidget.findViewById(R.id.account_getCaptcha).performClick();
        // the app's answer too, so that it can't come after (and over) the next step's toast
        assertTrue(idleUntil(() -> store().captchas.containsKey(old + "/reBindAccount")
                && org.robolectric.shadows.ShadowToast.shownToastCount() > toastsOld));
        ((EditText) oldWidget.findViewById(R.id.account_captcha)).setText(store().captchaFor(old));
        click(a, R.id.rebindPhone_next);
        assertTrue(idleUntil(() -> newWidget.getVisibility() == View.VISIBLE));
        // the first step's widget hides its phone field: an empty one is not checked
        ((EditText) oldWidget.findViewById(R.id.account_userName)).setText("");
        assertTrue(((com.miterix.sunbar.widget.AccountInputWidget) oldWidget).checkEnable());

        // Keeps all but the first three characters of the old number and puts 137 in front, giving
        // a different number.
        String fresh = "137" + old.substring(3);
        ((EditText) newWidget.findViewById(R.id.account_userName)).setText(fresh);
        int toastsNew = org.robolectric.shadows.ShadowToast.shownToastCount();
        newWidget.findViewById(R.id.account_getCaptcha).performClick();
        // the app's answer too, so that it can't come after (and over) the next step's toast
        assertTrue(idleUntil(() -> store().captchas.containsKey(fresh + "/reBindAccount")
                && org.robolectric.shadows.ShadowToast.shownToastCount() > toastsNew));
        ((EditText) newWidget.findViewById(R.id.account_captcha)).setText(store().captchaFor(fresh));
        click(a, R.id.rebindPhone_next);
        assertTrue(idleUntil(a::isFinishing));
        // RESULT_OK is what lets AccountSafeActivity reload the profile, as j52's phone test
        // shows.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(a.getString(R.string.bindSucceed), lastToast());
        assertEquals(fresh, u.mobile);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j56_wrongRebindCaptchaStaysOnFirstStep() {
        Store.User u = signedIn("RebindErr");
        RebindPhoneActivity a = Robolectric.buildActivity(RebindPhoneActivity.class).setup().get();
        View oldWidget = a.findViewById(R.id.rebind_aiw_old);
        oldWidget.findViewById(R.id.account_getCaptcha).performClick();
        assertTrue(idleUntil(() -> store().captchas.containsKey(u.mobile + "/reBindAccount")));
        // Picks a code that is sure to differ from the one the Store issued: 111111 if the real
        // one is 000000, otherwise 000000.
        String wrong = store().captchaFor(u.mobile).equals("000000") ? "111111" : "000000";
        ((EditText) oldWidget.findViewById(R.id.account_captcha)).setText(wrong);
        click(a, R.id.rebindPhone_next);
        assertTrue(idleUntil(() -> "手机验证码输入错误".equals(lastToast())));
        // With the wrong code, the second step stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.rebind_layout_new).getVisibility());
    }

    @Test
    public void j57_settingsCleanCacheAndAbout() throws Exception {
        signedIn("Settings");
        // Glide and its disk cache are process-wide singletons: let them open this test's cache folder
        for (java.lang.reflect.Field f : new java.lang.reflect.Field[]{Glide.class.getDeclaredField("glide"),
                com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class.getDeclaredField("wrapper")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        File cacheDir = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        File cached = new File(cacheDir, "photo.0");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2 << 20 is 2,097,152 bytes, about 2 MB, so the cache row shows a size that must
            // change once the cache is cleaned.
            out.write(new byte[2 << 20]);
        }
        SettingActivity a = open(SettingActivity.class);
        String before = rowText(a, R.id.setting_cleanCache);
        click(a, R.id.setting_cleanCache);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cleaning waits for the confirm dialog, and pressing its positive button starts it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> a.getString(R.string.cleanSucceed).equals(lastToast())));
        assertFalse(cached.exists());
        assertNotEquals(before, rowText(a, R.id.setting_cleanCache));

        click(a, R.id.setting_aboutSunbar);
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        AboutActivity about = open(AboutActivity.class);
        // The about screen shows 2.0.3 followed by the version string resource.
        assertEquals("2.0.3" + about.getString(R.string.version),
                ((TextView) about.findViewById(R.id.versionInfo)).getText().toString());
    }
}
