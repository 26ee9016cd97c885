/*
 * Builds two alert dialogs entirely in code. showToastDialog stacks an icon above a line of black
 * text in a vertical LinearLayout, shows it as an AlertDialog and, given a positive duration,
 * dismisses it by itself; the resource-id overload only resolves the string and delegates.
 * showSelectServerDialog offers three server choices, stores the pick in SpManager as a 1-based
 * mode, toasts the server URL and then calls MyApplication.exit().
 */
package com.miterix.sunbar.widget.wallet;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.MyApplication;
import com.miterix.sunbar.utils.SpManager;
import com.miterix.sunbar.utils.UtilsSunbar;

public class DialogUtils {
    private static final String TAG = "DialogUtils";

    /**
     * Resolves contentId through the context and delegates, so both overloads produce the same
     * layout.
     */
    public static AlertDialog showToastDialog(Context context, @DrawableRes int iconId, int contentId, final long showTime){
        return showToastDialog(context,iconId,context.getString(contentId),showTime);
    }

    public static AlertDialog showToastDialog(Context context, @DrawableRes int iconId, String contentString, final long showTime){
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageView = new ImageView(context);
        // Icon size and all margins and paddings below pass through UtilsSunbar.dp2px rather than
        // raw pixel values.
        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(UtilsSunbar.dp2px(48), UtilsSunbar.dp2px(48));
        imgParam.setMargins(0,UtilsSunbar.dp2px(40),0,0);
        imageView.setImageResource(iconId);
        linearLayout.addView(imageView,imgParam);

        TextView textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setText(contentString);
        textView.setPadding(UtilsSunbar.dp2px(40),0,UtilsSunbar.dp2px(40),0);
        textView.setTextSize(16);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParam.setMargins(0,UtilsSunbar.dp2px(20),0,UtilsSunbar.dp2px(40));
        linearLayout.addView(textView,textParam);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(linearLayout)
                .show();

        // showTime is in milliseconds; zero or negative leaves the dialog open until the user
        // dismisses it. Example: 2000 closes it about two seconds after show().
        if(showTime>0){
            // The delayed task is queued on the dialog's content view, so it runs on the UI
            // thread.
            linearLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                }
            }, showTime);
        }


        return dialog;
    }

    public static void showSelectServerDialog(Context context) {
        final String[] items = {"内网","外网","开发者_L"};
        LogUtils.d(TAG, "showSelectServerDialog: " + SpManager.getServerMode());

        new AlertDialog.Builder(context)
                .setSingleChoiceItems(items, SpManager.getServerMode()-1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String itemName = items[which];
                        LogUtils.d(TAG, "onClick: you select " + itemName);
                        // The new mode is saved before getServerUrl is called for the toast, and
                        // exit() follows immediately after.
                        SpManager.setServerMode(which+1);
                        UtilsSunbar.toastShow(SpManager.getServerUrl(false));
                        MyApplication.exit();
                    }
                })
                .show();
    }
}
