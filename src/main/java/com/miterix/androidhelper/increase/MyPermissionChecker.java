/*
 * Requests a set of runtime permissions through RxPermissions, optionally showing a rationale
 * dialog first. startBusiness calls checkPermission, which shows the dialog when any permission
 * should have its rationale shown and otherwise requests at once; the dialog's OK button makes the
 * same request. Each permission's result arrives on the main thread and goes to onPermissionOk or
 * onPermissionCancel, which subclasses can override.
 */
package com.miterix.androidhelper.increase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.miterix.androidhelper.LibraryDataInstance;
import com.miterix.androidhelper.R;
import com.miterix.androidhelper.utils.LogUtils;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MyPermissionChecker {
    private static final String TAG = "MyPermissionChecker";
    private String mReasonTitle;
    private String mReasonMessage;
    private boolean isShowRationaleDialog;

    private Context mContext;
    private String[] mPermissions;


    /**
     * The rationale dialog is on by default, and title and message start from library string
     * resources; mContext must be an Activity for the rationale check to work.
     */
    public MyPermissionChecker(Context context,String... permissions) {
        mContext = context;
        mPermissions = permissions;
        isShowRationaleDialog = true;

        setReasonTitle(R.string.requestPermission);
        setReasonMessage(R.string.pleaseAcceptPermission);
    }

    /**
     * When the dialog is turned off the request goes out at once; otherwise OK sends the request
     * and Cancel only closes the dialog, so no result callback runs.
     */
    public void onShowRationale(final MyPermissionChecker checker){
            if (!isShowRationaleDialog){
              requestPermission(checker);
            } else {
                new AlertDialog.Builder(mContext).setTitle(mReasonTitle)
                        .setMessage(mReasonMessage)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(checker);
                    }
                }).setNegativeButton(R.string.cancel,null).show();
            }
    }

    /**
     * Does nothing by default; it runs once for each granted permission.
     */
    public void onPermissionOk(Permission permission){

    }

    /**
     * The default reaction to any denial is a toast, whatever the second argument says.
     */
    public void onPermissionCancel(Permission permission,boolean shouldShowRequestPermissionRationale){
        LibraryDataInstance.toastShow(R.string.pleaseAcceptPermission);
    }

    public Context getContext() {
        return mContext;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    public void setPermissions(String[] permissions) {
        mPermissions = permissions;
    }

    /**
     * True if any permission wants its rationale shown. The cast needs an Activity context; any
     * exception, such as a failed cast, gives false, so the request is made without a dialog.
     */
    public boolean isNeedShowRationale(){
        try {
            for (String permission:mPermissions){
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission)) {
                    return true;
                }
            }
            return false;
        }catch (Exception e){}
        return false;
    }

    public MyPermissionChecker setReasonTitle(String reasonTitle) {
        mReasonTitle = reasonTitle;
        return this;
    }

    public MyPermissionChecker setReasonMessage(String reasonMessage) {
        mReasonMessage = reasonMessage;
        return this;
    }

    /**
     * The resource overloads resolve the string immediately through mContext.
     */
    public MyPermissionChecker setReasonTitle(@StringRes int reasonTitle) {
        mReasonTitle = mContext.getString(reasonTitle);
        return this;
    }

    public MyPermissionChecker setReasonMessage(@StringRes int reasonMessage) {
        mReasonMessage = mContext.getString(reasonMessage);
        return this;
    }

    public void startBusiness(){
        checkPermission(this);
    }

    /**
     * 权限检测
     */
    public static void checkPermission(MyPermissionChecker checker){
        LogUtils.d(TAG, "checkPermission 1 : start");
        if (checker.isNeedShowRationale()) { // 要显示申请权限理由对话框
            LogUtils.d(TAG, "checkPermission 2 : should show dialog first");
            checker.onShowRationale(checker);
        } else {// 无需显示理由，直接申请
            LogUtils.d(TAG, "checkPermission 3 : first request or have mPermissions");
            requestPermission(checker);
        }
    }

    /**
     * 请求权限
     */
    public static void requestPermission(final MyPermissionChecker checker) {
        // requestEach emits one Permission per requested name, and observing on the main thread
        // lets the callbacks touch views or show toasts. The branches below split granted, denied
        // but still askable, and blocked results.
        getRxPermission()
                .requestEach(checker.getPermissions())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        LogUtils.d(TAG, "call: " + permission.toString());
                        LogUtils.d(TAG, "call: 是否需要显示理由" + permission.shouldShowRequestPermissionRationale);
                        // 用户已授予该权限
                        if (permission.granted) {
                            checker.onPermissionOk(permission);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            LogUtils.d(TAG, "call: 下次仍可以请求");
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时。还会提示请求权限的对话框
                            checker.onPermissionCancel(permission, true);
                        } else {
                            LogUtils.d(TAG, "call: 权限已经被禁止");
                            checker.onPermissionCancel(permission,false);
                        }
                    }
                });
    }

    /**
     * True on API level 23 or later, where dangerous permissions are granted at run time.
     */
    public static boolean isMarshmallow(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Uses the library's stored context rather than mContext.
     */
    private static RxPermissions getRxPermission(){
        return RxPermissions.getInstance(LibraryDataInstance.getContext());
    }
}
