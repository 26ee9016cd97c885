/*
 * Shows a settings screen whose rows open the SMS blacklist, open the about screen, or ask to
 * clear the Glide disk cache. Clicks from all three rows arrive at onClick, which dispatches by
 * view id. The cache row goes through confirmCleanCache before cleanCache runs. cleanCache clears
 * the cache on an IO thread and reports back on the main thread, where updateCacheSize refreshes
 * the shown size and the loading dialog is dismissed. The size label is also filled once at
 * start-up.
 */
package com.miterix.sunbar.activity.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.utils.MyFileUtils;
import com.miterix.androidhelper.widget.SettingItemArrow;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.AboutActivity;
import com.miterix.sunbar.activity.chat.SmsBlacklistActivity;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.utils.UtilsSunbar;

import java.io.File;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingActivity extends BaseSunbarActivity implements View.OnClickListener {


    private static final String TAG = "SettingActivity";

    /**
     * Row whose description text shows the current cache size; both initView and cleanCache's
     * completion rewrite it.
     */
    @Bind(R.id.setting_cleanCache)
    SettingItemArrow mCleanCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    /**
     * Requires mCleanCache to be non-null here, since the listener and the size text are set on it
     * at once.
     */
    private void initView() {
        mCleanCache.setOnClickListener(this);
        findViewById(R.id.setting_blackList).setOnClickListener(this);
        findViewById(R.id.setting_aboutSunbar).setOnClickListener(this);
        updateCacheSize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_blackList:
                startActivity(SmsBlacklistActivity.class);
                break;
            case R.id.setting_cleanCache:
                confirmCleanCache();
                break;
            case R.id.setting_aboutSunbar:
                startActivity(AboutActivity.class);
                break;
        }
    }


    /**
     * 耗时操作考虑把现有的dialog封装为progressDialog 显示进度通知用户
     */
    private void cleanCache() {
        DialogLoading.showDialog(getContext());

        // The disk clear runs on Schedulers.io() because Glide requires clearDiskCache off the
        // main thread; the observer is moved back to the main thread so the toast, label and
        // dialog can be touched.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                LogUtils.d(TAG, "call: start");
                Glide.get(getContext()).clearDiskCache();
                LogUtils.d(TAG, "call: end");
                // Only completion is signalled, so success is handled in onCompleted; an exception
                // thrown by the clear reaches onError instead.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
                LogUtils.d(TAG, "onCompleted: ");
                UtilsSunbar.toastShow(R.string.cleanSucceed);
                updateCacheSize();
                DialogLoading.cancelDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d(TAG, "onError: ");
                DialogLoading.cancelDialog();
                UtilsSunbar.toastShow(R.string.cleanFailed);
            }

            @Override
            public void onNext(String s) {
                DialogLoading.cancelDialog();
                LogUtils.d(TAG, "onNext: ");
            }
        });
    }


    /**
     * Reads the size of Glide's photo cache directory and formats it with MyFileUtils for the
     * row's description.
     */
    private void updateCacheSize() {
        File file = Glide.getPhotoCacheDir(getContext());
        mCleanCache.setDescriptionText(MyFileUtils.getFileSize(file));
    }

    private void confirmCleanCache() {
        // Cancel passes a null listener, so it only dismisses the dialog without clearing
        // anything.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.cleanCache)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cleanCache();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }


}
