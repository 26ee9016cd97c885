/*
 * Changes the account's phone number in two steps on one screen. First, the current number is
 * filled in and the user requests a code through rebindPhone1. The first tap on next sends that
 * code through rebindPhone2, and a returned bind token switches the screen to the new-number form.
 * The second tap sends the new number, the token and the new code through rebindPhone3. On success
 * the screen returns RESULT_OK to the caller of startForResult and closes.
 */
package com.miterix.sunbar.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.uac.UacCallback;
import com.miterix.androidhelper.uac.UacDataInstance;
import com.miterix.androidhelper.uac.bean.RebindPhoneToken;
import com.miterix.androidhelper.uac.retrofit.UacAPIRequest;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.widget.AccountInputWidget;

import retrofit2.Call;

/**
 * Function:改绑手机
 */
public class RebindPhoneActivity extends BaseSunbarActivity implements View.OnClickListener {
    private static final String TAG = "RebindPhoneActivity";

    @Bind(R.id.rebind_curPhoneNum)TextView mRebindCurPhoneNum;
    @Bind(R.id.rebind_aiw_old)AccountInputWidget mRebindAiwOld; //原手机号输入框
    @Bind(R.id.rebind_layout_new)AccountInputWidget mRebindLayoutNew;//新手机号输入框
    @Bind(R.id.rebindPhone_next)Button mNextBtn;  //下一步按钮

    /**
     * Stays false until the old number's code is accepted and a token arrives; onClick uses it to
     * choose between checking the code and submitting the new number.
     */
    private boolean isHaveNext;     //是否已经点击下一步
    /**
     * Bind token from the second step; it is set only together with isHaveNext, so rebindPhone
     * always has a token to send.
     */
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebind_phone);
        initOldPhone();
    }

    /**初始化原号码layout*/
    private void initOldPhone(){
        // With no cached user or an empty mobile, the widget and label keep their layout defaults,
        // but the send-code callback below is still attached.
        if (Config.getUserInfo() != null && !TextUtils.isEmpty(Config.getUserInfo().getMobile())){
            mRebindAiwOld.setPhoneNumber(Config.getUserInfo().getMobile());
            mRebindCurPhoneNum.setText(getString(R.string.curPhone,Config.getUserInfo().getMobile()));
        }
        // The widget calls sendCaptcha when the user asks for a code; the request here sends no
        // number, only the callback.
        mRebindAiwOld.setCaptchaCallback(new AccountInputWidget.CustomCaptchaCallback() {
            @Override
            public void sendCaptcha(String phoneNum) {
                UacAPIRequest.rebindPhone1(new UacCallback(){
                    @Override
                    public void onStandardSucceed(Call call, ResponseDto body) {
                        super.onStandardSucceed(call, body);
                        UtilsSunbar.toastShow(R.string.sendCaptchaSucceed);
                    }

                    @Override
                    public void onStandardFailed(Call call, ResponseDto body) {
                        super.onStandardFailed(call, body);
                        // On failure the widget's countdown is reset, so the user is not left
                        // waiting on a code that was not sent.
                        mRebindAiwOld.resetTimer();
                    }
                });
            }
        });
    }

    /**初始化新号码layout*/
    private void initNewPhone(){
        // The old form is hidden by id rather than through a bound field. The confirm label
        // matches the second branch of onClick.
        findViewById(R.id.rebind_layout_old).setVisibility(View.GONE);
        findViewById(R.id.rebind_layout_new).setVisibility(View.VISIBLE);
        mNextBtn.setText(R.string.confirm);
        // Tells the new-number widget which kind of code to request when its own send button is
        // used.
        mRebindLayoutNew.setCaptchaType(UacDataInstance.CAPTCHA_TYPE_REBIND_ACCOUNT);
    }

    /**启动页面*/
    public static void startForResult(Context context,int requestCode){
        // The context must be an Activity because the result comes back through
        // startActivityForResult; any other context fails the cast.
        Intent starter = new Intent(context, RebindPhoneActivity.class);
        ((Activity)context).startActivityForResult(starter,requestCode);
    }

    @Override
    @OnClick(R.id.rebindPhone_next)
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rebindPhone_next: //下一步
                if (!isHaveNext){
                    checkCaptcha(); //验证原号码验证码
                }else {
                    rebindPhone();
                }
                break;
        }
    }

    /**验证原号码验证码*/
    private void checkCaptcha(){
        DialogLoading.showDialog(getContext());
        // The code is read from the old-number widget at tap time. A null payload or a blank token
        // leaves isHaveNext false, so the next tap checks the code again.
        UacAPIRequest.rebindPhone2(mRebindAiwOld.getCaptcha() , new UacCallback(){
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                RebindPhoneToken rebindPhoneToken = (RebindPhoneToken) body.getPayload();
                if (rebindPhoneToken != null && !TextUtils.isEmpty(rebindPhoneToken.getBindToken())){
                    mToken = rebindPhoneToken.getBindToken();
                    isHaveNext = true;
                    initNewPhone();
                }
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
            }
        });
    }

    /**改绑手机号码*/
    private void rebindPhone(){
        DialogLoading.showDialog(getContext());
        UacAPIRequest.rebindPhone3(mRebindLayoutNew.getPhoneNumber(),mToken, mRebindLayoutNew.getCaptcha(), new UacCallback(false){
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                // The loading dialog is closed before the toast, and setResult comes before finish
                // so the caller receives RESULT_OK.
                DialogLoading.cancelDialog();
                UtilsSunbar.toastShow(R.string.bindSucceed);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);

            }
        });
    }
}
