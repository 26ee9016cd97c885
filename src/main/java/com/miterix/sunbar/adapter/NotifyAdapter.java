/*
 * Binds each PushData record to a swipeable row showing its content text, formatted time, the
 * sender's nickname and icon, and the record's first image. Each row's delete button passes the
 * row's current adapter position to the listener given through setOnDelListener and then closes
 * the swipe menu. That listener must be set before any delete is tapped, because the click calls
 * it without a null check. Taps on the icon and image views are registered as child clicks on the
 * holder.
 */
package com.miterix.sunbar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseRvAdapter;
import com.miterix.sunbar.bean.db.PushData;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.view.CstSwipeDelMenu;

import java.util.Date;
import java.util.List;

public class NotifyAdapter extends BaseRvAdapter<PushData> {
    private static final String TAG = "NotifyAdapter";

    public NotifyAdapter(Context context, List<PushData> data) {
        super(context, R.layout.item_notify, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, PushData bean) {
        if (bean != null) {
            // The root view of the item layout must be a CstSwipeDelMenu because it is cast here,
            // and recycled rows get both swipe settings again on every bind.
            CstSwipeDelMenu cstSwipeDelMenu = (CstSwipeDelMenu) holder.itemView;
            cstSwipeDelMenu.setIos(true).setLeftSwipe(true);

            holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the button is clicked rather than captured at bind
                    // time, so it stays correct after earlier rows were removed.
                    mOnSwipeListener.onDel(holder.getAdapterPosition());
                    ((CstSwipeDelMenu) holder.itemView).quickClose();
                }
            });
            //设置显示数据

            if (bean.getSubType().equals(PushData.SUBTYPE_CREATE_TIP)) {
                String msg = bean.getContent();
                UtilsSunbar.getDigit(msg);
                holder.setText(R.id.tv_notify_desc, bean.getContent());
            } else {
                holder.setText(R.id.tv_notify_desc, bean.getContent());
            }

            holder.setText(R.id.tv_notify_time, "" + UtilsSunbar.getTimestampString(new Date(bean.getTime())));
            // getPushFromInfo must not return null, both here and in the icon load below.
            holder.setText(R.id.tv_notify_title, "" + bean.getPushFromInfo().getNickName());


            ImgLoader.displayImg(holder.getConvertView().getContext(), bean.getPushFromInfo().getIconUrl(), (ImageView) holder.getView(R.id.img_icon));
            // Only the first icon is loaded, and only when the list is non-null and non-empty;
            // otherwise a picture left from the row's earlier item (or still loading) is cleared.
            if (bean.getIcons() != null && bean.getIcons().size() > 0) {
                ImgLoader.displayImg(holder.getConvertView().getContext(), bean.getIcons().get(0), (ImageView) holder.getView(R.id.img_desc));
            } else {
                Glide.clear((View) holder.getView(R.id.img_desc));
            }
            holder.addOnClickListener(R.id.img_icon).addOnClickListener(R.id.img_desc);
            // The image view is visible only for the three listed subtypes, so any other subtype
            // hides it even when an icon was loaded into it above.
            holder.setVisible(R.id.img_desc, bean.getSubType().equals(PushData.SUBTYPE_FLOWER_BLOG) ||
                    bean.getSubType().equals(PushData.SUBTYPE_CREATE_TIP) || bean.getSubType().equals(PushData.SUBTYPE_CREATE_BLOG));
        }
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnDelListener(onSwipeListener listener) {
        this.mOnSwipeListener = listener;
    }

    private onSwipeListener mOnSwipeListener;

    public interface onSwipeListener {
        void onDel(int pos);
    }
}
