/*
 * Hosts the app's five-tab main screen. It builds a tab bar with four fragment tabs plus a centre
 * tab that opens SelectLocActivity, starts location updates once the needed permissions are held,
 * and calls HyphenateHelper's hx_login. Unread badges for the home and SMS tabs are read from
 * RedPointBusiness on every resume and again when a qualifying SmsEvent arrives on the Rx bus,
 * while a BlogEvent can switch the selected tab. The tab bar field is set in initView during
 * onCreate, and every later badge and tab-switch call uses it.
 */
package com.miterix.sunbar.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.miterix.androidhelper.callback.MapCallBack;
import com.miterix.androidhelper.increase.RedPoint;
import com.miterix.androidhelper.map.MapManager;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.widget.MainNavigateTabBar;
import com.miterix.sunbar.MyApplication;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.pub.SelectLocActivity;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.business.RedPointBusiness;
import com.miterix.sunbar.event.BlogEvent;
import com.miterix.sunbar.event.SmsEvent;
import com.miterix.sunbar.fragment.MineFragment;
import com.miterix.sunbar.fragment.SmsFragment;
import com.miterix.sunbar.fragment.SonicFragment;
import com.miterix.sunbar.fragment.SunbarFragment;
import com.miterix.sunbar.hyphenate.HyphenateHelper;
import com.miterix.sunbar.utils.MyStatusBarUtils;
import com.miterix.sunbar.utils.UtilsSunbar;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

/**
 * @describe:主页面
 */

public class MainActivity extends BaseSunbarActivity {
    private static final String TAG = "MainActivity";

    /**
     * Tab indexes follow the order of the addTab calls in initView. Adding, removing or reordering
     * a tab means renumbering these constants, which getViewHolder, showTipsOfRedPoint and
     * setCurrentSelectedTab rely on.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_SONIC = 1;
    public static final int TAB_PUB = 2;
    public static final int TAB_SMS = 3;
    public static final int TAB_MINE = 4;

    private MainNavigateTabBar mMainNavigateTabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since initView looks up the tab bar in it.
        setContentView(R.layout.activity_main);
        mContext = this;
        MyStatusBarUtils.setTranslucentForImageView(this, 0, null);
        initView();
        startLocation();
        HyphenateHelper.getInstance().hx_login();
    }

    /**
     * Registers the five tabs in index order, selects the home tab, then adjusts the home tab's
     * red point and enlarges the centre publish icon. The view holders are null-checked before
     * use.
     */
    private void initView() {
        mMainNavigateTabBar = findViewById(R.id.mainTabBar);

        //添加tabs 主页
        mMainNavigateTabBar.addTab(SunbarFragment.class, getTabParam(R.mipmap.ic_home_home_c, R.mipmap.ic_home_home_p,
                R.string.homePage));
        //声音
        mMainNavigateTabBar.addTab(SonicFragment.class, getTabParam(R.mipmap.ic_home_snoop_c, R.mipmap.ic_home_snoop_p,
                R.string.tab_sonic));
        //发动态
        mMainNavigateTabBar.addTab(SelectLocActivity.class, getTabParam(R.mipmap.ic_home_release, R.mipmap.ic_home_release,
                R.string.nullString));
        //短信
        mMainNavigateTabBar.addTab(SmsFragment.class, getTabParam(R.mipmap.ic_home_release_c, R.mipmap.ic_home_release_p,
                R.string.tab_sms));
        //Mine
        mMainNavigateTabBar.addTab(MineFragment.class, getTabParam(R.mipmap.ic_home_wo_c, R.mipmap.ic_home_wo_p,
                R.string.tab_mine));

        //设置默认选中tab position=0
        mMainNavigateTabBar.setDefaultSelectedTab(TAB_HOME);
        //设置未读消息
        MainNavigateTabBar.ViewHolder vh = mMainNavigateTabBar.getViewHolder(TAB_HOME);
        if (vh != null) {
            ((RedPoint) vh.redPoint).setLength(5);
        }

        //设置发动态圆
        vh = mMainNavigateTabBar.getViewHolder(TAB_PUB);
        if (vh != null) {
            // The publish tab's icon becomes a 42dp square with a 6dp top margin. The cast assumes
            // the icon's parent is a ConstraintLayout; any other parent would throw
            // ClassCastException.
            int size = CommonUtils.dp2px(getContext(), 42);
            ImageView imageView = vh.tabIcon;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            params.width = size;
            params.height = size;
            params.topMargin = CommonUtils.dp2px(getContext(), 6);
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Builds one tab's parameters with the theme's colorPrimary as background and no indicator. A
     * title resource that resolves to an empty string sets isHideTitle, so that tab shows only its
     * icon.
     */
    private MainNavigateTabBar.TabParam getTabParam(int icon, int iconSelected, int titleResId) {
        MainNavigateTabBar.TabParam tabParam = new MainNavigateTabBar.TabParam(icon, iconSelected, titleResId);
        tabParam.backgroundColor = UtilsSunbar.getAttrColor(getContext(), R.attr.colorPrimary);
        tabParam.isShowIndicator = false;
        String title = getString(titleResId);
        if (TextUtils.isEmpty(title)) {
            tabParam.isHideTitle = true;
            tabParam.isShowIndicator = false;
        }
        return tabParam;
    }

    /**
     * All four permissions, not only location, must be granted before MapManager starts. If any is
     * missing, all four are requested under GPS_PERMISSION, and the annotation lets
     * EasyPermissions run this method again once that request is fully granted.
     */
    @AfterPermissionGranted(GPS_PERMISSION)
    private void startLocation() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            MapManager.startLocation(this, new MapCallBack() {
                @Override
                public void locationConnect() {

                }

                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Only location fixes are acted on: each one is handed to
                    // MapManager.setAMapLocation, while the connect, disconnect and failure
                    // callbacks do nothing.
                    MapManager.setAMapLocation(aMapLocation);
                }

                @Override
                public void locationDisconnect() {

                }

                @Override
                public void onLocationFailed() {

                }
            });
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.permission_gps),
                    GPS_PERMISSION, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    @SuppressWarnings("unused")
    public static void startAndKillOther(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);

        MyApplication.exitWithoutActivity(MainActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Badges are refreshed every time the screen returns to the foreground, which happens
        // after onCreate has set the tab bar.
        initUnread();
    }

    private void initUnread() {
        //主页新动态
        int homeNewRed = RedPointBusiness.getHomeUnRead();
        // The home count is passed negated, so 3 becomes -3, while the SMS count below goes in
        // unchanged.
        mMainNavigateTabBar.showTipsOfRedPoint(TAB_HOME, -homeNewRed);
        //短信
        int smsUnread = RedPointBusiness.getSmsUnRead();
        mMainNavigateTabBar.showTipsOfRedPoint(TAB_SMS, smsUnread);
    }

    @Override
    protected void registerEvent() {
        addRxBusEvent(SmsEvent.class, new Action1<SmsEvent>() {
            @Override
            public void call(SmsEvent smsEvent) {
                // Any non-null SMS event except a chat refresh recounts both badges.
                if (smsEvent != null && smsEvent.getType() != SmsEvent.TYPE_CHAT_REFRESH) {
                    initUnread();
                }
            }
        });

        addRxBusEvent(BlogEvent.class, new Action1<BlogEvent>() {
            @Override
            public void call(BlogEvent blogEvent) {
                // Only publish events are handled, and only those raised from the home page switch
                // the tab bar back to the home tab. Other operations and origins are ignored.
                switch (blogEvent.getOpera()) {
                    case BlogEvent.OPERA_PUB:
                        if (blogEvent.getFromType() == SelectLocActivity.PAGE_HOME) {
                            mMainNavigateTabBar.setCurrentSelectedTab(TAB_HOME);
                        }
                        break;
                }
            }
        });
    }
}
