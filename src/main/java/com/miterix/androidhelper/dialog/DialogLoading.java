/*
 * Keeps one static loading dialog. showDialog first dismisses any earlier dialog, skips an
 * Activity that is finishing, then builds and shows a new dialog with a spinner and the loading
 * text. cancelDialog dismisses the dialog and forgets it. Because the dialog is held in a static
 * field, it keeps its Context until cancelDialog runs, so each show should be paired with a cancel
 * on the main thread.
 */
package com.miterix.androidhelper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miterix.androidhelper.R;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.LogUtils;

/**
 * 网络请求时的加载框. One dialog at a time: showing a new one dismisses the previous one, and a
 * finishing Activity gets none. RetrofitCallback and UacCallback close it when the answer comes.
 */
public class DialogLoading {

    private static final String TAG = "DialogLoading";

    /**
     * The only dialog tracked; null when none has been shown, after a cancel, or after a failed
     * show.
     */
    private static Dialog mDialog;

    /**
     * Shows a loading dialog that the back key can close.
     */
    public static void showDialog(Context context) {
        showDialog(context, true);
    }

    public static void showDialog(Context context, boolean cancelable) {
        // Dismissing first keeps at most one dialog, and the old one is gone even when the new one
        // is then skipped.
        cancelDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // show() can throw, for example when the Activity's window is already gone; the error is
        // logged and no dialog is kept.
        try {
            mDialog = createDialog(context, cancelable);
            mDialog.show();
        } catch (Exception e) {
            LogUtils.e(TAG, "showDialog: show error", e);
            mDialog = null;
        }
    }

    public static void cancelDialog() {
        if (mDialog != null) {
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "cancelDialog: dismiss error", e);
            }
            // Cleared even when dismiss failed, so the next show starts fresh.
            mDialog = null;
        }
    }

    public static boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    private static Dialog createDialog(Context context, boolean cancelable) {
        // 16dp of padding: at a density of 2.0, dp2px gives 32px.
        int padding = CommonUtils.dp2px(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Black at 80% opacity (alpha 0xcc is 204 of 255), with 8dp rounded corners.
        background.setColor(0xcc000000);
        background.setCornerRadius(CommonUtils.dp2px(context, 8));
        content.setBackgroundDrawable(background);

        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.loading);
        text.setTextColor(Color.WHITE);
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the rounded panel show.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setCancelable(cancelable);
        // Touches outside never close it; only the back key does, and only when cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
