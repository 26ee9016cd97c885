/*
 * Login strip that inflates widget_third_login into itself. Taps on the WeChat, QQ and Sina icons
 * go to a ThirdPartyHelper, and a tap on the user agreement view opens BaseHtmlActivity. The
 * helper is built once from the Activity context. The host then reaches it through
 * getThirdPartyHelper, setCallback and onActivityResult.
 */
package com.miterix.sunbar.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miterix.androidhelper.third.ThirdPartyHelper;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseHtmlActivity;

/**
 * 包含三种第三方登入的控件.
 */
public class ThirdLoginLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "ThirdLoginLayout";

    private ImageView mWechatBtn;

    private ImageView mQQBtn;

    private ImageView mSinaBtn;

    private View mView;

    private ThirdPartyHelper mThirdPartyHelper;

    public ThirdLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initLogic();
    }

    private void initView() {
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById on this view finds them.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.widget_third_login, this, true);

        mWechatBtn = findViewById(R.id.login_wechat);

        mQQBtn = findViewById(R.id.login_qq);

        mSinaBtn = findViewById(R.id.login_sina);

        mWechatBtn.setOnClickListener(this);
        mQQBtn.setOnClickListener(this);
        mSinaBtn.setOnClickListener(this);

        findViewById(R.id.user_agreement).setOnClickListener(this);
    }

    private void initLogic() {
        if(!isInEditMode()) {
            // Skipped in the layout editor, so the helper stays null there; outside it, the
            // context must be an Activity for this cast.
            mThirdPartyHelper = new ThirdPartyHelper((Activity) getContext());
            LogUtils.d(TAG, "initLogic: " + mThirdPartyHelper);
        }
    }

    public ThirdPartyHelper getThirdPartyHelper() {
        return mThirdPartyHelper;
    }

    @Override
    public void onClick(View v) {
        // Each login tap calls the helper directly, so it needs the helper built in initLogic.
        switch (v.getId()) {
            case R.id.login_wechat://微信
                mThirdPartyHelper.authWechat();
                break;
            case R.id.login_qq://QQ
                mThirdPartyHelper.authQQ();
                break;
            case R.id.login_sina://微博
                mThirdPartyHelper.authSina();
                break;
            case R.id.user_agreement:
                BaseHtmlActivity.startUserAgreement(getContext());
                break;
        }
    }

    /**
     * Needs the helper from initLogic, so it works only outside edit mode and should be called
     * before a login tap delivers results.
     */
    public void setCallback(ThirdPartyHelper.ThirdPartyCallback callback) {
        mThirdPartyHelper.setCallback(callback);
    }


    /**
     * The host must call this from its own onActivityResult so the helper receives the results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mThirdPartyHelper.onActivityResult(requestCode, resultCode, data);
    }

}
