/*
 * Shows a share sheet with four fixed targets in a horizontal list and sends text and an image to
 * the chosen platform through the Umeng ShareAction API. The three parallel arrays displaylist,
 * photos and buttonName must stay the same length and in the same order. getData builds one list
 * item per index, and the click handler maps list positions to platforms by that order. The dialog
 * is built on the first show call and reused afterwards.
 */
package com.miterix.androidhelper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.miterix.androidhelper.R;
import com.miterix.androidhelper.adapter.ShareGridAdapter;
import com.miterix.androidhelper.bean.ShareInfo;
import com.miterix.androidhelper.callback.OnRecyclerViewItemCallBack;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

    private static final String TAG = "ShareDialog";
    private WindowManager windowManager;
    private Dialog mDialog;
    private UMImage image = null;
    /**
     * Sets the item count for getData. photos and buttonName are read with the same index, so each
     * needs at least this many entries.
     */
    final SHARE_MEDIA[] displaylist =
            new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
    final int[] photos = new int[]{R.drawable.share_moments, R.drawable.share_wechat, R.drawable.share_qzone, R.drawable.share_sina};
    String[] buttonName = new String[]{"微信朋友圈", "微信好友", "QQ空间", "新浪微博"};

    public ShareDialog() {

    }


    /**
     * context must be an Activity, since each share casts it. The views, adapter and click
     * handlers are created once per instance and capture content and image from the first call.
     * Later calls only show the existing dialog again if it is hidden.
     */
    public void show(final Context context, final String content, final UMImage image) {
        if (mDialog == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_share, null);
            RecyclerView rec = view.findViewById(R.id.share_recycler);
            ShareGridAdapter sa = new ShareGridAdapter(context, getData());
            sa.setmItemClickListner(new OnRecyclerViewItemCallBack() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.d(TAG, "onItemClick position=" + position);
                    // The dialog closes on every tap, including a position that matches no case
                    // and shares nothing.
                    mDialog.dismiss();
                    // Positions follow getData order: 0 moments, 1 chat, 2 QQ zone, 3 Weibo, so
                    // the case numbers must track displaylist.
                    switch (position) {
                        case 0:
                            new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                                               .withText(content)
                                                               .withTitle(content)
                                                               .withMedia(image)
                                                               .withTargetUrl("http://www.share-site.example/").share();
                            break;
                        case 1:
                            new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN)
                                                               .withText(content)
                                                               .withTitle(content)
                                                               .withMedia(image)
                                                               .withTargetUrl("http://www.share-site.example/").share();
                            break;
                        case 2:
                            // The QQ zone and Weibo shares set no title, unlike the two WeChat
                            // cases.
                            new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE)
                                                               .withText(content)
                                                               .withMedia(image)
                                                               .withTargetUrl("http://www.share-site.example/").share();
                            break;
                        case 3:
                            new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SINA)
                                                               .withText(content)
                                                               .withMedia(image)
                                                               .withTargetUrl("http://www.share-site.example/").share();
                            break;
                        default:
                            break;
                    }
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            // Horizontal, so all four targets sit in one scrolling row.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rec.setLayoutManager(linearLayoutManager);
            rec.setAdapter(sa);
            Button cancel = view.findViewById(R.id.cancel_btn);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.cancel();
                    }
                }
            });
            // Created after the listeners above, which read mDialog only when tapped, by which
            // time it is set.
            mDialog = new Dialog(context, R.style.share_dialog);
            WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = m.getDefaultDisplay();

            mDialog.setCancelable(true);
            // Width is 98% of the display width, truncated: a 1080-pixel display gives 1058.4, so
            // 1058 pixels. Height wraps the content.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (d.getWidth() * 0.98),
                                                                         LinearLayout.LayoutParams.WRAP_CONTENT);

            mDialog.setContentView(view, lp);

        }

        // Avoids calling show again on a dialog that is already visible.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }


    /**
     * Returns a raw list of ShareInfo with one entry per displaylist item, pairing each label with
     * its icon by index.
     */
    public List getData() {
        List list = new ArrayList<ShareInfo>();
        for (int i = 0; i < displaylist.length; i++) {
            ShareInfo sh = new ShareInfo();
            sh.setPlateName(buttonName[i]);
            sh.setResId(photos[i]);
            list.add(sh);
        }
        return list;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }
}
