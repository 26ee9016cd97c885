/*
 * Common base for the app's activities: it locks portrait, keeps a context reference and clears
 * Glide's memory cache on every creation. Subclasses register RxBus listeners in the registerEvent
 * hook through addRxBusEvent. These listeners share one lazily created CompositeSubscription,
 * which onDestroy clears. Layouts set by resource id are bound with ButterKnife, and permission
 * results are routed through EasyPermissions to the two callbacks here. Every activity result is
 * offered to PayHelper, and a reward follows when it reports success.
 */
package com.miterix.sunbar.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.finalteam.rxgalleryfinal.rxbus.RxBus;

import com.bumptech.glide.Glide;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.business.PayHelper;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BaseSunbarActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {


    public static final int GPS_PERMISSION = 111;
    private static final String TAG = "BaseSunbarActivity";

    public Context mContext;
    private CompositeSubscription mSubscription;

    public Context getContext() {
        return mContext;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;
        // Runs inside super.onCreate, before a subclass's own onCreate body, so overrides cannot
        // rely on views or fields that the subclass sets up later.
        registerEvent();
        Glide.get(this).clearMemory();

    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding follows inflation, so annotated views are ready as soon as setContentView(int)
        // returns. The View-based setContentView overloads are not bound here.
        ButterKnife.bind(this);
    }

    public void startActivity(Class clazz) {
        startActivity(new Intent(mContext, clazz));
    }

    public void startActivityForResult(Class clazz, int requestCode) {
        startActivityForResult(new Intent(mContext, clazz), requestCode);
    }

    public View getRootView() {
        // The first child of the content frame is the root of the layout passed to setContentView.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    public String getEditTextTrim(EditText editText) {
        // A null EditText gives an empty string, so callers can test emptiness without a null
        // check.
        return editText == null ? "" : editText.getText().toString().trim();
    }

    public void setResult(int resultCode, String key, String value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        setResult(resultCode, intent);
    }

    public void setResult(int resultCode, String key, Parcelable value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        setResult(resultCode, intent);
    }


    /**
     * 添加一个RxBus事件订阅，在主线程回调；
     * Activity销毁时内部自动解除订阅
     */
    public <T> void addRxBusEvent(Class<T> eventType, Action1<? super T> action) {

        // Events are delivered on the main thread, whatever thread posted them.
        final Subscription subscribe = RxBus.getDefault().toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
        if (mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }
        mSubscription.add(subscribe);

    }

    protected void registerEvent() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy: ");
        if (mSubscription != null) {
            // clear() unsubscribes every stored subscription but keeps the container usable.
            mSubscription.clear();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this activity;
        // both are empty here for subclasses to override.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = PayHelper.payResult(requestCode, resultCode, data);
        // Runs for every request code; only a result exactly equal to "success" triggers the
        // reward.
        if (!TextUtils.isEmpty(result) && TextUtils.equals("success", result)) {
            PayHelper.reward(mContext);
        }

    }
}
