// Stand-in for RxGalleryFinal's MediaPreviewAdapter, which the project's copy of the library lacks: the pages
// of a picture preview pager, each picture fitted to the screen and loaded with Glide.
package cn.finalteam.rxgalleryfinal.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cn.finalteam.rxgalleryfinal.Configuration;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the given list itself, so removals from it show after notifyDataSetChanged. A tap on a
 * page goes to the listener with its place as fractions of the page's width and height.
 */
public class MediaPreviewAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<MediaBean> mMediaList;
    private final int mScreenWidth;
    private final int mScreenHeight;
    private final PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener;

    public MediaPreviewAdapter(Context context, List<MediaBean> mediaList, int screenWidth, int screenHeight,
                               Configuration configuration, PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener) {
        mContext = context;
        mMediaList = mediaList;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mOnPhotoTapListener = onPhotoTapListener;
    }

    @Override
    public int getCount() {
        return mMediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(mContext).load(new File(mMediaList.get(position).getOriginalPath()))
                .override(mScreenWidth, mScreenHeight).fitCenter().into(imageView);
        final float[] tap = new float[2];
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tap[0] = v.getWidth() > 0 ? event.getX() / v.getWidth() : 0;
                tap[1] = v.getHeight() > 0 ? event.getY() / v.getHeight() : 0;
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPhotoTapListener != null) {
                    mOnPhotoTapListener.onPhotoTap(v, tap[0], tap[1]);
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, since items may have been removed.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
