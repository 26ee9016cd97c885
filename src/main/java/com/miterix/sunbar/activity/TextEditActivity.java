/*
 * Edits one line of the user's profile, either the nickname or the signature, in a screen started
 * for result. The mode extra picks which field, title and commit control appear, and both the
 * commit button and the toolbar's right text lead to the same mode-specific commit. A commit sends
 * a UserInfo holding only the edited field through APIRequest.updateUserInfo. On success it
 * returns the trimmed text under KEY_RESULT_STR with RESULT_OK and finishes; on failure it shows a
 * toast and keeps the screen open.
 */
package com.miterix.sunbar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.view.SunbarToolbar;

import retrofit2.Call;

/**
 * @describe:文字编辑界面
 */

public class TextEditActivity extends BaseSunbarActivity implements View.OnClickListener {
    private static final String TAG = "TextEditActivity";
    private SunbarToolbar mToolBar;

    public static final String KEY_PRI_FILL = "KEY_PRI_FILL";
    public static final String KEY_RESULT_STR = "KEY_RESULT_STR";

    /**
     * Private, so only startFroResult sets the mode. Any other value, including the default -1,
     * shows neither field and makes commits do nothing.
     */
    private static final String KEY_MODE = "mode";
    public static final int MODE_NICKNAME = 1;
    public static final int MODE_SIGNATURE = 2;

    //筛选模式
    private int mMode;
    //原始字符串
    private String mPriFill;
    private Button mCommitBtn;
    //控件
    private AppCompatEditText mNickName;
    private AppCompatEditText mSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
        // Views are looked up before setUpMode, which changes their visibility and text.
        initView();

        mPriFill = getIntent().getStringExtra(KEY_PRI_FILL);
        // A null prefill becomes empty, so setText and setSelection(length) get usable values.
        if (mPriFill == null) {
            mPriFill = "";
        }
        mMode = getIntent().getIntExtra(KEY_MODE, -1);
        setUpMode();
    }

    private void initView() {
        mNickName = findViewById(R.id.textEdit_nickName);
        mSignature = findViewById(R.id.textEdit_signature);

        mToolBar = findViewById(R.id.toolbar);
        mToolBar.setRightTextListener(this);

        mCommitBtn = findViewById(R.id.textEdit_commit);
        mCommitBtn.setOnClickListener(this);
    }

    /**
     * The context must be an Activity, since it is cast to one. The edited text comes back in that
     * activity's onActivityResult under requestCode.
     */
    public static void startFroResult(Context context, String priFill, int mode, int requestCode) {
        Intent starter = new Intent(context, TextEditActivity.class);
        starter.putExtra(KEY_PRI_FILL, priFill);
        starter.putExtra(KEY_MODE, mode);
        ((Activity) context).startActivityForResult(starter, requestCode);
    }

    /**
     * 提交用户信息
     */
    private void commitUserInfo(UserInfo userInfo, final String data) {
        DialogLoading.showDialog(getContext());
        APIRequest.updateUserInfo(userInfo, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                setResult(RESULT_OK, KEY_RESULT_STR, data);
                finish();
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
                UtilsSunbar.toastShow(R.string.saveFailed);
            }
        });
    }

    /**
     * 模式分发
     */
    private void setUpMode() {
        switch (mMode) {
            case MODE_NICKNAME:
                initNickNameMode();
                break;
            case MODE_SIGNATURE:
                initSignatureMode();
                break;
        }
    }

    private void initNickNameMode() {
        mNickName.setVisibility(View.VISIBLE);
        mCommitBtn.setVisibility(View.VISIBLE);
        mToolBar.setRightTextVisibility(View.GONE);
        mToolBar.setTitle(R.string.changeNickName);
        // Nickname input is capped at 20 characters on one line, with the cursor placed after the
        // prefilled text.
        mNickName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mNickName.setMaxLines(1);
        mNickName.setSingleLine();
        mNickName.setText(mPriFill);
        mNickName.setSelection(mPriFill.length());
    }

    private void commitNickName() {
        String nickName = getEditTextTrim(mNickName);
        // Input is trimmed first, so blank text such as "   " becomes length 0 and only triggers a
        // toast; no request is sent.
        if (nickName.length() < 1) {
            UtilsSunbar.toastShow(getString(R.string.inputMoreThan, 1));
        } else {
            UserInfo userInfo = new UserInfo();
            userInfo.setNickName(nickName);
            commitUserInfo(userInfo, nickName);
        }
    }

    private void initSignatureMode() {
        findViewById(R.id.textEdit_signature_layout).setVisibility(View.VISIBLE);
        mCommitBtn.setVisibility(View.GONE);
        mToolBar.setRightTextVisibility(View.VISIBLE);
        mToolBar.setTitle(R.string.userInfo_signature);
        mSignature.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        mSignature.setText(mPriFill);
        mSignature.setSelection(mPriFill.length());

        // Swallow the enter key so the signature stays on one line
        mSignature.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for an enter key event. IME action callbacks with no KeyEvent
                // return false and keep their default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    private void commitSignature() {
        // Unlike the nickname, the signature has no minimum length, so an empty trimmed string is
        // still submitted.
        String signature = getEditTextTrim(mSignature);
        UserInfo userInfo = new UserInfo();
        userInfo.setSignature(signature);
        commitUserInfo(userInfo, signature);
    }

    @Override
    public void onClick(View v) {
        // Each mode shows only one of these two controls, and both go through distribution.
        switch (v.getId()) {
            case R.id.toolbar_right_tv:
                distribution();
                break;
            case R.id.textEdit_commit:
                distribution();
                break;
        }
    }

    private void distribution() {
        switch (mMode) {
            case MODE_NICKNAME:
                commitNickName();
                break;
            case MODE_SIGNATURE:
                commitSignature();
                break;
        }
    }
}
