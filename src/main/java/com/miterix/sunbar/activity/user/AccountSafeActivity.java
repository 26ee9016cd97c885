/*
 * Account settings screen showing the user name, the phone number and the WeChat, QQ and Weibo
 * bindings, with entry points to bind the phone, change the password, verify identity and log out.
 * fillData draws the local details from Config, while the binding state is fetched from the
 * account service and drawn by fillBindData. The third-party rows use their own description text
 * as state: the 'unbind' label means no account is linked, and tapping such a row starts
 * authorisation through ThirdPartyHelper. A successful authorisation binds the account and then
 * reloads the binding state. Results from phone binding and from third-party authorisation both
 * arrive through onActivityResult.
 */
package com.miterix.sunbar.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.third.ThirdPartyData;
import com.miterix.androidhelper.third.ThirdPartyHelper;
import com.miterix.androidhelper.uac.UacCallback;
import com.miterix.androidhelper.uac.UacDataInstance;
import com.miterix.androidhelper.uac.bean.AccountBindInfo;
import com.miterix.androidhelper.uac.retrofit.UacAPIRequest;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.widget.SettingItemArrow;
import com.miterix.sunbar.MyApplication;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.login.BindPhoneActivity;
import com.miterix.sunbar.activity.login.StartActivity;
import com.miterix.sunbar.activity.singer.VerifyIdentityActivity;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.SpManager;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.umeng.socialize.bean.SHARE_MEDIA;

import retrofit2.Call;

public class AccountSafeActivity extends BaseSunbarActivity implements View.OnClickListener {

    private static final String TAG = "AccountSafeActivity";
    private static final int REQUEST_CODE_BIND_PHONE = 0xE9;

    @Bind(R.id.safe_userId)
    SettingItemArrow mUserId;
    @Bind(R.id.safe_phoneNumber)
    SettingItemArrow mPhoneNumber;
    @Bind(R.id.safe_changePwd)
    SettingItemArrow mChangePwd;
    @Bind(R.id.safe_verifyIdentity)
    SettingItemArrow mVerifyIdentity;
    @Bind(R.id.safe_bindWechat)
    SettingItemArrow mBindWechat;
    @Bind(R.id.safe_bindQQ)
    SettingItemArrow mBindQQ;
    @Bind(R.id.safe_bindSina)
    SettingItemArrow mBindSina;

    private ThirdPartyHelper mThirdPartyHelper;
    /**
     * Last binding info received. It is set only when a response carries a payload, and only
     * fillBindData reads it, right after it is set.
     */
    private AccountBindInfo mBindInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        initView();
        // getBindState returns before its response arrives, so fillBindData updates the binding
        // rows later. initThird must still run here so that mThirdPartyHelper exists before
        // onActivityResult or a row click uses it.
        getBindState();
        initThird();
        fillData();
    }

    private void fillData() {
        if (Config.getUserInfo() != null) {
            mUserId.setDescriptionText(Config.getUserInfo().getUserName());
            String num = Config.getUserInfo().getMobile();
            // An empty or missing mobile number is shown as the 'unbind' label.
            mPhoneNumber.setDescriptionText(TextUtils.isEmpty(num) ? getString(R.string.unBind) : num);
        }
    }

    private void initView() {
        mUserId.setOnClickListener(this);
        mPhoneNumber.setOnClickListener(this);
        mChangePwd.setOnClickListener(this);
        mVerifyIdentity.setOnClickListener(this);
        mBindWechat.setOnClickListener(this);
        mBindQQ.setOnClickListener(this);
        mBindSina.setOnClickListener(this);
        // The logout row has no bound field, so it is looked up directly.
        findViewById(R.id.safe_logout).setOnClickListener(this);
    }

    private void initThird() {
        mThirdPartyHelper = new ThirdPartyHelper(this);
        mThirdPartyHelper.setCallback(new ThirdPartyHelper.ThirdPartyCallback() {
            @Override
            public void onSucceed(SHARE_MEDIA share_media, ThirdPartyData thirdPartyData) {
                // A successful authorisation immediately binds the returned account. Errors and
                // cancels are ignored and leave the rows unchanged.
                bindThird(thirdPartyData);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.safe_phoneNumber:
                // Opens the first-time binding screen when Config has no mobile number and the
                // rebind screen otherwise. Both report back under REQUEST_CODE_BIND_PHONE.
                if (TextUtils.isEmpty(Config.getMobile())) {
                    BindPhoneActivity.startForResult(getContext(), false, REQUEST_CODE_BIND_PHONE);
                } else {
                    RebindPhoneActivity.startForResult(getContext(), REQUEST_CODE_BIND_PHONE);
                }
                break;
            case R.id.safe_changePwd:
                startActivity(ChangePwdActivity.class);
                break;
            case R.id.safe_verifyIdentity:
                startActivity(VerifyIdentityActivity.class);
                break;
            case R.id.safe_bindWechat:
                // The row text doubles as bind state. Only the 'unbind' label starts
                // authorisation; any other text, such as a nickname, just shows the already-bound
                // toast.
                if (TextUtils.equals(mBindWechat.getDescriptionText(), getString(R.string.unBind))) {
                    mThirdPartyHelper.authWechat();
                } else {
                    UtilsSunbar.toastShow(R.string.haveBind);
                }
                break;
            case R.id.safe_bindQQ:
                if (TextUtils.equals(mBindQQ.getDescriptionText(), getString(R.string.unBind))) {
                    mThirdPartyHelper.authQQ();
                } else {
                    UtilsSunbar.toastShow(R.string.haveBind);
                }
                break;
            case R.id.safe_bindSina:
                if (TextUtils.equals(mBindSina.getDescriptionText(), getString(R.string.unBind))) {
                    mThirdPartyHelper.authSina();
                } else {
                    UtilsSunbar.toastShow(R.string.haveBind);
                }
                break;
            case R.id.safe_logout:
                logout();
                break;
            default:
                break;
        }
    }

    private void getBindState() {
        UacAPIRequest.getBindAccountInfo(new UacCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                AccountBindInfo info = (AccountBindInfo) body.getPayload();
                // A null payload leaves mBindInfo and the rows as they were.
                if (info != null) {
                    AccountSafeActivity.this.mBindInfo = info;
                    fillBindData();
                }
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
            }
        });
    }

    private void fillBindData() {
        AccountBindInfo.ThirdAccountsBean bean = mBindInfo.getThirdAccounts();
        if (bean != null) {
            // A service with no account object shows the 'unbind' label, otherwise its nickname.
            // onClick later compares against this text.
            mBindWechat.setDescriptionText(bean.getWechat() == null ? getString(R.string.unBind) : bean.getWechat().getNickName());
            mBindQQ.setDescriptionText(bean.getQq() == null ? getString(R.string.unBind) : bean.getQq().getNickName());
            mBindSina.setDescriptionText(bean.getWeibo() == null ? getString(R.string.unBind) : bean.getWeibo().getNickName());
        }
    }

    private void bindThird(ThirdPartyData thirdPartyData) {
        DialogLoading.showDialog(getContext());
        // On success the whole binding state is reloaded instead of patching one row, so all three
        // rows reflect the server.
        UacAPIRequest.bindThirdAccount(thirdPartyData, new UacCallback(false) {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                getBindState();
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
                UtilsSunbar.toastShow(R.string.bindFailed);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request and result code, so the helper can handle returns from
        // third-party authorisation before the local result check.
        mThirdPartyHelper.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_BIND_PHONE:
                    // After a phone bind or rebind, the user info is fetched again and stored in
                    // Config before the rows are redrawn, because fillData reads only from Config.
                    updateUserInfo();
                    break;
            }
        }
    }

    private void updateUserInfo() {
        DialogLoading.showDialog(getContext());
        APIRequest.getMyInfo(new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                // Replaces the cached user info with the fresh payload, so fillData shows the new
                // number.
                Config.setUserInfo((UserInfo) body.getPayload());
                fillData();
            }
        });
    }

    private void logout() {
        DialogLoading.showDialog(getContext());
        APIRequest.logout(Config.getMyId(), new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                // Local cleanup runs only after the server accepts the logout. The account data
                // and the saved WeChat user id are cleared, and then the start screen is opened.
                UacDataInstance.logout();
                SpManager.setWXUserId("");
                AccountSafeActivity.this.startActivity(StartActivity.class);
                // The chat client logs out asynchronously and its result is only logged, so
                // navigation does not wait for it.
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        LogUtils.d(TAG, "onSuccess: EMClient logout");
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtils.d(TAG, "onError: EMClient logout");
                    }

                    @Override
                    public void onProgress(int i, String s) {
                        LogUtils.d(TAG, "onError: EMClient logout");
                    }
                });
                // Receives the simple name of StartActivity, the screen opened just above.
                MyApplication.exitWithoutActivity(StartActivity.class.getSimpleName());
            }
        });
    }
}
