/*
 * Drives the login screens in Robolectric against the in-process backend reached through store().
 * Each test builds a screen, fills fields with type, taps with click (which first drains the main
 * looper), then waits with idleUntil for a toast or a store change. It also waits with awaitStart
 * for the next screen. The device token in UacDataInstance, the user info in Config and the
 * store's token-to-user map are shared across steps. The signIn helper sets all three, then lets
 * LoginHelper route onward from a given screen. requestCaptcha reads the code the backend
 * recorded, so the captcha, registration, recovery and binding flows can be finished.
 */
package com.miterix.sunbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.miterix.androidhelper.uac.UacCallback;
import com.miterix.androidhelper.uac.UacDataInstance;
import com.miterix.androidhelper.uac.UacSpManager;
import com.miterix.androidhelper.uac.retrofit.UacAPIRequest;
import com.miterix.sunbar.activity.MainActivity;
import com.miterix.sunbar.activity.login.BindPhoneActivity;
import com.miterix.sunbar.activity.login.ForgotActivity;
import com.miterix.sunbar.activity.login.LoginActivity;
import com.miterix.sunbar.activity.login.RegisterActivity;
import com.miterix.sunbar.activity.login.StartActivity;
import com.miterix.sunbar.activity.user.SetUpUserInfoActivity;
import com.miterix.sunbar.base.BaseHtmlActivity;
import com.miterix.sunbar.business.LoginHelper;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.utils.SpManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import backend.Store;

/** J5–J12: phone and third-party login, captcha, register, forgotten password, phone binding, profile setup. */
public class LoginJobsTest extends AppTestBase {
    @Before
    public void fetchAppToken() {
        // the app token that Splash fetches (J2); captcha, register and password recovery send it
        UacAPIRequest.getAppToken(new UacCallback());
        // The wait ends only once the store knows the token saved on the device, so every later
        // request in the test carries a token the backend accepts.
        assertTrue(idleUntil(() -> store().accessTokens.containsKey(UacSpManager.getAppToken())));
    }

    @Test
    public void j5PhoneLoginOpensMain() {
        Store.User u = newUser("j5");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh login screen hides the captcha row, so a phone and a password are all this login
        // needs.
        assertEquals(View.GONE, login.findViewById(R.id.account_layout_captcha).getVisibility());
        type(login, R.id.account_userName, u.mobile);
        type(login, R.id.account_pwd, "123456");
        click(login, R.id.login_loginBtn);

        // awaitStart returns null if MainActivity never started within idleUntil's wait, so
        // assertNotNull fails there instead of on a later line.
        assertNotNull(awaitStart(MainActivity.class));
        // The device token maps back to this user's id in the store, which ties the saved token to
        // this login and not to an earlier one.
        assertEquals(u.id, store().accessTokens.get(UacDataInstance.getUserTokenWithoutBear()));
        assertEquals(u.id, Config.getUserInfo().getId());
        assertEquals(u.mobile, UacSpManager.getLoginUserName());
        // The phone is remembered for the next login but the password is kept as an empty string.
        assertEquals("", UacSpManager.getLoginUserPwd());
        assertTrue(login.isFinishing());
        // a release build logs no request or answer bodies
        for (okhttp3.Interceptor i : com.miterix.sunbar.net.retrofit.ServiceFactory.getShttpClient().interceptors()) {
            // Only okhttp logging interceptors are checked; a client with none of them passes this
            // loop.
            if (i instanceof okhttp3.logging.HttpLoggingInterceptor) {
                assertEquals(okhttp3.logging.HttpLoggingInterceptor.Level.NONE, ((okhttp3.logging.HttpLoggingInterceptor) i).getLevel());
            }
        }

        // the library's other password login sends it in the body too
        String before = UacDataInstance.getUserTokenWithoutBear();
        UacAPIRequest.mobileLogin(u.mobile, "123456", new UacCallback());
        assertTrue(idleUntil(() -> !before.equals(UacDataInstance.getUserTokenWithoutBear())));
        assertFalse(passwordSentInAUrl());
    }

    @Test
    public void j5RejectsBadPhoneShortPasswordAndWrongPassword() {
        Store.User u = newUser("j5bad");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Seven digits fail the screen's own phone check, so the inputRightPhone toast appears
        // with no request sent.
        type(login, R.id.account_userName, "1234567");
        type(login, R.id.account_pwd, "123456");
        click(login, R.id.login_loginBtn);
        assertEquals(login.getString(R.string.inputRightPhone), lastToast());

        type(login, R.id.account_userName, u.mobile);
        // Five characters fail pwdFormat locally; six, as in "123456" in j5, pass.
        type(login, R.id.account_pwd, "12345");
        click(login, R.id.login_loginBtn);
        assertEquals(login.getString(R.string.pwdFormat), lastToast());

        // A well-formed but wrong password does reach the backend, so its error toast is waited
        // for, and no screen may start afterwards.
        type(login, R.id.account_pwd, "1234567");
        click(login, R.id.login_loginBtn);
        assertTrue(idleUntil(() -> "账号密码错误".equals(lastToast())));
        assertNull(nextStarted());
    }

    @Test
    public void j6RoutesFirstSettingToBindPhoneOrSetUp() {
        // One start screen serves both sign-ins: a third-party account with no phone goes to
        // binding with KEY_IS_NEXT_LOGIC set, and a phone account on its first setting goes to
        // profile setup.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Store.User third = thirdUser();
        signIn(start, third);
        Intent bind = awaitStart(BindPhoneActivity.class);
        assertTrue(bind.getBooleanExtra("KEY_IS_NEXT_LOGIC", false));
        assertEquals(third.id, Config.getUserInfo().getId());

        Store.User phone = newUser("j6");
        phone.firstSetting = true;
        signIn(start, phone);
        assertNotNull(awaitStart(SetUpUserInfoActivity.class));
        assertEquals(phone.id, Config.getUserInfo().getId());
    }

    @Test
    public void j7WechatAndQqLoginCreateThirdPartyAccounts() {
        // Locks the store as signIn does, and unlinks WeChat from every user so the tap below must
        // create a new account instead of finding one.
        synchronized (store()) {
            for (Store.User u : store().users.values()) {
                u.thirds.remove("wechat");
            }
        }
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, R.id.start_wechat_login);
        assertNotNull(awaitStart(BindPhoneActivity.class));
        // The new account is found by following the device token through the store's token map to
        // a user id.
        Store.User wechat = store().users.get(store().accessTokens.get(UacDataInstance.getUserTokenWithoutBear()));
        assertEquals("weixin_uid", wechat.thirds.get("wechat").userId);
        assertEquals("weixin_user", wechat.nickName);
        assertEquals("weixin_uid", SpManager.getWXUserId());

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_qq);
        // Config still holds the WeChat user until the QQ login lands, so the wait also needs a
        // different id, not just any third-party account.
        assertTrue(idleUntil(() -> Config.getUserInfo() != null && Config.getUserInfo().isThirdAccount()
                && !wechat.id.equals(Config.getUserInfo().getId())));
        Store.User qq = store().users.get(store().accessTokens.get(UacDataInstance.getUserTokenWithoutBear()));
        assertEquals("qq_uid", qq.thirds.get("qq").userId);
    }

    @Test
    public void j8CaptchaIsSentOnlyForValidNewPhone() {
        Store.User existing = newUser("j8");
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The same button is checked after each attempt: it stays clickable while a request is
        // refused and stops being clickable once a code is sent.
        TextView button = (TextView) register.findViewById(R.id.account_getCaptcha);
        type(register, R.id.account_userName, "12");
        click(register, R.id.account_getCaptcha);
        assertEquals(register.getString(R.string.inputRightPhone), lastToast());
        assertTrue(button.isClickable());

        type(register, R.id.account_userName, existing.mobile);
        click(register, R.id.account_getCaptcha);
        assertTrue(idleUntil(() -> "用户已经存在".equals(lastToast())));
        assertTrue(button.isClickable());
        // Captchas are stored under "phone/type", so a refused phone must leave no "…/register"
        // entry.
        assertNull(store().captchas.get(existing.mobile + "/register"));

        String phone = newPhone();
        type(register, R.id.account_userName, phone);
        click(register, R.id.account_getCaptcha);
        assertTrue(idleUntil(() -> register.getString(R.string.sendCaptchaSucceed).equals(lastToast())));
        assertNotNull(store().captchas.get(phone + "/register"));
        assertFalse(button.isClickable());
        // After a send the button no longer shows the get-captcha label.
        assertNotEquals(register.getString(R.string.getCaptcha), button.getText().toString());

        // each field takes its own hint from the layout
        com.miterix.sunbar.widget.AccountInputWidget hinted = new com.miterix.sunbar.widget.AccountInputWidget(register,
                Robolectric.buildAttributeSet().addAttribute(R.attr.aiw_userNameHint, "phone")
                        .addAttribute(R.attr.aiw_captchaHint, "code").addAttribute(R.attr.aiw_pwdHint, "secret").build());
        assertEquals("phone", ((TextView) hinted.findViewById(R.id.account_userName)).getHint().toString());
        assertEquals("code", ((TextView) hinted.findViewById(R.id.account_captcha)).getHint().toString());
        assertEquals("secret", ((TextView) hinted.findViewById(R.id.account_pwd)).getHint().toString());
    }

    @Test
    public void j9RegisterRejectsTakenPhoneAndWrongCaptchaThenCreatesAccountAndLogsIn() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The agreement link opens the HTML page screen before anything is typed.
        click(register, R.id.user_agreement);
        assertNotNull(awaitStart(BaseHtmlActivity.class));

        Store.User existing = newUser("j9");
        type(register, R.id.account_userName, existing.mobile);
        type(register, R.id.account_captcha, "123456");
        type(register, R.id.account_pwd, "abc123");
        click(register, R.id.register_registerBtn);
        assertTrue(idleUntil(() -> "手机号码已经被注册".equals(lastToast())));
        // Exactly one user still has this phone, so the refused registration added no duplicate.
        assertEquals(1, store().users.values().stream().filter(x -> existing.mobile.equals(x.mobile)).count());

        String phone = newPhone();
        String code = requestCaptcha(register, phone, "register");
        // Picks a code sure to be wrong: if the sent code is 111111 it types 222222, otherwise
        // 111111.
        type(register, R.id.account_captcha, code.equals("111111") ? "222222" : "111111");
        type(register, R.id.account_pwd, "abc123");
        click(register, R.id.register_registerBtn);
        assertTrue(idleUntil(() -> "验证码不正确".equals(lastToast())));
        // A wrong captcha must not create the account.
        assertNull(store().userByPhone(phone));

        // Only the captcha is retyped; the phone and password are still in their fields from the
        // failed try.
        type(register, R.id.account_captcha, code);
        click(register, R.id.register_registerBtn);
        assertNotNull(awaitStart(SetUpUserInfoActivity.class));
        assertEquals("abc123", store().userByPhone(phone).password);
        assertEquals(phone, Config.getUserInfo().getMobile());
        assertTrue(register.isFinishing());
        assertFalse(passwordSentInAUrl());
    }

    @Test
    public void j10ForgotPasswordResetsItAndLoginUsesTheNewOne() {
        Store.User u = newUser("j10");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_forgotPwd);
        // The recovery screen is opened for a result; its request holds the intent used to build
        // ForgotActivity and, later, to route the result back.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginActivity.REQUEST_FORGOT_PWD, request.requestCode);

        Activity forgot = Robolectric.buildActivity(ForgotActivity.class, request.intent).setup().get();
        String code = requestCaptcha(forgot, u.mobile, "findPassword");
        type(forgot, R.id.account_captcha, code);
        type(forgot, R.id.account_pwd, "654321");
        click(forgot, R.id.forgot_confirm);
        // The recovery screen finishes itself once the backend accepts the new password.
        assertTrue(idleUntil(forgot::isFinishing));
        assertEquals("654321", u.password);
        assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());
        assertFalse(passwordSentInAUrl());

        // Hands the recovery result back to the login screen, which puts the phone into the
        // username field, so only the new password is typed.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(forgot).getResultIntent());
        assertEquals(u.mobile, text(login, R.id.account_userName));
        type(login, R.id.account_pwd, "654321");
        click(login, R.id.login_loginBtn);
        assertNotNull(awaitStart(MainActivity.class));
    }

    @Test
    public void j11BindPhoneStoresMobileAndGoesToSetUp() {
        Store.User third = thirdUser();
        signIn(Robolectric.buildActivity(StartActivity.class).setup().get(), third);
        // Built from the intent that signIn caused, so the screen gets the same extras it would
        // get in the app.
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class, awaitStart(BindPhoneActivity.class))
                .setup().get();
        // The toolbar action leaves for profile setup without binding; the screen stays open for
        // the bind below.
        click(bind, R.id.toolbar_right_tv);
        assertNotNull(awaitStart(SetUpUserInfoActivity.class));

        String phone = newPhone();
        String code = requestCaptcha(bind, phone, "bindAccount");
        type(bind, R.id.account_captcha, code);
        type(bind, R.id.account_pwd, "pass12");
        click(bind, R.id.bind_bindBtn);
        assertNotNull(awaitStart(SetUpUserInfoActivity.class));
        assertEquals(bind.getString(R.string.bindSucceed), lastToast());
        // Binding writes the phone and the password onto the third-party account itself.
        assertEquals(phone, third.mobile);
        assertEquals("pass12", third.password);
        assertFalse(passwordSentInAUrl());
        assertEquals(phone, Config.getUserInfo().getMobile());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void j12SetUpUploadsIconAndSavesProfileButNeedsNickname() throws Exception {
        Store.User u = newUser("j12");
        u.firstSetting = true;
        signIn(Robolectric.buildActivity(StartActivity.class).setup().get(), u);
        Activity setUp = Robolectric.buildActivity(SetUpUserInfoActivity.class, awaitStart(SetUpUserInfoActivity.class))
                .setup().get();

        // avatar: the gallery lists one picture; a tap crops it, Luban compresses it, it is uploaded
        ContentValues media = new ContentValues();
        media.put(MediaStore.Images.Media.DISPLAY_NAME, "face.png");
        media.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // One row is inserted into MediaStore and an 80×60 PNG is written into it, so the gallery
        // has a real, decodable picture to show and crop.
        Uri picture = setUp.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
        try (OutputStream out = setUp.getContentResolver().openOutputStream(picture)) {
            ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        click(setUp, R.id.img_upload_photo);
        Intent galleryIntent = awaitStart(cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity.class);
        Activity gallery = Robolectric.buildActivity(cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity.class,
                galleryIntent).setup().get();
        GridView grid = (GridView) gallery.findViewById(cn.finalteam.rxgalleryfinal.R.id.gallery_grid);
        // A tap on the first cell picks the only picture.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(idleUntil(() -> u.iconUrl != null));
        // The stored file's key is the part of iconUrl after its last '/', and the upload must
        // have saved a non-empty file.
        assertTrue(store().files.get(u.iconUrl.substring(u.iconUrl.lastIndexOf('/') + 1)).data.length > 0);

        click(setUp, R.id.ll_birthday);
        // The date picker's positive button accepts its default date, which replaces the unknown
        // label.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> !setUp.getString(R.string.userInfo_unknow).equals(text(setUp, R.id.txt_birthday))));
        click(setUp, R.id.ll_gender);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()
                .performItemClick(null, 1, 1);
        assertEquals(setUp.getString(R.string.userInfo_women), text(setUp, R.id.txt_gender));

        // An empty nickname is refused with a toast, and the account stays on its first setting.
        type(setUp, R.id.edit_nickname, "");
        click(setUp, R.id.btn_complete);
        assertEquals(setUp.getString(R.string.userInfo_incomplete), lastToast());
        assertTrue(u.firstSetting);

        type(setUp, R.id.edit_nickname, "Newcomer");
        click(setUp, R.id.btn_complete);
        assertNotNull(awaitStart(MainActivity.class));
        assertEquals("Newcomer", u.nickName);
        assertEquals("1", u.gender);
        assertNotNull(u.birthDate);
        assertFalse(u.firstSetting);
    }

    // ---------------------------------------------------------------- helpers

    /** A third-party account without a phone, on its first setting. */
    private static Store.User thirdUser() {
        // A null mobile together with the two flags is what sends this account to phone binding in
        // J6 and J11.
        Store.User u = newUser("third");
        u.mobile = null;
        u.thirdAccount = true;
        u.firstSetting = true;
        return u;
    }

    /** The tokens of a finished login, then the profile fetch that routes on from the given screen (J6). */
    private static void signIn(Activity from, Store.User u) {
        // A fresh random token, put into the store under its lock, stands for a finished login of
        // this user.
        String access = "t" + UUID.randomUUID();
        synchronized (store()) {
            store().accessTokens.put(access, u.id);
        }
        UacDataInstance.setUserToken(access);
        // Cleared so that the wait below can only end on the user info fetched by this call.
        Config.setUserInfo(null);
        LoginHelper.getUserInfo(from, null);
        assertTrue(idleUntil(() -> Config.getUserInfo() != null));
    }

    private static String newPhone() {
        Random random = new Random();
        String phone;
        do {
            // nextInt gives 0–99,999,999; adding 100,000,000 makes nine digits and substring(1)
            // drops the leading 1, keeping leading zeros. For example, 42 becomes "100000042",
            // then "00000042", then "13900000042", always 11 digits. The loop draws again while
            // any user has that phone.
            phone = "139" + String.valueOf(100000000 + random.nextInt(100000000)).substring(1);
        } while (store().userByPhone(phone) != null);
        return phone;
    }

    /** Types the phone, taps get-captcha and returns the code the stand-in sent by SMS. */
    private static String requestCaptcha(Activity activity, String phone, String captchaType) {
        type(activity, R.id.account_userName, phone);
        click(activity, R.id.account_getCaptcha);
        // the app's answer too, so that it can't come after (and over) the next step's toast
        assertTrue(idleUntil(() -> store().captchas.containsKey(phone + "/" + captchaType)
                && ShadowToast.showedToast(activity.getString(R.string.sendCaptchaSucceed))));
        // The code comes from the store, not from the screen, under the same "phone/type" key the
        // wait checked.
        return store().captchas.get(phone + "/" + captchaType).code;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A tap, after what is pending on the main looper (a user does not tap twice in one frame). */
    private static void click(Activity activity, int id) {
        // Draining the looper first lets earlier taps finish their posted work before this tap.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until a start of the given screen; returns its intent, or null. */
    private static Intent awaitStart(Class<?> screen) {
        // A one-element array, since the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            // Each started intent that is read here is used up; ones for other screens are
            // dropped, so a later awaitStart never sees them.
            for (Intent i = nextStarted(); i != null; i = nextStarted()) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
