/*
 * Shows a share sheet as a three-column grid of up to six targets: five Umeng platforms plus
 * copying the link. The caller passes the icon array on each show call. getData pairs each icon
 * with the label at the same index, and the click handler maps positions to actions in that label
 * order. The dialog is built once and reused, while mContext is refreshed on each call so the
 * shared result listener toasts against the latest context.
 */
package com.miterix.androidhelper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miterix.androidhelper.R;
import com.miterix.androidhelper.adapter.ShareGridAdapter;
import com.miterix.androidhelper.bean.ShareInfo;
import com.miterix.androidhelper.callback.OnRecyclerViewItemCallBack;
import com.miterix.androidhelper.utils.CommonUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogWithGrid implements View.OnClickListener {

    private static final String TAG = "ShareDialog";
    private Dialog mDialog;
    /**
     * Replaced on every show call; its length sets how many grid items getData creates.
     */
    int[] photos = new int[]{};
    /**
     * Order matters: item positions in the click handler follow this order. photos may hold at
     * most six entries, or getData reads past the end of this array.
     */
    String[] buttonName = new String[]{"微信好友", "朋友圈", "微博", "QQ好友", "QQ空间", "复制链接"};

    private Context mContext;

    public ShareDialogWithGrid() {

    }


    /**
     * context must be an Activity for the cast in initShare. The views and handlers, along with
     * title, content, image, url and the icon list, are fixed on the first call. Later calls
     * update photos and mContext and show the dialog again if it is hidden.
     */
    public void show(final Context context,
                     final String title,
                     final String content,
                     final UMImage image,
                     final String url,
                     int[] photos) {
        this.photos = photos;
        mContext = context;
        if (mDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_share_grid, null);
            RecyclerView rec = view.findViewById(R.id.share_recycler);
            ShareGridAdapter sa = new ShareGridAdapter(context, getData());
            sa.setmItemClickListner(new OnRecyclerViewItemCallBack() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.d(TAG, "onItemClick position=" + position);
                    // The dialog closes on every tap, before the share or copy starts.
                    mDialog.dismiss();
                    switch (position) {
                        case 0:
                            initShare(SHARE_MEDIA.WEIXIN);
                            break;
                        case 1:
                            initShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                            break;
                        case 2:
                            initShare(SHARE_MEDIA.SINA);
                            break;
                        case 3:
                            initShare(SHARE_MEDIA.QQ);
                            break;
                        case 4:
                            initShare(SHARE_MEDIA.QZONE);
                            break;
                        case 5:
                            // Copies the url instead of sharing. No share listener is involved, so
                            // no result toast appears.
                            CommonUtils.copy(context, url);
                            break;
                        default:
                            break;
                    }
                }

                // Each platform share reports back to umShareListener, which toasts success,
                // failure or cancel.
                private void initShare(SHARE_MEDIA type) {
                    new ShareAction((Activity) context).setPlatform(type)
                                                       .withTitle(title)
                                                       .withText(content)
                                                       .withMedia(image)
                                                       .withTargetUrl(url)
                                                       .setCallback(umShareListener)
                                                       .share();
                }
            });
            // Three columns, so six items give two rows of three.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            rec.setLayoutManager(gridLayoutManager);
            rec.setAdapter(sa);

            view.findViewById(R.id.cancel_btn).setOnClickListener(this);
            // rl_share also cancels the dialog through onClick, like the cancel button.
            view.findViewById(R.id.rl_share).setOnClickListener(this);

            mDialog = new Dialog(context, R.style.share_dialog);
            WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = m.getDefaultDisplay();

            mDialog.setCancelable(true);
            // 98% of the display width, truncated: a 720-pixel display gives 705.6, so 705 pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (d.getWidth() * 0.98),
                                                                         LinearLayout.LayoutParams.WRAP_CONTENT);

            mDialog.setContentView(view, lp);

        }

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }


    public List getData() {
        List list = new ArrayList<ShareInfo>();
        // When photos is shorter than buttonName, the trailing targets are left out, and an empty
        // array yields no items.
        for (int i = 0; i < photos.length; i++) {
            ShareInfo sh = new ShareInfo();
            sh.setPlateName(buttonName[i]);
            sh.setResId(photos[i]);
            list.add(sh);
        }
        return list;
    }

    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // A WEIXIN_FAVORITE result gets no success toast; every other platform does.
            if (!platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other view id, or a dialog that has not been built yet, is ignored.
        if ((id == R.id.cancel_btn || id == R.id.rl_share) && mDialog != null) {
            mDialog.cancel();
        }
    }


}
