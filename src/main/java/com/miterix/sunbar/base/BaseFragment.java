package com.miterix.sunbar.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.finalteam.rxgalleryfinal.rxbus.RxBus;

import com.miterix.sunbar.R;
import com.miterix.sunbar.utils.MyStatusBarUtils;
import com.miterix.sunbar.utils.UtilsSunbar;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Base fragment, the fragment twin of BaseSunbarActivity. Subclasses inflate their view in
 * onCreateView; the base binds ButterKnife to it and then calls initView. RxBus subscriptions live
 * as long as the fragment. onMainTabShow reports whether the fragment is the shown main tab.
 */
public abstract class BaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "BaseFragment";

    private View mRootView;
    private CompositeSubscription mSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscriptions are made once per fragment, before any view exists.
        registerEvent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        // Bound before initView, because subclasses use their @Bind fields there.
        ButterKnife.bind(this, view);
        initView();
    }

    /**
     * Called once the view exists and its @Bind fields are set.
     */
    protected abstract void initView();

    protected void registerEvent() {

    }

    /**
     * The fragment became the shown main tab (true) or stopped being it (false).
     */
    protected void onMainTabShow(boolean isShow) {

    }

    /**
     * The fragment became the shown page of its parent's pager (true) or stopped being it (false).
     */
    public void onFragmentShow(boolean isShow) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onMainTabShow(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onMainTabShow(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onMainTabShow(false);
        }
    }

    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    /**
     * Puts a spacer as high as the status bar, in the primary colour, at the top of the root view,
     * so content under a translucent status bar stays visible.
     */
    public void addStatusBarView() {
        if (mRootView instanceof ViewGroup) {
            ((ViewGroup) mRootView).addView(MyStatusBarUtils.createStatusBarView(getActivity(),
                    UtilsSunbar.getAttrColor(getActivity(), R.attr.colorPrimary)), 0);
        }
    }

    public void startActivity(Class clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    /**
     * 添加一个RxBus事件订阅，在主线程回调；
     * Fragment销毁时内部自动解除订阅
     */
    public <T> void addRxBusEvent(Class<T> eventType, Action1<? super T> action) {
        final Subscription subscribe = RxBus.getDefault().toObservable(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
        if (mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }
        mSubscription.add(subscribe);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.clear();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
