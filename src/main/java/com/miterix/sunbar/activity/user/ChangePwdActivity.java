/*
 * Lets the signed-in user change their password. onClick either toggles the visibility of one of
 * the two new-password fields or, for confirm, runs checkInput and calls changePwd only if it
 * passes; changePwd sends the old and new password and closes the screen on success. The view
 * binder fills the five view fields, and the two flags keep each toggle's state between clicks.
 */
package com.miterix.sunbar.activity.user;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.uac.UacCallback;
import com.miterix.androidhelper.uac.retrofit.UacAPIRequest;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.constans.ConstantValue;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.widget.AccountInputWidget;

import retrofit2.Call;

public class ChangePwdActivity extends BaseSunbarActivity implements View.OnClickListener {

    private static final String TAG = "ChangePwdActivity";

    @Bind(R.id.changePwd_old)
    AppCompatEditText mOldPwd;
    @Bind(R.id.changePwd_new1)
    AppCompatEditText mNewPwd1;
    @Bind(R.id.changePwd_new2)
    AppCompatEditText mNewPwd2;
    @Bind(R.id.changePwd_showPwd1)
    ImageView mShowPwd1;
    @Bind(R.id.changePwd_showPwd2)
    ImageView mShowPwd2;

    /**
     * Both flags start false, so the first tap on either icon switches its field to visible text.
     */
    private boolean isShowPwd1, isShowPwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
    }

    private void initView() {
        // All three fields share one key listener, so the old and new passwords are limited to the
        // same set of characters.
        mOldPwd.setKeyListener(ConstantValue.PWD_ALLOW_DIGITS);
        mNewPwd1.setKeyListener(ConstantValue.PWD_ALLOW_DIGITS);
        mNewPwd2.setKeyListener(ConstantValue.PWD_ALLOW_DIGITS);
    }

    @OnClick({R.id.changePwd_showPwd1, R.id.changePwd_showPwd2, R.id.changePwd_confirm})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changePwd_showPwd1://切换密码可见性
                isShowPwd1 = !isShowPwd1;
                // changePwdState is given the new flag along with the field and icon, so this flag
                // is the only record of which state is showing. The old-password field has no
                // toggle.
                AccountInputWidget.changePwdState(mNewPwd1, mShowPwd1, isShowPwd1);
                break;
            case R.id.changePwd_showPwd2:
                isShowPwd2 = !isShowPwd2;
                AccountInputWidget.changePwdState(mNewPwd2, mShowPwd2, isShowPwd2);
                break;
            case R.id.changePwd_confirm://确认提交
                if (checkInput()) {
                    changePwd();
                }
                break;
        }

    }

    /**
     * Every check runs, and each failure overwrites error and focusView, so the last failing check
     * wins. For example, with an invalid old password and mismatched new ones, only the
     * old-password format error is shown, on mOldPwd.
     */
    private boolean checkInput() {
        EditText focusView = null;
        String oldString = getEditTextTrim(mOldPwd);
        String pwd1 = getEditTextTrim(mNewPwd1);
        String pwd2 = getEditTextTrim(mNewPwd2);
        String error = "";
        // TextUtils.equals treats two empty strings as equal, so empty new passwords pass this
        // step and are left to the format check below.
        if (!TextUtils.equals(pwd1, pwd2)) {
            error = getString(R.string.diffPwd);
            focusView = mNewPwd1;
        }
        if (!UtilsSunbar.isPwdLegal(pwd1, false)) {
            error = getString(R.string.pwdFormat);
            focusView = mNewPwd1;
        }
        if (!UtilsSunbar.isPwdLegal(oldString, false)) {
            error = getString(R.string.pwdFormat);
            focusView = mOldPwd;
        }
        if (focusView != null) {
            focusView.setError(error);
            focusView.requestFocus();
        }
        return focusView == null;
    }

    private void changePwd() {
        DialogLoading.showDialog(getContext());
        // Only the first new password is sent; the second served only for the match check. On
        // success a toast is shown and the screen closes; failures fall to the default UacCallback
        // handling.
        UacAPIRequest.changePwd(this.getEditTextTrim(mOldPwd),
                this.getEditTextTrim(mNewPwd1), new UacCallback() {
                    @Override
                    public void onStandardSucceed(Call call, ResponseDto body) {
                        super.onStandardSucceed(call, body);
                        UtilsSunbar.toastShow(R.string.changeSucceed);
                        ChangePwdActivity.this.finish();
                    }

                    @Override
                    public void onStandardFailed(Call call, ResponseDto body) {
                        super.onStandardFailed(call, body);
                    }
                });

    }
}
