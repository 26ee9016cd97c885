// Stand-in for the Ping++ payment SDK (com.pingplusplus.android, served by no registry; billing is not rebuilt
// here): no payment is ever made. createPayment answers the calling activity, through its onActivityResult
// with REQUEST_CODE_PAYMENT and RESULT_OK, with pay_result "fail", as the SDK reports an unpaid charge.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Pingpp {
    private static final String TAG = "Pingpp";

    public static final int REQUEST_CODE_PAYMENT = 1601;

    public static void createPayment(final Activity activity, String charge) {
        Log.i(TAG, "createPayment: no payment is made here; answering fail for " + charge);
        final Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("error_msg", "payment_unavailable");
        result.putExtra("extra_msg", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, result);
                } catch (NoSuchMethodException | IllegalAccessException e) {
                    Log.e(TAG, "createPayment: cannot answer the activity", e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        });
    }
}
