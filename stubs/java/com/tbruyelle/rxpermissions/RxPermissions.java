// Stand-in for RxPermissions 0.7/0.8 (com.tbruyelle.rxpermissions, RxJava 1; served by no registry). The app
// hands it the application context, so there is no Activity to show Android's permission prompt in: each
// requested permission is answered, when subscribed to, with the grant state Android reports for the app
// (ContextCompat.checkSelfPermission), and a rationale is asked for only when the context is an Activity
// that Android says should show one. Written from the app's callers.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;

public class RxPermissions {

    private final Context mContext;

    private RxPermissions(Context context) {
        mContext = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /**
     * Emits one Permission per name, in the given order.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Func0<Observable<Permission>>() {
            @Override
            public Observable<Permission> call() {
                List<Permission> answers = new ArrayList<>();
                for (String permission : permissions) {
                    boolean granted = ContextCompat.checkSelfPermission(mContext, permission)
                            == PackageManager.PERMISSION_GRANTED;
                    boolean rationale = !granted && mContext instanceof Activity
                            && ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission);
                    answers.add(new Permission(permission, granted, rationale));
                }
                return Observable.from(answers);
            }
        });
    }
}
