/*
 * Lets the user receive data carried by sound through the microphone, via ReceiveSonicHelper, and
 * acts on what arrives. A tap, or showing the tab, calls startReceive, which starts the helper
 * when microphone permission is held and otherwise requests it. EasyPermissions runs startReceive
 * again once permission is granted. The helper's listener drives the UI: on start it disables the
 * button, runs the ripple and starts a 60-second timeout, and on stop or result it re-enables the
 * button. mIsStopReceive records whether a session has ended, which decides whether showing or
 * hiding the tab resumes or pauses receiving.
 */
package com.miterix.sunbar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.androidhelper.uac.UacDataInstance;
import com.miterix.androidhelper.ui.activity.WebviewActivity;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.widget.RippleBackground;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseFragment;
import com.miterix.sunbar.bean.SonicDataResult;
import com.miterix.sunbar.business.ReceiveSonicHelper;
import com.miterix.sunbar.utils.NoDoubleClickUtils;
import com.miterix.sunbar.utils.PermissionsHelper;
import com.miterix.sunbar.utils.UtilsSunbar;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SonicFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "SonicFragment";


    /**
     * Created in onCreateView, while the views are looked up later in initView. Its callbacks use
     * those view fields, so they must not fire before initView has run.
     */
    ReceiveSonicHelper mReceiveSonicHelper;

    TextView tv_sonic_desc;
    ImageView img_receive_sonic;
    RippleBackground rippleBackground;
    /**
     * Starts false, so the first tab show begins receiving automatically. Once it is true, tab
     * changes neither start nor pause receiving, and only a tap restarts it.
     */
    private boolean mIsStopReceive;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sonic, container,false);
        initReceiveSonicHelper();
        return view;
    }

    @Override
    protected void initView() {
        addStatusBarView();
        tv_sonic_desc= (TextView) findViewById(R.id.tv_sonic_desc);
        rippleBackground = (RippleBackground) findViewById(R.id.ripple_bg);

        img_receive_sonic = (ImageView) findViewById(R.id.img_receive_sonic);
        img_receive_sonic.setOnClickListener(this);
    }

    /**
     * Created with the fragment, so it posts to the looper of the constructing thread. It runs the
     * delayed timeout steps, and all its pending work is removed in onDestroyView.
     */
    private Handler mHandler = new Handler();
    private void initReceiveSonicHelper() {
        mReceiveSonicHelper = new ReceiveSonicHelper(getActivity(), new ReceiveSonicHelper.OnReceiveSonicListener() {
            @Override
            public void onMit2Start() {
                LogUtils.e(TAG, "onMit2Start: ");
                mIsStopReceive = false;
                // Disabled while receiving, so a tap cannot start a second session.
                img_receive_sonic.setClickable(false);
                // The check keeps an animation that is already running from being restarted.
                if (!rippleBackground.isRippleAnimationRunning()) {
                    rippleBackground.startRippleAnimation();

                }
                tv_sonic_desc.setText(R.string.sonic_receiving);
                timer.start();
            }

            @Override
            public void onReceiveResult(SonicDataResult result) {
                LogUtils.e(TAG, "onReceiveResult: ");
                img_receive_sonic.setClickable(true);
                // A result ends the session, so later tab hides do not pause and tab shows do not
                // restart.
                mIsStopReceive = true;
                // Only the "url" action is handled. It opens the web view with value1 as the
                // address, the result's title and the user token. Any other action shows the
                // unsupported toast, and the prompt text is left as it was.
                if (result.getAction().equals("url")) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("url",result.getValue1());
                    intent.putExtra("title", result.getTitle());
                    intent.putExtra("Authorization", UacDataInstance.getUserTokenWithoutBear());
                    startActivity(intent);
                    tv_sonic_desc.setText(R.string.sonic_clicktoreceive);
                } else {
                  UtilsSunbar.toastShow(getActivity().getString(R.string.sonic_unsupport));
                }
            }

            @Override
            public void onMit2Stop() {
                LogUtils.e(TAG, "onMit2Stop: ");
                mIsStopReceive = true;
                img_receive_sonic.setClickable(true);
                if (rippleBackground.isRippleAnimationRunning()) {
                    rippleBackground.stopRippleAnimation();

                }
                // Cancelling here stops onFinish from pausing the helper after a normal stop.
                timer.cancel();
            }

            @Override
            public void onRceiveException(Exception e) {

            }
        });
    }

    /**
     * The interval equals the total length, so onTick has no use and only onFinish matters.
     * onFinish fires 60 seconds after start unless onMit2Stop or onDestroyView cancels the timer.
     */
    private CountDownTimer timer = new CountDownTimer(60*1000, 60*1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            //超时后暂停接收，5秒后恢复可点击
            mReceiveSonicHelper.pauseReceiveSonic();
            // The timing runs as follows: the helper pauses at 0 ms, the button is disabled at 50
            // ms, and at 5000 ms the button is re-enabled and the tap prompt returns. As a result
            // the user cannot restart for about five seconds after a timeout.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    img_receive_sonic.setClickable(false);
                }
            }, 50);
            tv_sonic_desc.setText(R.string.sonic_unreceive);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    img_receive_sonic.setClickable(true);
                    tv_sonic_desc.setText(R.string.sonic_clicktoreceive);
                }
            }, 5000);

        }
    };


    /**
     * EasyPermissions calls this method again when the microphone request code is granted, so
     * receiving starts without a second tap.
     */
    @AfterPermissionGranted(PermissionsHelper.PERMISSION_MICROPHONE)
    private void startReceive() {
        LogUtils.d(TAG, "startReceive: ");
        // When permission is missing, a request is shown with the microphone rationale. The
        // outcome comes back through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(getContext(),  PermissionsHelper.getPerms(PermissionsHelper.PERMISSION_MICROPHONE))){

            mReceiveSonicHelper.startReceiveSonic();

        } else {
            LogUtils.d(TAG, "startReceive: request permission");
            EasyPermissions.requestPermissions(this, getString(R.string.permission_mic), PermissionsHelper.PERMISSION_MICROPHONE, PermissionsHelper.getPerms(PermissionsHelper.PERMISSION_MICROPHONE));

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d(TAG, "onDestroyView: ");
       // Pauses receiving whatever the value of mIsStopReceive.
       mReceiveSonicHelper.pauseReceiveSonic();
        // the timeout and its delayed steps would touch the views that are now gone
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onMainTabShow(boolean isShow) {
        super.onMainTabShow(isShow);
        // There are three cases. When the tab is shown and no session has ended, receiving starts,
        // which may first ask for permission. When the tab is hidden and no session has ended, the
        // helper is paused. After a stop or result, mIsStopReceive is true, and tab changes leave
        // the helper untouched.
        if (isShow && !mIsStopReceive) {
            startReceive();
        } else if(!mIsStopReceive && mReceiveSonicHelper !=null){
                mReceiveSonicHelper.pauseReceiveSonic();
        }

    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored, so startReceive runs once per real tap.
        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_receive_sonic:
                startReceive();

                break;


        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the outcome so EasyPermissions can invoke the @AfterPermissionGranted method
        // when the permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
