/*
 * Retrofit declaration of the account (uac/) and wallet (sunbar-wallet/) HTTP endpoints, resolved
 * against the base URL that UacServiceFactory gives its Retrofit instance. Every login style, and
 * both the app-token and refresh-token requests, post to the same uac/oauth/token path; they
 * differ only in their fields, with grant_type selecting the flow. Methods with @Field parameters
 * are @FormUrlEncoded. getAppToken, refreshToken, the rebind steps and requestCaptcha put their
 * values in the URL query instead. Token responses are typed LoginDto and most others ResponseDto,
 * some with a payload such as RebindPhoneToken or FindPwdToken that feeds a follow-up call.
 */
package com.miterix.androidhelper.uac.retrofit;

import com.miterix.androidhelper.bean.pay.Account;
import com.miterix.androidhelper.bean.pay.Cash;
import com.miterix.androidhelper.bean.pay.PayDetail;
import com.miterix.androidhelper.bean.pay.PayRequest;
import com.miterix.androidhelper.bean.pay.PayRespone;
import com.miterix.androidhelper.net.PageData;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.uac.bean.AccountBindInfo;
import com.miterix.androidhelper.uac.bean.FindPwdToken;
import com.miterix.androidhelper.uac.bean.LoginDto;
import com.miterix.androidhelper.uac.bean.RebindPhoneToken;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Paths have no leading slash, so Retrofit resolves them under the base URL's path.
 * UacServiceFactory caches one proxy of this interface.
 */
public interface UacRetrofitService {
    /**
     * Caller-built form map. Retrofit sends each entry as a form field, so it must contain the
     * grant type and credentials.
     */
    @FormUrlEncoded
    @POST("uac/oauth/token")
    Call<LoginDto> login(@Header("Authorization") String basic, @FieldMap Map<String, String> queryMap);

    /**
     * Authorization carries whatever client secret the caller passes. The loginType and grant_type
     * fields select captcha-based quick login.
     */
    @FormUrlEncoded
    @POST("uac/oauth/token")
    Call<LoginDto> mobileQuickLogin(@Header("Authorization") String basic, @Field("userId") String userId, @Field("captcha") String captcha, @Field("loginType") String loginType, @Field("grant_type") String grantType);

    /**
     * grant_type comes first here, unlike the other explicit login methods, which end with it.
     */
    @FormUrlEncoded
    @POST("uac/oauth/token")
    Call<LoginDto> thirdLogin(@Header("Authorization") String basic, @Field("grant_type") String grantType, @Field("loginType") String loginType, @Field("iconUrl") String iconUrl, @Field("userId") String userId, @Field("nickName") String nickName, @Field("accessToken") String accessToken);

    /**
     * Overload that takes a prebuilt field map. UacAPIRequest calls only the explicit-field
     * variant above.
     */
    @FormUrlEncoded
    @POST("uac/oauth/token")
    Call<LoginDto> thirdLogin(@Header("Authorization") String basic, @FieldMap Map<String, String> fieldMap);

    /**
     * app获取token
     * @param basic
     * @param grantType "client_credentials"
     * @return
     */
    @POST("uac/oauth/token")
    Call<LoginDto> getAppToken(@Header("Authorization") String basic, @Query("grant_type") String grantType);

    /**
     * 注册
     * @param type
     * @param mobile
     * @param captcha
     * @param password
     * @return
     */
    @FormUrlEncoded
    @PUT("uac/user/")
    Call<ResponseDto> mobileRegister(@Header("Authorization") String token, @Field("mobile") String mobile, @Field("captcha") String captcha, @Field("password") String password, @Field("type") String type);

    /**
     * Same fields as mobileQuickLogin, with password in place of captcha.
     */
    @FormUrlEncoded
    @POST("uac/oauth/token")
    Call<LoginDto> mobileLogin(@Header("Authorization") String basic, @Field("userId") String userId, @Field("password") String password, @Field("loginType") String loginType, @Field("grant_type") String grantType);

    /**
     * 刷新token
     * @param grantType
     * @param refreshToken
     * @return
     */
    @POST("uac/oauth/token")
    Call<LoginDto> refreshToken(@Header("Authorization") String basic, @Query("grant_type") String grantType, @Query("refresh_token") String refreshToken);

    /**
     * 登出
     * @return
     */
    @GET("uac/user/logout")
    Call<ResponseDto> logout();

    /**
     * 绑定第三方账号
     * @param type
     * @param nickName
     * @param iconUrl
     * @return
     */
    @FormUrlEncoded
    @POST("uac/user/bind")
    Call<ResponseDto> bindThirdAccount(@Field("type") String type, @Field("nickName") String nickName, @Field("iconUrl") String iconUrl, @Field("accessToken") String accessToken, @Field("userId") String userId, @Field("bindType") String bindType);

    /**
     * 绑定手机
     * @param bindType
     * @param userId
     * @param captcha
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("uac/user/bind")
    Call<ResponseDto> bindPhoneNum(@Field("bindType") String bindType, @Field("userId") String userId, @Field("captcha") String captcha, @Field("password") String password);

    /**
     * 获取绑定的账号信息
     * @return
     */
    @GET("uac/user/bindInfo")
    Call<ResponseDto<AccountBindInfo>> getBindAccountInfo();

    /**
     * 修改手机重新绑定，第一步向旧手机发送验证吗
     * @return
     */
    @POST("uac/user/rebind/captcha")
    Call<ResponseDto> rebindPhoneNum1();

    /**
     * 修改手机重新绑定，第二步验证旧手机验证码，拿到bindToken
     * @param captcha 旧手机验证码
     * @return
     */
    @POST("uac/user/rebind/token")
    Call<ResponseDto<RebindPhoneToken>> rebindPhoneNum2(@Query("captcha") String captcha);

    /**
     * 修改手机重新绑定，第三步绑定新手机
     * @param userId 新手机号
     * @param bindToken 第二步中返回的token
     * @param captcha 新手机验证码
     * @return
     */
    @POST("uac/user/rebind")
    Call<ResponseDto> rebindPhoneNum3(@Query("userId") String userId, @Query("bindToken") String bindToken, @Query("captcha") String captcha);

    /**
     * 修改密码
     * @param oldPwd
     * @param newPwd
     * @return
     */
    @FormUrlEncoded
    @POST("uac/user/changePassword")
    Call<ResponseDto> changePwd(@Field("oldPassword") String oldPwd, @Field("newPassword") String newPwd);

    /**
     * 根据手机找回密码的第一部，校验验证码，拿到token
     * @param access_token
     * @param userId
     * @param captcha
     * @return
     */
    @GET("uac/user/findPassword/token")
    Call<ResponseDto<FindPwdToken>> findPassword1(@Header("Authorization") String access_token, @Query("userId") String userId, @Query("captcha") String captcha);

    /**
     * 根据手机找回密码的第二部，修改密码
     * @param token
     * @param userId
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("uac/user/findPassword")
    Call<ResponseDto> findPassword2(@Header("Authorization") String access_token, @Field("token") String token, @Field("userId") String userId, @Field("password") String password);

    /**
     * 获取手机验证码
     * @param captchaType 验证码类型
     * @return
     */
    @POST("uac/sms/captcha")
    Call<ResponseDto> requestCaptcha(@Header("Authorization") String access_token, @Query("mobile") String mobile, @Query("type") String captchaType);


    /**
     * 查询用户余额
     * @return
     */
    @GET("sunbar-wallet/pay/account")
    Call<ResponseDto<Account>> getAccount();


    /**
     * 充值
     *
     * @param payRequest
     * @return
     */
    @POST("sunbar-wallet/pay/charge")
    Call<PayRespone> charge(@Body PayRequest payRequest);

    /**
     * 提现
     *
     * @param cash
     * @return
     */
    @POST("sunbar-wallet/pay/withdraw")
    Call<ResponseDto> cash(@Body Cash cash);

    /**
     * 获取消费（收入）明细,需要分页
     * @param pageNo
     * @param pageSize
     * @return
     */
    @GET("sunbar-wallet/pay/transaction")
    Call<ResponseDto<PageData<PayDetail>>> getPayDetail(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);
}
