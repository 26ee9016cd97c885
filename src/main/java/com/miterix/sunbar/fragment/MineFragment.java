/*
 * Shows the signed-in user's profile on the "mine" tab and opens related screens on tap. The
 * fields are filled by the generated view binder, and initView registers every tappable view with
 * onClick. It then fills the views from the user info cached in Config. Each time the tab is
 * shown, onMainTabShow asks the server for fresh info, and the callback stores the result in
 * Config and refills the views. onClick switches on the view id to start the matching activity or
 * to hide the bind tip.
 */
package com.miterix.sunbar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.CommUserListActivity;
import com.miterix.sunbar.activity.HomePageActivity;
import com.miterix.sunbar.activity.bar.BarListActivity;
import com.miterix.sunbar.activity.login.BindPhoneActivity;
import com.miterix.sunbar.activity.user.AccountSafeActivity;
import com.miterix.sunbar.activity.user.ModifyUserInfoActivity;
import com.miterix.sunbar.activity.user.SettingActivity;
import com.miterix.sunbar.activity.wallet.MyWalletActivity;
import com.miterix.sunbar.base.BaseFragment;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.MyStatusBarUtils;
import com.miterix.sunbar.widget.SocialDataWidget;

import retrofit2.Call;

/**
 * Description : “我的”的宿主fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Fields are package-visible and unannotated-private because the generated binder assigns them
     * directly.
     */
    @Bind(R.id.mine_bindTip)
    RelativeLayout mBindTip;
    @Bind(R.id.mine_userIcon)
    ImageView mUserIcon;
    @Bind(R.id.mine_userName)
    TextView mUserName;
    @Bind(R.id.mine_signature)
    TextView mSignature;
    @Bind(R.id.mine_blogAmount)
    SocialDataWidget mBlogAmount;
    @Bind(R.id.mine_focusAmount)
    SocialDataWidget mFocusAmount;
    @Bind(R.id.mine_fansAmount)
    SocialDataWidget mFansAmount;

    private static final String TAG = "MineFragment";


    /**
     * A single callback instance is reused for every refresh request. It saves the info to Config
     * before calling fillData, because fillData reads from Config rather than from the response.
     */
    private RetrofitCallback mUpdateCallback = new RetrofitCallback() {
        @Override
        public void onStandardSucceed(Call call, ResponseDto body) {
            super.onStandardSucceed(call, body);
            // The reply can arrive after the fragment has lost its context; in that case neither
            // Config nor the views are touched.
            if (getContext() == null) return;

            UserInfo info = (UserInfo) body.getPayload();
            // A null payload leaves both the cached info and the views unchanged.
            if (info != null) {
                Config.setUserInfo(info);
                fillData();
            }
        }

        @Override
        public void onStandardFailed(Call call, ResponseDto retryBody) {
            super.onStandardFailed(call, retryBody);

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container,false);
        MyStatusBarUtils.setMarginStatusBar(view.findViewById(R.id.mine_layout_tip));
        return view;
    }

    @Override
    protected void initView() {
        // Close, modify-info and the menu rows have no bound field, so they are looked up here;
        // every listener routes to this fragment's onClick.
        findViewById(R.id.mine_closeBindTip).setOnClickListener(this);
        mBindTip.setOnClickListener(this);
        mUserIcon.setOnClickListener(this);
        findViewById(R.id.mine_modifyInfo).setOnClickListener(this);
        findViewById(R.id.mine_focusBar).setOnClickListener(this);
        findViewById(R.id.mine_accountSafe).setOnClickListener(this);
        findViewById(R.id.mine_setting).setOnClickListener(this);
        findViewById(R.id.mine_wallet).setOnClickListener(this);
        mBlogAmount.setOnClickListener(this);
        mFocusAmount.setOnClickListener(this);
        mFansAmount.setOnClickListener(this);

        // The first fill uses cached data only; fresh data comes later, through onMainTabShow.
        fillData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_bindTip:
                BindPhoneActivity.start(getContext(), false);
                break;
            case R.id.mine_closeBindTip:
                mBindTip.setVisibility(View.GONE);
                break;
            case R.id.mine_modifyInfo:
                startActivity(ModifyUserInfoActivity.class);
                break;
            // The avatar and the blog count both open the same home page.
            case R.id.mine_userIcon:
            case R.id.mine_blogAmount:
                HomePageActivity.start(getContext());
                break;
            case R.id.mine_focusAmount:
                // The follow and fans counts open the same list screen, differing only in mode.
                CommUserListActivity.start(getContext(), CommUserListActivity.MODE_MY_FOLLOW, null, null);
                break;
            case R.id.mine_fansAmount:
                CommUserListActivity.start(getContext(), CommUserListActivity.MODE_MY_FANS, null, null);
                break;
            case R.id.mine_wallet:
                MyWalletActivity.start(getContext());
                break;
            case R.id.mine_focusBar:
                BarListActivity.start(getContext(), BarListActivity.MODE_MY_BARS);
                break;
            case R.id.mine_accountSafe:
                startActivity(AccountSafeActivity.class);
                break;
            case R.id.mine_setting:
                startActivity(SettingActivity.class);
                break;
        }
    }

    /**
     * Does nothing when Config holds no user info, so the views keep their layout defaults.
     */
    private void  fillData() {
        UserInfo info = Config.getUserInfo();
        if (info != null) {
            mUserName.setText(info.getNickName());
            mSignature.setText(info.getSignature());
            ImgLoader.displayImgHolder(getContext(),  info.getIconUrl(), mUserIcon, R.mipmap.bg_homepage_head);

            // The tip's visibility is set only for third-party accounts. A tip the user closed
            // reappears on the next refresh if isNeedBindPhone is still true.
            if (info.isThirdAccount()) {
                mBindTip.setVisibility(info.isNeedBindPhone() ? View.VISIBLE : View.GONE);
            }

            mBlogAmount.setAccount(info.getBlogAmount());
            mFocusAmount.setAccount(info.getFollowersAmount());
            mFansAmount.setAccount(info.getFansAmount());
        }
    }

    @Override
    protected void onMainTabShow(boolean isShow) {
        super.onMainTabShow(isShow);
        if (isShow) {
            // Every time the tab is shown a new request is sent; hiding the tab sends nothing.
            APIRequest.getMyInfo(mUpdateCallback);//要刷新下个人信息
        }
    }
}
