/*
 * Shows a looping image carousel, from resource ids or from URLs loaded through a callback, with
 * indicator dots along the bottom and a full-size placeholder when there are no images. Each
 * setImages call clears the old views, builds mCount + 2 pages in which page 0 repeats the last
 * image and page mCount + 1 the first, adds the dots, and showTime installs a new adapter on page
 * 1. A page-change listener jumps from an edge copy to its real page when scrolling stops and
 * moves the selected dot. Meanwhile a Timer posts to a Handler that advances mCurPage.
 */
package com.miterix.androidhelper.increase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miterix.androidhelper.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for both image pages and dots; the ImgData tag on each view tells
 * onClick which kind was tapped.
 */
public class ImgRotationSelector extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "ImgRotationSelector";

    /**
     * Values for ImgData.type that onClick switches on: TYPE_POINT for a dot, TYPE_IMG for an
     * image page.
     */
    public static final int TYPE_POINT = 11;
    public static final int TYPE_IMG = 12;

    private Context mContext;
    private ViewPager mViewPager;
    /**
     * Number of real images; when it is non-zero the pager holds mCount + 2 pages and mPoints
     * holds mCount + 1 dots.
     */
    private int mCount;
    private List<ImageView> mImageViews;
    /**
     * Dots indexed by pager item: entry 0 is never added to the layout, so entry i marks page i
     * for i from 1 to mCount.
     */
    private List<ImageView> mPoints;
    private LinearLayout mLinearLayout;
    public static final int[] DEFAULT_POINT_SIZE = new int[]{8,10};
    private int[] mPointSizes = DEFAULT_POINT_SIZE;
    private int mPointSize = 8;
    @ColorInt
    private int mSelectColor = 0xffffffff;
    @ColorInt
    private int mUnSelectColor = 0x99888888;
    /**
     * Cached dot drawables, reused for every dot once built or set, so setSelectColor and
     * setUnSelectColor only matter before the first dot of that kind is drawn.
     */
    private GradientDrawable mUnSelectDrawable;
    private GradientDrawable mSelectDrawable;

    /**
     * True from the start of a drag or settle until the pager goes idle; both the timer task and
     * the Handler skip an advance while it is set.
     */
    private boolean isMoving;

    private Timer mTimer;
    private final ViewPager.OnPageChangeListener mPageChangeListener = new MyOnPageChangeListener();
    /**
     * Pager item the auto-play step starts from; showTime sets it to 1 and the idle state copies
     * the pager's current item into it.
     */
    private int mCurPage;
    /**
     * Read only by showTime and onAttachedToWindow, so setPlay alone neither starts nor stops the
     * timer.
     */
    private boolean isPlay;
    private int mAutoPlayInterval = 3000;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
    /**
     * Added after the pager and the dot row, so it draws above both; showTime makes it visible
     * only when mCount is 0.
     */
    private ImageView mNullDataView;
    @ColorInt
    private int mBackgroundColor = 0;
    private OnPagerSelectorCallback mOnPagerSelectorCallback;
    private OnCustomInterface mOnCustomInterface;
    private String[] mUrlList;

    public ImgRotationSelector(Context context) {
        super(context);
        initView(context);
    }

    public ImgRotationSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        mContext = context;
        // If the superclass intercept throws IllegalArgumentException, the exception is dropped
        // and the touch is not intercepted.
        mViewPager = new ViewPager(mContext) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                try {
                    return super.onInterceptTouchEvent(ev);
                }catch (IllegalArgumentException e){
                }
                return false;
            }
        };
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mViewPager, params);

        mLinearLayout = new LinearLayout(mContext);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        mLinearLayout.setPadding(0, 0, 0, dp2Px(10));
        addView(mLinearLayout, params1);

        // Three sample dots, the middle one selected, appear only in the layout editor preview.
        if (isInEditMode()) {
            mLinearLayout.addView(getPoint(false));
            mLinearLayout.addView(getPoint(true));
            mLinearLayout.addView(getPoint(false));
        }
        mImageViews = new ArrayList<>();
        mPoints = new ArrayList<>();
        mNullDataView = new ImageView(getContext());
        mNullDataView.setBackgroundColor(Color.BLACK);
        mNullDataView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPagerSelectorCallback!=null){
                    mOnPagerSelectorCallback.onNullDataClick(mNullDataView);
                }
            }
        });
        addView(mNullDataView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Reads the values at keys 1 to map.size() into a zero-based array, so {1:"a", 2:"b"} becomes
     * ["a", "b"]; a key missing from that range leaves null in its slot, and a null map gives an
     * empty array.
     */
    public void setImgUrl(Map<Integer,String> map){
        String[] list;
        if (map!=null){
            list = new String[map.size()];
            for (int i = 0;i<map.size();i++){
                LogUtils.d(TAG, "onResponse: pic url---"+map.get(i+1));
                list[i] = map.get(i+1);
            }
        }else{
            list = new String[0];
        }
        setImagesUrl(list);
    }

    /**
     * Copies the list into an array in the same order; a null list counts as empty and so shows
     * the placeholder.
     */
    public void setImagesUrl(List<String> imagesUrl){
        String[] list;
        if (imagesUrl!=null){
            list = new String[imagesUrl.size()];
            for (int i = 0;i<imagesUrl.size();i++){
                list[i] = imagesUrl.get(i);
            }
        }else{
            list = new String[0];
        }
        setImagesUrl(list);
    }

    /**
     * Order matters: initLayout clears old views and dots before new ones are built, and showTime
     * runs last because its adapter reads mImageViews and mCount. Scale type, play flag, interval
     * and callbacks are read here, so set them first.
     */
    public void setImagesUrl(String[] imagesUrl) {
        initLayout();
        mUrlList = imagesUrl;
        initImgFromNet(imagesUrl);
        showTime();
    }

    /**
     * Same steps as setImagesUrl but stores no URL array, so getUrlList keeps whatever it held
     * before.
     */
    public void setImagesRes(int[] imagesRes) {
        initLayout();
        initImgFromRes(imagesRes);
        showTime();
    }

    private void initLayout() {
        mImageViews.clear();
        mPoints.clear();
        mLinearLayout.removeAllViews();
    }

    /**
     * Builds mCount + 2 views; for mCount = 3 the loop maps i = 0..4 to real positions 2, 0, 1, 2,
     * 0, so both edge pages repeat an image for the wrap-around.
     */
    private void initImgFromRes(int[] imagesRes) {
        mCount = imagesRes.length;
        if (mCount != 0) {
            initPoint();
            for (int i = 0; i <= mCount + 1; i++) {
                final ImageView iv = createImageView(mContext);
                iv.setOnClickListener(this);
                iv.setScaleType(mScaleType);
                int realPosition;
                if (i == 0) {
                    realPosition = mCount - 1;
                } else if (i == mCount + 1) {
                    realPosition = 0;
                } else {
                    realPosition = i - 1;
                }
                ImgData imgData = new ImgData(null, imagesRes[realPosition], realPosition, TYPE_IMG);
                iv.setTag(imgData);
                iv.setImageResource(imagesRes[realPosition]);
                mImageViews.add(iv);
            }


        }
    }

    /**
     * Same page layout as initImgFromRes, but each view and its URL go to onLoadNetImg, so the
     * first and last URLs are requested twice; with no callback set yet, the views stay empty.
     */
    private void initImgFromNet(final String[] imagesUrl) {
        mCount = imagesUrl.length;
        if (mCount != 0) {
            initPoint();
            for (int i = 0; i <= mCount + 1; i++) {
                final ImageView iv = createImageView(mContext);
                iv.setScaleType(mScaleType);
                iv.setOnClickListener(this);
                int realPosition;
                if (i == 0) {
                    realPosition = mCount - 1;
                } else if (i == mCount + 1) {
                    realPosition = 0;
                } else {
                    realPosition = i - 1;
                }
                ImgData imgData = new ImgData(imagesUrl[realPosition], 0, realPosition, TYPE_IMG);
                iv.setTag(imgData);
                if (mOnPagerSelectorCallback != null) {
                    mOnPagerSelectorCallback.onLoadNetImg(iv, imagesUrl[realPosition]);
                }
                mImageViews.add(iv);
            }
        }
    }

    /**
     * Creates mCount + 1 dots tagged with their pager item and adds all but index 0 to the row, so
     * a dot's position maps directly to a pager item.
     */
    private void initPoint() {
        for (int i = 0; i <= mCount; i++) {
            ImageView imageView = getPoint(false);
            ImgData imgData = new ImgData();
            imgData.position = i;
            imgData.type = TYPE_POINT;
            imageView.setTag(imgData);
            imageView.setOnClickListener(this);
            mPoints.add(imageView);
            if (i != 0) {
                mLinearLayout.addView(imageView);
            }
        }
        // Dot 1 starts selected because showTime opens on page 1.
        if (mCount > 0) {
            mPoints.get(1).setImageDrawable(getPointDrawable(true));
        }
    }

    /**
     * Creates a new adapter so the pager reads the rebuilt view list, opens on the first real
     * page, and restarts or stops the timer according to isPlay.
     */
    private void showTime() {

        mNullDataView.setVisibility(mCount==0?VISIBLE:GONE);

        mViewPager.setAdapter(new MyPagerAdapter());
        mViewPager.setFocusable(true);
        mViewPager.setCurrentItem(1);
        mCurPage = 1;
        // One listener, however often the images are set.
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        play(isPlay);

        // The custom interface receives the dot row after each rebuild, once the new dots are in
        // it.
        if (mOnCustomInterface!=null){
            mOnCustomInterface.setPointLayout(mLinearLayout);
        }
    }

    private ImageView getPoint(boolean isSelect) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageDrawable(getPointDrawable(isSelect));
        imageView.setPadding(dp2Px(3), dp2Px(3), dp2Px(3), dp2Px(3));
        return imageView;
    }

    /**
     * Returns the cached drawable for the requested state, or builds an oval in the matching color
     * at mPointSize dp and caches it.
     */
    private GradientDrawable getPointDrawable(boolean isSelect) {
        GradientDrawable drawable;
        if (isSelect && mSelectDrawable != null) {
            return mSelectDrawable;
        } else if (!isSelect && mUnSelectDrawable != null) {
            return mUnSelectDrawable;
        }
        drawable = getDrawable(getContext(), isSelect ? mSelectColor : mUnSelectColor, mPointSize);
        if (isSelect) {
            mSelectDrawable = drawable;
        } else {
            mUnSelectDrawable = drawable;
        }
        return drawable;
    }

    /**
     * Builds a white oval sized pointSizes[1] dp when selected and pointSizes[0] dp otherwise;
     * with DEFAULT_POINT_SIZE that is 10 dp and 8 dp.
     */
    public static GradientDrawable getDiffSizeDrawable(Context context,boolean isSelect,int[] pointSizes){
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(Color.WHITE);
        int size = isSelect?dp2Px(context,pointSizes[1]):dp2Px(context,pointSizes[0]);
        gd.setSize(size, size);
        return gd;
    }

    public static GradientDrawable getDrawable(Context context, @ColorInt int color, int size) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(color);
        gd.setSize(dp2Px(context, size), dp2Px(context, size));
        return gd;
    }

    /**
     * Image clicks go to the callback with the real image position, 0 to mCount - 1, while dot
     * clicks scroll with animation to the pager item stored in the dot.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof ImageView) {
            ImgData imgData = (ImgData) v.getTag();
            int position = imgData.position;
            Log.d(TAG, "onClick: " + position);
            switch (imgData.type) {
                case TYPE_IMG:
                    if (mOnPagerSelectorCallback != null) {
                        // Resource images carry a null URL, so they report their resId; URL images
                        // report the URL and 0.
                        if (TextUtils.isEmpty(imgData.url)) {
                            mOnPagerSelectorCallback.onImgClick((ImageView) v, position, null, imgData.resId);
                        } else if (!TextUtils.isEmpty(imgData.url)) {
                            mOnPagerSelectorCallback.onImgClick((ImageView) v, position, imgData.url, 0);
                        }
                    }
                    break;
                case TYPE_POINT:
                    if (mViewPager!=null){
                        // The count check keeps the dot's index within the adapter's current page
                        // count.
                        if (mViewPager.getAdapter()!=null && mViewPager.getAdapter().getCount()>position){
                            mViewPager.setCurrentItem(position, true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    private int dp2Px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private static int dp2Px(Context context,float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtils.v(TAG, "onPageScrollStateChanged: " + state);
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isMoving = true;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isMoving = true;
                    break;
                // When scrolling stops on an edge copy, the pager jumps without animation to the
                // real page showing the same image: page 0 to mCount, page mCount + 1 to 1.
                // mCurPage is synced afterwards so auto-play continues from the real page.
                case ViewPager.SCROLL_STATE_IDLE:
                    // 页面停止时的回调
                    if (mViewPager.getCurrentItem() == 0) {
                        mViewPager.setCurrentItem(mCount, false);
                    } else if (mViewPager.getCurrentItem() == mCount + 1) {
                        mViewPager.setCurrentItem(1, false);
                    }
                    mCurPage = mViewPager.getCurrentItem();
                    isMoving = false;
                    break;
            }

        }

        @Override
        public void onPageSelected(int position) {
            LogUtils.v(TAG, "onPageSelected: " + position);

            // Marks only the dot whose index equals the new item and clears the rest; dot 0 is
            // never shown, so on page 0 no visible dot is marked until the branch below runs.
            for (int i = 0; i < mPoints.size(); i++) {
                ImageView imageView = mPoints.get(i);
                imageView.setImageDrawable(getPointDrawable(i == position));
            }
            // 首尾两个占位页分别显示最后一张和第一张图片的点
            if (position == 0) {
                mPoints.get(mCount).setImageDrawable(getPointDrawable(true));
            }
            if (position == mCount + 1) {
                mPoints.get(1).setImageDrawable(getPointDrawable(true));
            }
        }
    }

    class MyPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // With one image (3 views) only page 0, a copy of that image, is offered, so the
            // carousel cannot be swiped; otherwise every view including both edge copies is a
            // page, and with no images the count is 0.
            return mImageViews.size()==3?1:mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LogUtils.v(TAG, "instantiateItem: getChildCount " + container.getChildCount());
            View view;
            // Views are pre-built, so this only attaches the view at the position; the placeholder
            // is returned without being added because it is already a child of this layout.
            if (mCount != 0 && mImageViews.size() > position) {
                container.addView(mImageViews.get(position));
                view = mImageViews.get(position);
            } else {
                LogUtils.v(TAG, "instantiateItem: mNullDataView " + position);
                view = mNullDataView;
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LogUtils.v(TAG, "destroyItem: getChildCount " + container.getChildCount());
            // Only image views are detached; the placeholder stays in this layout.
            if (mCount != 0 && mImageViews.size() > position) {
                container.removeView(mImageViews.get(position));
            }
        }
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that constructs it, so the
     * timer's background ticks move the pager on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isMoving) {
                // Steps through items 1 to mCount + 1 and wraps: for mCount = 3 it goes 1, 2, 3, 4
                // with animation, then 4 % 4 + 1 = 1 is set without animation. Usually the idle
                // listener has already moved item 4 back to 1.
                mCurPage = mCurPage % (mCount + 1) + 1;
                if (mCurPage == 1) {
                    mViewPager.setCurrentItem(mCurPage, false);
                } else {
                    mViewPager.setCurrentItem(mCurPage);
                }
            }
        }
    };

    public ViewPager getViewPager(){
        return mViewPager;
    }


    public void setUnSelectDrawable(GradientDrawable unSelectDrawable) {
        mUnSelectDrawable = unSelectDrawable;
    }

    public void setSelectDrawable(GradientDrawable selectDrawable) {
        mSelectDrawable = selectDrawable;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public void setAutoPlayInterval(int interval) {
        mAutoPlayInterval = interval;
    }

    /**
     * Cancels any current timer first so at most one runs; when isPlay is true a new Timer fires
     * every mAutoPlayInterval ms, the first tick after one full interval.
     */
    private void play(boolean isPlay) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (isPlay) {
            mTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    LogUtils.v(TAG, "run: " + System.currentTimeMillis());
                    if (!isMoving) {
                        handler.obtainMessage().sendToTarget();
                    }
                }
            };
            mTimer.schedule(task, mAutoPlayInterval, mAutoPlayInterval);
        }
    }

    /**
     * The timer stops while the view is off the window and starts again when it comes back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer only restarts if play has created one before, that is, after images were set.
        if (mTimer != null) {
            play(isPlay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * A resId of 0 or less keeps the current image, while the scale type and background color are
     * applied every time.
     */
    public void setNullDataView(@DrawableRes int resId,@ColorInt int backgroundColor,ImageView.ScaleType scaleType){
        mNullDataView.setScaleType(scaleType);
        if (resId>0){
            mNullDataView.setImageResource(resId);
        }
        mNullDataView.setBackgroundColor(backgroundColor);
    }

    /**
     * Resolves the color resource to an int and delegates to setNullDataView.
     */
    public void setNullDataViewRes(@DrawableRes int resId,@ColorRes int backgroundColorRes, ImageView.ScaleType scaleType) {
        setNullDataView(resId,getContext().getResources().getColor(backgroundColorRes),scaleType);
    }

    public void setOnPagerSelectorCallback(OnPagerSelectorCallback onPagerSelectorCallback) {
        mOnPagerSelectorCallback = onPagerSelectorCallback;
    }

    public void setOnCustomInterface(OnCustomInterface onCustomInterface) {
        mOnCustomInterface = onCustomInterface;
    }

    public void setSelectColor(int selectColor) {
        mSelectColor = selectColor;
    }

    public void setUnSelectColor(int unSelectColor) {
        mUnSelectColor = unSelectColor;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Uses the view from the custom interface when it returns one; otherwise, or with no
     * interface, a plain ImageView. Subclasses can override this.
     */
    protected ImageView createImageView(Context context) {
        ImageView view = null;
        if (mOnCustomInterface!=null){
            view = mOnCustomInterface.createImgView(context);
        }
        return view==null?new ImageView(context):view;
    }

    /**
     * Takes a zero-based image index and adds 1 to reach its pager item, scrolling there with
     * animation.
     */
    public void setCurPage(int position) {
        mViewPager.setCurrentItem(position+1);
    }

    public String[] getUrlList() {
        return mUrlList;
    }

    /**
     * Tag on every page and dot: url and resId identify the image, position is the real image
     * index for pages or the pager item for dots, and type picks the branch in onClick.
     */
    private class ImgData {
        public String url;
        public int resId;
        public int position;
        public int type;

        public ImgData(String url, int resId, int position, int type) {
            this.url = url;
            this.resId = resId;
            this.position = position;
            this.type = type;
        }

        public ImgData() {
        }
    }

    /**
     * onLoadNetImg has to put the image into the given view itself, since the selector only hands
     * over the URL.
     */
    public interface OnPagerSelectorCallback {
        void onLoadNetImg(final ImageView imageView, final String urlPath);

        void onImgClick(ImageView view, int position, String imageUrl, @DrawableRes int resId);

        void onNullDataClick(ImageView imageView);
    }

    /**
     * setPointLayout is called with the dot row at the end of each showTime; createImgView may
     * return null to fall back to a plain ImageView.
     */
    public interface OnCustomInterface {
        void setPointLayout(LinearLayout linearLayout);
        ImageView createImgView(Context context);
    }
}
