/*
 * A compound input form with phone, captcha and password fields. XML attributes choose which
 * sections show, their hints and icons. Tapping the captcha button validates the phone number and
 * starts a countdown on that button. It also shows a loading dialog and then either hands the
 * number to a custom callback or requests a captcha from the server with the current captcha type;
 * a failed request ends the countdown at once. checkEnable later validates only the sections left
 * visible, using the same hide flags that the attributes or setHideCaptcha set.
 */
package com.miterix.sunbar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.uac.UacCallback;
import com.miterix.androidhelper.uac.UacDataInstance;
import com.miterix.androidhelper.uac.retrofit.UacAPIRequest;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.constans.ConstantValue;
import com.miterix.sunbar.utils.UtilsSunbar;

import retrofit2.Call;

public class AccountInputWidget extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "AccountInputWidget";
    private AppCompatEditText mPhone;
    private AppCompatEditText mCaptcha;
    private AppCompatEditText mPwd;
    private TextView mGetCaptchaBtn;
    private ImageView mShowPwdBtn;
    private BtnCountDownTimer mTimer;
    /**
     * The hide flags decide which sections checkEnable validates, so they must stay in step with
     * the sections' visibility. isShowPwdText holds the current password-visibility toggle.
     */
    private boolean isHidePhone, isHideCaptcha, isHidePwdLayout, isShowPwdText;
    private View mView;
    private CustomCaptchaCallback mCaptchaCallback;
    /**
     * Captcha type sent with the built-in server request, default register. It has no effect once
     * a custom captcha callback is set.
     */
    private String mCaptchaType = UacDataInstance.CAPTCHA_TYPE_REGISTER;

    public AccountInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run first, because initAttrs changes visibility, hints and drawables on
        // the views it looks up.
        initView();
        initAttrs(attrs);
    }

    private void initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.widget_account_input, this, true);
        mPhone = findViewById(R.id.account_userName);
        mCaptcha = findViewById(R.id.account_captcha);
        mPwd = findViewById(R.id.account_pwd);
        mPwd.setKeyListener(ConstantValue.PWD_ALLOW_DIGITS);
        mGetCaptchaBtn = findViewById(R.id.account_getCaptcha);
        mShowPwdBtn = findViewById(R.id.account_showPwd);

        // Click listeners are attached only at runtime, so the layout editor preview never wires
        // them.
        if (!isInEditMode()) {
            mGetCaptchaBtn.setOnClickListener(this);
            mShowPwdBtn.setOnClickListener(this);
        }
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.AccountInputWidget);
        // Only attributes actually set in XML are visited, so unset ones keep their defaults;
        // every hide flag stays false and its section visible.
        for (int i = 0, count = attrArray.getIndexCount(); i < count; i++) {
            int attrName = attrArray.getIndex(i);

            if (attrName == R.styleable.AccountInputWidget_aiw_hideUserName) {//用户名
                isHidePhone = attrArray.getBoolean(attrName, false);
                mPhone.setVisibility(isHidePhone ? GONE : VISIBLE);
            } else if (attrName == R.styleable.AccountInputWidget_aiw_hideCaptcha) {//验证码
                isHideCaptcha = attrArray.getBoolean(attrName, false);
                findViewById(R.id.account_layout_captcha).setVisibility(isHideCaptcha ? GONE : VISIBLE);
            } else if (attrName == R.styleable.AccountInputWidget_aiw_hidePwd) {//密码
                isHidePwdLayout = attrArray.getBoolean(attrName, false);
                findViewById(R.id.account_layout_pwd).setVisibility(isHidePwdLayout ? GONE : VISIBLE);
            } else if (attrName == R.styleable.AccountInputWidget_aiw_userNameHint) {
                mPhone.setHint(attrArray.getString(attrName));
            } else if (attrName == R.styleable.AccountInputWidget_aiw_captchaHint) {
                mCaptcha.setHint(attrArray.getString(attrName));
            } else if (attrName == R.styleable.AccountInputWidget_aiw_pwdHint) {
                mPwd.setHint(attrArray.getString(attrName));
            } else if (attrName == R.styleable.AccountInputWidget_aiw_hideShowPwd) {
                boolean isDisableShowPwd = attrArray.getBoolean(attrName, false);
                mShowPwdBtn.setVisibility(isDisableShowPwd ? GONE : VISIBLE);
            } else if (attrName == R.styleable.AccountInputWidget_aiw_hideLeftDrawable) {
                boolean isHideLeftDrawable = attrArray.getBoolean(attrName, false);
                // Only a true value clears the left drawables; false leaves the layout's icons
                // unchanged.
                if (isHideLeftDrawable) {
                    mPhone.setCompoundDrawables(null, null, null, null);
                    mCaptcha.setCompoundDrawables(null, null, null, null);
                    mPwd.setCompoundDrawables(null, null, null, null);
                }
            }
        }
        attrArray.recycle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_getCaptcha:
                // An invalid number only shows a toast, so no countdown starts and no request is
                // sent.
                if (CommonUtils.isPhoneNumber(mPhone)) {
                    getCaptcha(getEditTextTrim(mPhone));
                } else {
                    UtilsSunbar.toastShow(R.string.inputRightPhone);
                }
                break;
            case R.id.account_showPwd:
                changePwdState(!isShowPwdText);
                break;
        }
    }

    /**
     * 发送验证码
     * 实现倒计时
     *
     * @param phoneNumber 手机号码
     */
    private void getCaptcha(String phoneNumber) {
        // Ending any running countdown first stops two timers from driving the same button.
        if (mTimer != null) {
            mTimer.reset();
        }
        // The button is both the view made unclickable and the text display; after 60 s it shows
        // the getCaptcha string again and becomes clickable.
        mTimer = new BtnCountDownTimer(mGetCaptchaBtn, mGetCaptchaBtn, R.string.getCaptcha);
        mTimer.setTextFormat(" %02d s ");
        mTimer.start();

        // The loading dialog is shown on both paths, the custom callback and the built-in request.
        DialogLoading.showDialog(getContext());

        // With a custom callback set, the built-in request is skipped entirely and the callback
        // gets the trimmed phone text.
        if (mCaptchaCallback != null) {
            mCaptchaCallback.sendCaptcha(getEditTextTrim(mPhone));
        } else {
            UacAPIRequest.requestCaptcha(phoneNumber, mCaptchaType, new UacCallback() {
                @Override
                public void onStandardSucceed(Call call, ResponseDto body) {
                    super.onStandardSucceed(call, body);
                    UtilsSunbar.toastShow(R.string.sendCaptchaSucceed);
                }

                @Override
                public void onStandardFailed(Call call, ResponseDto body) {
                    super.onStandardFailed(call, body);
                    // A failed request ends the countdown early, so the button is restored and can
                    // be tapped again.
                    resetTimer();
                }
            });
        }
    }


    /**
     * 检查输入法合法性
     *
     * @return 合法性
     */
    public boolean checkEnable() {
        // Checks run phone, then captcha, then password, and stop at the first failure, so at most
        // one of this method's toasts appears per call.
        boolean enable = true;
        if (!isHidePhone && !CommonUtils.isPhoneNumber(mPhone)) { // 显示了用户名视图
            UtilsSunbar.toastShow(R.string.inputRightPhone);
            enable = false;
        }

        if (enable && !isHideCaptcha) { // 显示了验证码视图
            if (TextUtils.isEmpty(getEditTextTrim(mCaptcha))) {
                UtilsSunbar.toastShow(R.string.inputCaptcha);
                enable = false;
            }
        }

        if (enable && !isHidePwdLayout) { // 显示了Pwd视图
            // This method shows no toast of its own for the password; the result of isPwdLegal
            // alone decides.
            if (!UtilsSunbar.isPwdLegal(getEditTextTrim(mPwd), true)) {
                enable = false;
            }
        }

        return enable;
    }

    public String getEditTextTrim(EditText editText) {
        // A null field reads as the empty string, so callers never get null.
        return editText == null ? "" : editText.getText().toString().trim();
    }

    public void setHideCaptcha(boolean hideCaptcha) {
        this.isHideCaptcha = hideCaptcha;
        // The flag and the visibility are set together, so checkEnable skips a hidden captcha and
        // checks a shown one.
        findViewById(R.id.account_layout_captcha).setVisibility(hideCaptcha ? GONE : VISIBLE);
    }

    public void resetTimer() {
        if (mTimer != null) {
            mTimer.reset();
        }
    }

    private void changePwdState(boolean isShowPwd) {
        // Storing the new state lets the next tap on the eye icon invert it.
        isShowPwdText = isShowPwd;
        changePwdState(mPwd, mShowPwdBtn, isShowPwd);
    }

    public static void changePwdState(TextView textView, ImageView imageView, boolean isShowPwd) {
        if (isShowPwd) {
            // HideReturnsTransformationMethod shows the password as plain text;
            // PasswordTransformationMethod masks it again. The icon swaps to match.
            textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imageView.setImageResource(R.mipmap.btn_open_p);
        } else {
            textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imageView.setImageResource(R.mipmap.btn_open);
        }
    }


    public String getPhoneNumber() {
        return getEditTextTrim(mPhone);
    }


    public String getCaptcha() {
        return getEditTextTrim(mCaptcha);
    }

    public String getPwd() {
        return getEditTextTrim(mPwd);
    }

    public void setCaptchaType(String captchaType) {
        this.mCaptchaType = captchaType;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhone.setText(phoneNumber);
    }

    public void setPwd(String pwd) {
        mPwd.setText(pwd);
    }


    public void setCaptchaCallback(CustomCaptchaCallback captchaCallback) {
        mCaptchaCallback = captchaCallback;
    }

    public interface CustomCaptchaCallback {
        void sendCaptcha(String phoneNumber);
    }
}
