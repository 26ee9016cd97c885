/*
 * Lets a user attach a phone number to the account. The input widget collects phone, captcha and
 * password, and a tap on the bind button sends them to the account service. A boolean extra, set
 * by start or startForResult, marks the screen as one step of a longer flow. In that case both the
 * toolbar's right text and a successful bind continue through LoginHelper.checkJumpSetUp;
 * otherwise the right text is blanked. On success the cached user's mobile number is updated,
 * RESULT_OK is set and the screen closes.
 */
package com.miterix.sunbar.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.uac.UacCallback;
import com.miterix.androidhelper.uac.UacDataInstance;
import com.miterix.androidhelper.uac.retrofit.UacAPIRequest;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.business.LoginHelper;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.view.SunbarToolbar;
import com.miterix.sunbar.widget.AccountInputWidget;

import retrofit2.Call;

public class BindPhoneActivity extends BaseSunbarActivity implements View.OnClickListener {
    private static final String TAG = "BindPhoneActivity";
    /**
     * Extra key written by both launchers and read in onCreate; a missing extra reads as false.
     */
    private static final String KEY_IS_NEXT_LOGIC = "KEY_IS_NEXT_LOGIC";

    private AccountInputWidget mAccountInfo;
    private boolean isNextLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // Read before initView, because initView chooses the toolbar behaviour from this flag.
        isNextLogic = getIntent().getBooleanExtra(KEY_IS_NEXT_LOGIC, false);
        initView();
    }

    private void initView() {
        mAccountInfo = findViewById(R.id.bind_accountInput);
        // Uses the bind-account captcha type, matching the request that bindPhone sends.
        mAccountInfo.setCaptchaType(UacDataInstance.CAPTCHA_TYPE_BIND_ACCOUNT);

        findViewById(R.id.bind_bindBtn).setOnClickListener(this);
        SunbarToolbar toolbar = findViewById(R.id.toolbar);
        if (isNextLogic) {
            toolbar.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d(TAG, "onClick: ");
                    LoginHelper.checkJumpSetUp(getContext());
                }
            });
        } else {
            // Outside the chained flow the right-hand text is emptied, so there is no skip action.
            toolbar.setRightText("");
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_bindBtn:
                // Nothing is sent unless the widget reports its fields usable.
                if (mAccountInfo.checkEnable()) {
                    bindPhone(mAccountInfo.getPhoneNumber(), mAccountInfo.getCaptcha(),
                        mAccountInfo.getPwd());
                }
                break;
        }
    }

    public static void start(Context fromContext, boolean isNextLogin) {
        Intent starter = new Intent(fromContext, BindPhoneActivity.class);
        starter.putExtra(KEY_IS_NEXT_LOGIC, isNextLogin);
        fromContext.startActivity(starter);
    }

    private void bindPhone(final String phoneNum, String captcha, String pwd) {
        UacAPIRequest.bindPhoneNum(phoneNum, captcha, pwd, new UacCallback() {
            @Override
            public void onStandardSucceed(Call<ResponseDto<Object>> call,
                                          ResponseDto<Object> body) {
                super.onStandardSucceed(call, body);

                UtilsSunbar.toastShow(R.string.bindSucceed);
                // Guarded because Config may hold no user; then only the server-side number
                // changes.
                if (Config.getUserInfo()!=null) {
                    Config.getUserInfo().setMobile(phoneNum);
                }
                // Set before finish so a caller that used startForResult receives RESULT_OK; a
                // plain start ignores it.
                BindPhoneActivity.this.setResult(Activity.RESULT_OK);
                // In the chained flow the next step is launched before this screen closes.
                if (isNextLogic) {
                    LoginHelper.checkJumpSetUp(getContext());
                }
                finish();
            }

            @Override
            public void onStandardFailed(Call<ResponseDto<Object>> call, ResponseDto<Object> body) {
                // Failures add nothing beyond the base callback: no result is set and the screen
                // stays open for another try.
                super.onStandardFailed(call, body);
            }
        });
    }

    /**
     * context must be an Activity, since the cast below throws ClassCastException otherwise; the
     * result comes back to that activity's onActivityResult under requestCode.
     */
    public static void startForResult(Context context, boolean isNextLogin, int requestCode) {
        Intent starter = new Intent(context, BindPhoneActivity.class);
        starter.putExtra(KEY_IS_NEXT_LOGIC, isNextLogin);
        ((Activity)context).startActivityForResult(starter, requestCode);
    }
}
