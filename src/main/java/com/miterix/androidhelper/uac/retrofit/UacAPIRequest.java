/*
 * Static entry points for the account and wallet endpoints. A method may first register server
 * error codes and their messages on the supplied callback; each then fetches the shared service
 * from UacServiceFactory and enqueues the Retrofit call with that same callback. The Authorization
 * header depends on the call. Token-grant calls send UacDataInstance.getClientSecret().
 * Registration, captcha and password-recovery calls send UacDataInstance.getAppToken(). The rest
 * send none, so the factory's interceptor attaches the user token. For phone rebinding and
 * password recovery, the caller must pass a token from one step's response into the next call.
 */
package com.miterix.androidhelper.uac.retrofit;

import android.support.annotation.StringRes;

import com.miterix.androidhelper.LibraryDataInstance;
import com.miterix.androidhelper.R;
import com.miterix.androidhelper.bean.pay.Cash;
import com.miterix.androidhelper.bean.pay.PayRequest;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.third.ThirdPartyData;
import com.miterix.androidhelper.uac.UacCallback;
import com.miterix.androidhelper.uac.UacDataInstance;

import java.util.Map;

public class UacAPIRequest {
    private static final String TAG = "UacAPIRequest";

    /**
     * Requests an app-level token with the client-credentials grant. The grant type travels in the
     * URL query rather than a form body, because the service method is not form-encoded.
     */
    public static void getAppToken(UacCallback callBack) {
        UacServiceFactory.getRetrofitService().
                getAppToken(UacDataInstance.getClientSecret(), UacDataInstance.KEY_CLIENT_CREDENTIALS).enqueue(callBack);
    }

    /**
     * @param mobile   手机号
     * @param captcha  验证码
     * @param password 密码
     * @param callBack
     */
    public static void mobileRegister(String mobile, String captcha, String password, UacCallback callBack) {

        // Error codes are registered before enqueue because the response arrives asynchronously
        // once the call is queued, so the pairs must already be on the callback.
        callBack.addErrorCode("USER_REGISTER_MOBILE_EXISTS", "手机号码已经被注册");
        callBack.addErrorCode("USER_REGISTER_EMPTY_MOBILE", "手机号码为空");
        callBack.addErrorCode("USER_REGISTER_EMPTY_PASSWORD", "密码为空");
        callBack.addErrorCode("USER_REGISTER_EMPTY_CAPTCHA", "验证码为空");
        callBack.addErrorCode("USER_REGISTER_EMPTY_TYPE", "注册类型为空");
        callBack.addErrorCode("USER_REGISTER_EXPIRED_CAPTCHA", "验证码过期");
        callBack.addErrorCode("USER_REGISTER_ERROR_CAPTCHA", "验证码不正确");
        callBack.addErrorCode("USER_REGISTER_ERROR_TYPE", "错误的注册类型");

        // Registration authorizes with the app token, not the client secret. KEY_MOBILE is sent as
        // the type form field.
        UacServiceFactory.getRetrofitService().mobileRegister(UacDataInstance.getAppToken(), mobile, captcha, password, UacDataInstance.KEY_MOBILE).enqueue(callBack);
    }

    /**
     * 登录
     * @param queryMap
     * @param callBack
     */
    public static void login(Map<String, String> queryMap, UacCallback callBack) {
        // Keyed by the HTTP status text instead of a server error code like the other methods use.
        callBack.addErrorCode("401 Unauthorized", "账号密码错误");
        // queryMap is sent as form fields unchanged, so the caller must put the grant type and
        // credentials in it. The other login variants build those fields themselves.
        UacServiceFactory.getRetrofitService().
                login(UacDataInstance.getClientSecret(), queryMap).enqueue(callBack);
    }

    /**
     * 手机号快捷登陆
     */
    public static void mobileQuickLogin(String phoneNum, String verifyCode, UacCallback callBack) {
        // Posts to the same token endpoint as login. phoneNum and verifyCode go out as userId and
        // captcha, with KEY_MOBILEQUICK as loginType and KEY_COMPLEX as grant_type.
        UacServiceFactory.getRetrofitService().
                mobileQuickLogin(UacDataInstance.getClientSecret(), phoneNum, verifyCode, UacDataInstance.KEY_MOBILEQUICK, UacDataInstance.KEY_COMPLEX).enqueue(callBack);
    }

    /**
     * 微信，QQ等第三方登陆
     */
    public static void thirdLogin(String loginType, String iconUrl, String userId, String nickName, String accessToken, UacCallback callBack) {
        // Arguments follow the interface order rather than this method's parameter order: grant
        // type second, then loginType, iconUrl, userId, nickName, accessToken.
        UacServiceFactory.getRetrofitService().
                thirdLogin(UacDataInstance.getClientSecret(), UacDataInstance.KEY_COMPLEX, loginType, iconUrl, userId, nickName, accessToken).enqueue(callBack);
    }

    public static void mobileLogin(String phoneNum, String password, UacCallback callBack){
        // Password login by phone number. Like mobileQuickLogin it uses KEY_COMPLEX as grant_type,
        // but it sends a password and KEY_MOBILE as loginType.
        UacServiceFactory.getRetrofitService()
                .mobileLogin(UacDataInstance.getClientSecret(), phoneNum, password,
                        UacDataInstance.KEY_MOBILE, UacDataInstance.KEY_COMPLEX).enqueue(callBack);
    }

    public static void refreshToken(UacCallback callBack) {
        // Exchanges the refresh token held in UacDataInstance for new tokens. The grant type and
        // the refresh token travel as URL query parameters.
        UacServiceFactory.getRetrofitService().refreshToken(UacDataInstance.getClientSecret(), UacDataInstance.KEY_REFRESH_TOKEN, UacDataInstance.getRefreshToken())
                .enqueue(callBack);
    }

    public static void logout(UacCallback callBack) {
        // No Authorization argument is passed, so the interceptor supplies the current user token.
        UacServiceFactory.getRetrofitService().logout().enqueue(callBack);
    }

    /**
     * 绑定第三方账号
     * @param type  第三方账号类型
     */
    public static void bindThirdAccount(String type, String nickName, String iconUrl, String accessToken, String userID, UacCallback callBack) {
        callBack.addErrorCode("UNSUPPORT_THIRD_ACCOUT_TYPE", "不支持的第三方账号类型");
        callBack.addErrorCode("THIRD_ACCOUT_TYPE_HAS_BIND", "账号类型已绑定");
        callBack.addErrorCode("THIRD_ACCOUT_HAS_BIND", "账号已经被绑定");
        callBack.addErrorCode("UNSUPPORT_BIND_TYPE", "不支持的绑定类型");
        // KEY_THIRD_BIND is sent as bindType. This is the same uac/user/bind endpoint that
        // bindPhoneNum uses, and the bindType value is what separates the two.
        UacServiceFactory.getRetrofitService()
                .bindThirdAccount(type,  nickName, iconUrl, accessToken, userID, UacDataInstance.KEY_THIRD_BIND)
                .enqueue(callBack);
    }
    public static void bindThirdAccount(ThirdPartyData data, UacCallback callBack) {
        // Unpacks ThirdPartyData and sends its openId as the userId field.
        bindThirdAccount(data.getTypeString(), data.getNickName(), data.getIconUrl(), data.getAccessToken(), data.getOpenId(), callBack);
    }

    /**
     * 绑定手机号
     * @param userId
     * @param captcha
     * @param password
     * @param callBack
     */
    public static void bindPhoneNum(String userId, String captcha, String password, UacCallback callBack) {
        // Messages come from string resources resolved at call time. Without a library context,
        // getString yields an empty string for each message.
        callBack.addErrorCode("USER_HAS_BIND_MOBILE", getString(R.string.USER_HAS_BIND_MOBILE));
        callBack.addErrorCode("MOBILE_HAS_BIND", getString(R.string.MOBILE_HAS_BIND));
        callBack.addErrorCode("MOBILE_EMPTY", getString(R.string.MOBILE_EMPTY));
        callBack.addErrorCode("CAPTCHA_EMPTY", getString(R.string.CAPTCHA_EMPTY));
        callBack.addErrorCode("USER_CAPTCHA_EXPIRED", getString(R.string.USER_CAPTCHA_EXPIRED));
        callBack.addErrorCode("USER_CAPTCHA_ERROR", getString(R.string.USER_CAPTCHA_ERROR));
        callBack.addErrorCode("UNSUPPORT_BIND_TYPE", getString(R.string.UNSUPPORT_BIND_TYPE));

        // KEY_MOBILE goes out as bindType, the first form field, on the bind endpoint shared with
        // bindThirdAccount.
        UacServiceFactory.getRetrofitService()
                .bindPhoneNum(UacDataInstance.KEY_MOBILE, userId, captcha, password).enqueue(callBack);
    }

    public static void getBindAccountInfo(UacCallback callBack) {
        // Response is typed ResponseDto<AccountBindInfo>. No error codes are registered for it.
        UacServiceFactory.getRetrofitService().getBindAccountInfo().enqueue(callBack);
    }

    /**
     * 重新绑定手机第一步：向旧手机发送验证码
     * @param callback
     */
    public static void rebindPhone1(UacCallback callback) {
        // Only MOBILE_NO_BIND is registered. The request carries nothing but the user token added
        // by the interceptor.
        callback.addErrorCode("MOBILE_NO_BIND", "未绑定手机号");
        UacServiceFactory.getRetrofitService().rebindPhoneNum1().enqueue(callback);
    }

    /**
     * 重新绑定手机第二步：校验旧手机验证码，拿到bindToken
     * @param captcha
     * @param callback
     */
    public static void rebindPhone2(String captcha, UacCallback callback) {
        callback.addErrorCode("MOBILE_NO_BIND", "未绑定手机号");
        callback.addErrorCode("USER_CAPTCHA_EXPIRED", "手机验证码已过期");
        callback.addErrorCode("USER_CAPTCHA_ERROR", "手机验证码输入错误");
        // On success the response carries a RebindPhoneToken, and the caller must pass its
        // bindToken to rebindPhone3 as token. The captcha goes in the URL query of this POST.
        UacServiceFactory.getRetrofitService().rebindPhoneNum2(captcha).enqueue(callback);
    }

    /**
     * 重新绑定手机第三步：向新手机发送验证码，绑定新手机号
     * @param userId 需要绑定的新手机号
     * @param token 第二部中返回的token
     * @param captcha 验证码
     * @param callback
     */
    public static void rebindPhone3(String userId, String token, String captcha, UacCallback callback) {
        // Literal messages and resource messages are mixed here. The two bind-token messages
        // become empty if no library context is set.
        callback.addErrorCode("MOBILE_HAS_BIND", "该手机号已经被绑定");
        callback.addErrorCode("USER_CAPTCHA_EXPIRED", "手机验证码已过期");
        callback.addErrorCode("USER_CAPTCHA_ERROR", "手机验证码输入错误");
        callback.addErrorCode("BIND_TOKEN_EXPIRED", getString(R.string.BIND_TOKEN_EXPIRED));
        callback.addErrorCode("BIND_TOKEN_ERROR", getString(R.string.BIND_TOKEN_ERROR));
        // All three values go as URL query parameters, not a form body. token becomes the
        // bindToken parameter.
        UacServiceFactory.getRetrofitService().rebindPhoneNum3(userId, token, captcha).enqueue(callback);
    }

    /**
     * 修改密码
     * @param oldPwd
     * @param newPwd
     * @param callback
     */
    public static void changePwd(String oldPwd, String newPwd, UacCallback callback) {
        // Relies on the interceptor's user token. Both passwords are sent as the form fields
        // oldPassword and newPassword.
        callback.addErrorCode("PASSWORD_ORIGINAL_NO_MATCH", "旧密码不正确");
        callback.addErrorCode("PASSWORD_NEW_EMPTY", "新密码不能为空");
        callback.addErrorCode("PASSWORD_OLD_EMPTY", "旧密码不能为空");
        callback.addErrorCode("BIND_MOBILE_OR_EMAIL_FIRST", "请先绑定手机号或者邮件");
        UacServiceFactory.getRetrofitService().changePwd(oldPwd, newPwd).enqueue(callback);
    }

    /**
     * 根据手机找回密码的第一部，校验验证码，拿到token
     * @param phoneNum
     * @param verifyCode
     * @param callBack
     */
    public static void findPassword1(String phoneNum, String verifyCode, UacCallback callBack) {
        callBack.addErrorCode("MOBILE_EMPTY", "手机号为空");
        callBack.addErrorCode("CAPTCHA_EMPTY", "验证码为空");
        callBack.addErrorCode("USER_CAPTCHA_EXPIRED", "验证码已过期");
        callBack.addErrorCode("USER_CAPTCHA_ERROR", "验证码错误");
        // Sends phone and captcha as query parameters under the app token. The FindPwdToken in the
        // response supplies the token argument of findPassword2.
        UacServiceFactory.getRetrofitService().findPassword1(UacDataInstance.getAppToken(), phoneNum, verifyCode).enqueue(callBack);
    }

    /**
     * 根据手机找回密码的第二部，修改密码
     * @param token
     * @param phoneNum
     * @param pwd
     * @param callBack
     */
    public static void findPassword2(String token, String phoneNum, String pwd, UacCallback callBack) {
        callBack.addErrorCode("MOBILE_EMPTY", "手机号为空");
        callBack.addErrorCode("TOKEN_EMPTY", "Token为空");
        callBack.addErrorCode("TOKEN_EXPIRED", "token已过期");
        callBack.addErrorCode("TOKEN_ERROR", "token错误");
        callBack.addErrorCode("USER_NO_FOUND", "手机用户不存在");
        callBack.addErrorCode("PASSWORD_EMPTY", "密码为空");
        // Sends token, phoneNum and pwd as the form fields token, userId and password, again under
        // the app token.
        UacServiceFactory.getRetrofitService().findPassword2(UacDataInstance.getAppToken(), token, phoneNum, pwd).enqueue(callBack);
    }

    /**
     * 获取手机验证码
     * @param mobile 手机号
     * @param captchaType 验证码类型
     * @param callBack
     */
    public static void requestCaptcha(String mobile, String captchaType, UacCallback callBack) {
        callBack.addErrorCode("SMS_CAPTCHA_SEND_FREQUENTLY", "短信验证码发送太频繁");
        callBack.addErrorCode("UNSUPPORT_SMS_CAPTCHA_TYPE", "不支持的验证码类型");
        callBack.addErrorCode("USER_EXISTS", "用户已经存在");
        callBack.addErrorCode("USER_NO_FOUND", "用户不存在");

        // mobile and captchaType go in the URL query under the app token, with captchaType sent as
        // the type parameter.
        UacServiceFactory.getRetrofitService().requestCaptcha(UacDataInstance.getAppToken(), mobile, captchaType).enqueue(callBack);
    }

    /**
     * 获取当前用户余额
     * @param retrofitCallback
     */
    public static void getAccount(RetrofitCallback retrofitCallback){
        // Wallet calls take a RetrofitCallback instead of a UacCallback. They pass no
        // Authorization argument, so they run under the interceptor's user token.
        UacServiceFactory.getRetrofitService().getAccount().enqueue(retrofitCallback);
    }

    /**
     * 充值
     * @param payRequest
     * @param retrofitCallback
     */
    public static void charge(PayRequest payRequest, RetrofitCallback retrofitCallback) {
        // Gson serializes payRequest as the JSON body. The response type is PayRespone, not a
        // ResponseDto.
        UacServiceFactory.getRetrofitService().charge(payRequest).enqueue(retrofitCallback);
    }

    /**
     * 提现
     * @param retrofitCallback
     */
    public static void cash(Cash cash, RetrofitCallback retrofitCallback){
        // PAY_CHANNEL_ILLEGAL is the only code registered for withdrawals.
        retrofitCallback.addErrorCode("PAY_CHANNEL_ILLEGAL", "绑定微信才能提现");
        UacServiceFactory.getRetrofitService().cash(cash).enqueue(retrofitCallback);
    }

    /**
     * 获取消费（收入）明细,需要分页
     * @param pageNo
     * @param pageSize
     * @param retrofitCallback
     */
    public static void getPayDetail(int pageNo, int pageSize, RetrofitCallback retrofitCallback){
        // pageNo and pageSize pass straight through as query parameters, with no range checks
        // here.
        UacServiceFactory.getRetrofitService().getPayDetail(pageNo, pageSize).enqueue(retrofitCallback);
    }


    /**
     * Resolves a string resource through the library context. It falls back to an empty string
     * when no context is set, so registering error codes does not dereference a null context.
     */
    private static String getString(@StringRes int resId) {
        return LibraryDataInstance.getContext() != null ? LibraryDataInstance.getContext().getString(resId) : "";
    }
}
