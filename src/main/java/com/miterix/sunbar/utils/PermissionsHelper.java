/*
 * Maps integer permission-group codes to the Android runtime permission strings a caller should
 * request. It also holds two private helpers that build an Intent for a settings screen and launch
 * it from the application context. getPerms only maps codes: each known code gives a fresh
 * one-element array, and anything else gives an empty one. Both helpers add FLAG_ACTIVITY_NEW_TASK
 * because they start activities from a non-Activity context. Both catch any launch exception and
 * log it under TAG instead of letting it propagate.
 */
package com.miterix.sunbar.utils;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.MyApplication;
import com.tencent.open.utils.Global;

/**
 * 权限工具类
 */

public class PermissionsHelper {

    private static final String TAG = "PermissionsHelper";

    /**
     * Group codes are the consecutive values 0x51 through 0x59, and they must stay distinct
     * because getPerms switches on them.
     */
    public static final int PERMISSION_CALENDAR = 0x51;

    public static final int PERMISSION_CAMERA = 0x52;

    public static final int PERMISSION_CONTACTS = 0x53;

    public static final int PERMISSION_LOCATION = 0x54;

    public static final int PERMISSION_MICROPHONE = 0x55;

    public static final int PERMISSION_PHONE = 0x56;

    public static final int PERMISSION_SENSORS = 0x57;

    public static final int PERMISSION_SMS = 0x58;

    public static final int PERMISSION_STORAGE = 0x59;


    /**
     * Builds a new array on every call, so callers may modify it. Each group yields exactly one
     * permission, e.g. PERMISSION_LOCATION gives only ACCESS_COARSE_LOCATION. An unknown code such
     * as 0x50 falls to default and yields an empty array, never null.
     */
    public static String[] getPerms(int permissionGroup) {
        String[] perms;
        switch (permissionGroup) {
            case PERMISSION_CALENDAR:
                perms = new String[]{Manifest.permission.READ_CALENDAR};
                break;
            case PERMISSION_CAMERA:
                perms = new String[]{Manifest.permission.CAMERA};
                break;
            case PERMISSION_CONTACTS:
                perms = new String[]{Manifest.permission.READ_CONTACTS};
                break;
            case PERMISSION_LOCATION:
                perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
                break;
            case PERMISSION_MICROPHONE:
                perms = new String[]{Manifest.permission.RECORD_AUDIO};
                break;
            case PERMISSION_PHONE:
                perms = new String[]{Manifest.permission.READ_PHONE_STATE};
                break;
            case PERMISSION_SENSORS:
                perms = new String[]{Manifest.permission.BODY_SENSORS};
                break;
            case PERMISSION_SMS:
                perms = new String[]{Manifest.permission.READ_SMS};
                break;
            case PERMISSION_STORAGE:
                perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            default:
                perms = new String[]{};
        }
        return perms;
    }


    private static void jump2SysSetMeiZu() {
        String packageName = "com.miterix.sunbar";
        // The target is given by this custom action string plus the packageName extra, which is
        // the hard-coded string above rather than the runtime package name.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            MyApplication.getContext().startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "jump2SysSetMeiZu: ", e);
        }
    }


    /** 前往开启权限的应用详情界面 */
    private void jump2SysSetMiUi() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 9 and above, the public details-settings action with a package URI is used. At
        // API 8 and below, the settings component is named directly and the package is passed as
        // an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", Global.getPackageName(), null));
        }
        else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
        {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", Global.getPackageName());
        }

        try {
            MyApplication.getContext().startActivity(localIntent);
        } catch (Exception e) {
            LogUtils.e(TAG, "jump2SysSetMiUi: ", e);
        }
    }

}
