/*
 * Shows a looping image carousel: a ViewPager fills the frame, a row of dot indicators sits at its
 * bottom center, and a placeholder image covers everything when no images are given. Each call to
 * set images clears the old pages and builds mCount+2 pages, with a copy of the last image in
 * front and a copy of the first at the end. It then rebinds the adapter and restarts auto-play. A
 * Timer thread posts to a Handler that advances the page, while the page-change listener jumps
 * silently off the edge copies and repaints the dots. URL loading and click handling go through
 * OnPagerSelectorCallback, which is only asked to load URLs if it is set before the URLs are.
 */
package com.miterix.androidhelper.widget;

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

public class ImgPageSelector extends FrameLayout implements View.OnClickListener{

	private static final String TAG = "ImgPageSelector";
	private ViewPager mViewPager;
	private LinearLayout mLinearLayout;
	/**ViewPage显示的所有view*/
	private List<ImageView> mImageViews;
	/**获取底部圆点*/
	private List<ImageView> mPoints;
	/**
	 * Kept after onDetachedFromWindow cancels it, so a non-null value tells onAttachedToWindow
	 * that auto-play was running; a cancelled Timer cannot be rescheduled, so play always builds a
	 * new one.
	 */
	private Timer mTimer;
	private final ViewPager.OnPageChangeListener mPageChangeListener = new MyOnPageChangeListener();
	/**ViewPage当前页*/
	private int mCurPage;
	/**ViewPage总数量*/
	private int mCount;
	/**ViewPage是否正在移动过程中*/
	private boolean isMoving;
	/**
	 * Added last in initView, so it sits above the pager and the dots; showTime shows it only when
	 * mCount is 0, and the adapter hands it back for positions that have no image.
	 */
	private ImageView mNullDataView;

	/** 圆点的直径dp */
	public static final int[] DEFAULT_POINT_SIZE = new int[]{8,10};
	private int[] mPointSizes = DEFAULT_POINT_SIZE;
	/**
	 * Diameter in dp used for both dot states; getDrawable converts it to pixels.
	 */
	private int mPointSize = 8;
	/** 当前圆点颜色 */
	@ColorInt
	private int mSelectColor = 0xffffffff;
	/**
	 * Built once by getPointDrawable from mSelectColor and then shared by every selected dot, so
	 * setSelectColor only takes effect while this is still null; setSelectDrawable replaces it
	 * directly.
	 */
	private GradientDrawable mSelectDrawable;
	/** 未选中圆点颜色 */
	@ColorInt
	private int mUnSelectColor = 0x99888888;
	private GradientDrawable mUnSelectDrawable;
	/**是否轮播*/
	private  boolean isPlay;

	/**自动轮播时间*/
	private int mAutoPlayInterval = 3000;

	/**图片加载方式*/
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
	private int mBackgroundColor = 0;
	/**
	 * Stored in ImgData.type so onClick can tell a dot from a page image.
	 */
	public static final int TYPE_POINT = 11;
	public static final int TYPE_IMG = 12;

	private OnPagerSelectorCallback mOnPagerSelectorCallback;
	private OnCustomInterface mOnCustomInterface;

	/**
	 * Holds the array last passed to setImagesUrl; setImagesRes leaves it unchanged.
	 */
	private String[] mUrlList;

	public ImgPageSelector(Context context) {
		super(context);
		initView(context);
	}

	public ImgPageSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private Context mContext;

	private void initView(Context context) {

		mContext = context;
		// The subclass catches IllegalArgumentException from the base interception and reports no
		// interception, so the event carries on to the children instead of throwing.
		mViewPager = new ViewPager(mContext){
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				boolean result = false;
				try {
					result =  super.onInterceptTouchEvent(ev);
				} catch (IllegalArgumentException e){
					return false;
				}
				return result;
			}
		};
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addView(mViewPager,params);

		mLinearLayout = new LinearLayout(mContext);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		mLinearLayout.setPadding(0,0,0,dp2Px(10));

		addView(mLinearLayout,params);

		//预览
		if(isInEditMode()){

			// In the layout editor only three static dots are drawn, the middle one selected, as a
			// preview.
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
				if (mOnPagerSelectorCallback != null){
					mOnPagerSelectorCallback.onNullDataClick(mNullDataView);
				}
			}
		});
		addView(mNullDataView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}

	/**
	 * A Handler built with no Looper argument runs on the thread that created the view, so the
	 * Timer's background ticks change the pager there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Checked again here because a drag may start between the timer tick and this message.
			if (!isMoving) {
				// With mCount 3 the pages are 0..4: mCurPage 1 goes to 2, then 3, then 4 (the copy
				// of image 0) with animation; 4 % 4 + 1 gives 1, which is set without animation.
				mCurPage = mCurPage % (mCount + 1) + 1;
				if (mCurPage == 1){
					mViewPager.setCurrentItem(mCurPage,false);
				}else {
					mViewPager.setCurrentItem(mCurPage);
				}
			}
		}
	};

	/**
	 * Map keys are read as 1-based positions: {1:"a",2:"b"} becomes ["a","b"], and a missing key
	 * leaves null in that slot. A null map gives an empty array, which shows the placeholder.
	 */
	public void setImgUrl(Map<Integer, String> map){
		String[] strings = null;
		if (map != null) {
			strings = new String[map.size()];
			for (int i = 0; i < map.size(); i++) {
				LogUtils.d(TAG, "onResponse: pic url---" + map.get(i + 1));
				strings[i] = map.get(i + 1);
			}
		} else {
			strings = new String[]{};
		}
		setImagesUrl(strings);
	}

	public void setImagesUrl(List<String> imagesUrl){
		String[] strings = null;
		if (imagesUrl != null){
			strings = new String[imagesUrl.size()];
			for (int i = 0;i < imagesUrl.size();i ++){
				strings[i] = imagesUrl.get(i);
			}
		} else {
			strings = new String[]{};
		}
		setImagesUrl(strings);
	}

	/**
	 * Order matters: old pages and dots are cleared, pages are rebuilt and mCount is set, and only
	 * then does showTime read mCount and rebind the adapter.
	 */
	public void setImagesUrl(String[] imagesUrl){
		initLayout();
		mUrlList = imagesUrl;
		initImgFromNet(imagesUrl);
		showTime();
	}

	/**
	 * Same path as setImagesUrl, but pages show local drawables and mUrlList is not touched.
	 */
	public void setImagesRes(int[] imagesRes){

		initLayout();

		initImgFromRes(imagesRes);

		showTime();
	}

	private void initLayout() {
		if (mImageViews != null){
			mImageViews.clear();
		}

		if (mPoints != null){
			mPoints.clear();
		}
		// The old dots must go because initPoint appends a fresh set to this layout.
		mLinearLayout.removeAllViews();
	}

	/**
	 * An empty array sets mCount to 0 and builds nothing, so the adapter reports zero pages and
	 * the placeholder shows.
	 */
	private void initImgFromRes(int[] imagesRes) {
		this.mCount = imagesRes.length;
		if (mCount == 0) {
			return;
		}
		initPoint();
		for (int i = 0; i <= this.mCount + 1; i++) {
			ImageView iv = createImageView(mContext);
			iv.setOnClickListener(this);
			iv.setScaleType(mScaleType);

			// Maps pager index to image index: with 3 images, indexes 0..4 map to 2, 0, 1, 2, 0.
			int realPosition = 0;
			if (i == 0) {
				realPosition = this.mCount - 1;
			} else {
				if (i == this.mCount + 1){
					realPosition = 0;
				} else {
					realPosition = i - 1;
				}
			}
			ImgData imgData = new ImgData(null, imagesRes[realPosition], realPosition, TYPE_IMG);
			iv.setTag(imgData);
			iv.setImageResource(imagesRes[realPosition]);
			mImageViews.add(iv);
		}
	}

	/**
	 * Same page layout as initImgFromRes, with each page tagged by its URL instead of a resource.
	 */
	private void initImgFromNet(String[] imagesUrl) {
		this.mCount = imagesUrl.length;
		if (mCount == 0) {
			return;
		}
		initPoint();
		for (int i = 0; i <= this.mCount + 1; i++) {
			ImageView iv = createImageView(mContext);
			iv.setScaleType(mScaleType);
			iv.setOnClickListener(this);
			int realPosition = 0;
			if (i == 0) {
				realPosition = this.mCount - 1;
			} else {
				if (i == this.mCount + 1){
					realPosition = 0;
				} else {
					realPosition = i - 1;
				}
			}
			ImgData imgData = new ImgData(imagesUrl[realPosition], 0, realPosition, TYPE_IMG);
			iv.setTag(imgData);
			// Without a callback the page stays blank, since nothing else loads the URL.
			if (mOnPagerSelectorCallback != null) {
				mOnPagerSelectorCallback.onLoadNetImg(iv,imagesUrl[realPosition]);
			}
			mImageViews.add(iv);
		}
	}

	/**
	 * Tag on every page and dot: position is the 0-based image index for TYPE_IMG and the pager
	 * position for TYPE_POINT; url is null for resource pages.
	 */
	private class ImgData {
		public ImgData(String url, int resId, int position, int type) {
			this.url = url;
			this.resId = resId;
			this.position = position;
			this.type = type;
		}

		public ImgData() {
		}

		public String url;
		public int resId;
		public int position;
		public int type;
	}

	/**
	 * Creates mCount+1 dots so a dot's list index equals the pager position of its image; dot 0
	 * stays in mPoints but is never added to the layout. Dot 1 starts selected to match the first
	 * page shown.
	 */
	private void initPoint() {
		for (int i = 0; i <= this.mCount; i++) {

			ImageView imageView = getPoint(false);
			ImgData imgData = new ImgData(null, 0, i, TYPE_POINT);
			imageView.setTag(imgData);
			imageView.setOnClickListener(this);
			mPoints.add(imageView);
			if (i != 0) {
				mLinearLayout.addView(imageView);
			}
		}
		if (this.mCount > 0) {
			mPoints.get(1).setImageDrawable(getPointDrawable(true));
		}
	}

	private void showTime() {

		mNullDataView.setVisibility(mCount == 0?VISIBLE:GONE);
        mViewPager.setAdapter(new MyPagerAdapter());// 设置填充ViewPager页面的适配器
	 	mViewPager.setFocusable(true);
		// Position 1 is the first real image; position 0 is the copy of the last.
		mViewPager.setCurrentItem(1);// 设置页面命令开始的点
		mCurPage = 1;
        // 设置一个监听器，当ViewPager中的页面改变时调用
        // 只保留一个监听器，图片设置几次都一样
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mViewPager.addOnPageChangeListener(mPageChangeListener);

		//开启定时轮播
		play(isPlay);
		if (mOnCustomInterface != null){
			// Handed over after the dots are rebuilt so the caller can restyle or move them.
			mOnCustomInterface.setPointLayout(mLinearLayout);
		}
    }

	private ImageView getPoint(boolean isSelect){
		ImageView imageView = new ImageView(mContext);
		imageView.setImageDrawable(getPointDrawable(isSelect));
		imageView.setPadding(dp2Px(3), dp2Px(3), dp2Px(3), dp2Px(3));
		return imageView;
	}

	/**
	 * Returns the cached drawable for the state, building it from the current color and mPointSize
	 * on first use; one instance is shared by all dots in that state.
	 */
	private GradientDrawable getPointDrawable(boolean isSelect) {

		GradientDrawable drawable;
		if (isSelect && mSelectDrawable != null){
			drawable = mSelectDrawable;
		} else if (!isSelect && mUnSelectDrawable != null) {
			drawable = mUnSelectDrawable;
		} else {
			drawable = getDrawable(getContext(), isSelect?mSelectColor:mUnSelectColor,mPointSize);

			if (isSelect){
				mSelectDrawable = drawable;
			} else {

				mUnSelectDrawable = drawable;
			}
		}

		return drawable;
	}

	public static GradientDrawable getDiffSizeDrawable(Context context, boolean isSelect, int[] sizes){
		GradientDrawable gd = new GradientDrawable();//创建drawable
		gd.setShape(GradientDrawable.OVAL);
		// sizes[0] is the unselected diameter and sizes[1] the selected one, in dp.
		gd.setColor(Color.WHITE);
		int size = isSelect?dp2Px(context,sizes[1]):dp2Px(context,sizes[0]);
		gd.setSize(size,size);
		return gd;
	}

	/**
	 * Size is in dp and is converted with the context's density before setSize.
	 */
	public static GradientDrawable getDrawable(Context context, @ColorInt int color,int size){
		GradientDrawable gd = new GradientDrawable();//创建drawable
		gd.setShape(GradientDrawable.OVAL);
		gd.setColor(color);
		gd.setSize(dp2Px(context,size),dp2Px(context,size));
		return gd;
	}


	@Override
	public void onClick(View v) {
		// Every ImageView that uses this listener carries an ImgData tag from initPoint or the
		// page builders; the placeholder has its own listener.
		if (v instanceof ImageView) {
			ImgData imgData = (ImgData) v.getTag();
			int position = imgData.position;
			Log.d(TAG, "onClick: " + position);
			switch (imgData.type) {
				case TYPE_POINT:
					// A dot's position is a pager position, so it is checked against the adapter's
					// page count before moving.
					if (mViewPager != null && mViewPager.getAdapter() != null
							&& mViewPager.getAdapter().getCount() > position){
						mViewPager.setCurrentItem(position,true);
					}
					break;
				case TYPE_IMG:
					if (mOnPagerSelectorCallback != null) {
						// Resource pages have a null url, so they report their resId; URL pages
						// report the url and 0.
						if (TextUtils.isEmpty(imgData.url)) {
							mOnPagerSelectorCallback.onImgClick((ImageView) v, position, null, imgData.resId);
						} else if (!TextUtils.isEmpty(imgData.url)) {
							mOnPagerSelectorCallback.onImgClick((ImageView) v, position, imgData.url, 0);
						}
					}
					break;
			}
		}
	}

	class MyPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// One image yields three identical pages; reporting 1 leaves a single page. Otherwise
			// every page, including both edge copies, is exposed.
			return mImageViews.size() == 3?1:mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 这个方法用来实例化页卡
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			LogUtils.v(TAG, "instantiateItem: getChildCount " + container.getChildCount());

			Object page;
			// With no images or a position past the list, the placeholder is returned without
			// being added to the container; destroyItem mirrors this and removes only real pages.
			if (mCount == 0 || mImageViews.size() <= position){
				LogUtils.v(TAG, "instantiateItem: mNullDataView " + position);
				page = mNullDataView;
			} else {
				container.addView(mImageViews.get(position));// 添加页卡
				page = mImageViews.get(position);
			}
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LogUtils.v(TAG, "destroyItem: getChildCount " + container.getChildCount());
			if (mCount != 0 && mImageViews.size() > position){
				container.removeView(mImageViews.get(position)); //删除页卡
			}
		}

	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

			LogUtils.v(TAG, "onPageScrollStateChanged: " + state);
			switch (state) {
				// Auto-play is held while the pager is dragged or settling.
				case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
					isMoving = true;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:// 界面切换，页面没有固定
					isMoving = true;
					break;
				case ViewPager.SCROLL_STATE_IDLE:// 手势操作完毕
					// 当显示的图片为第一张时
					if (mViewPager.getCurrentItem() == 0) {
						// 将页面设置为图片的倒数第二张，造成无缝滚动的假象
						mViewPager.setCurrentItem(mCount, false);
						// 当图片为最后一张时
					} else if (mViewPager.getCurrentItem() == mCount + 1) {
						// 将页面设置为图片第一张
						mViewPager.setCurrentItem(1, false);
					}
					// Recorded after any jump, so the next auto-play tick continues from the real
					// page and not from an edge copy.
					mCurPage = mViewPager.getCurrentItem();// 记录滚动的当前页数
					isMoving = false;
					break;
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
		                           int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			LogUtils.v(TAG, "onPageSelected: " + position);
			// Dot i is selected exactly when i equals the pager position. Dot 0 is never shown, so
			// the edge copies are handled below: position 0 lights the last dot, and position
			// mCount+1 lights dot 1.
			for (int i = 0; i < mPoints.size(); i++) {
				mPoints.get(i).setImageDrawable(getPointDrawable(i == position));
			}
			if (position==0){
				mPoints.get(mCount).setImageDrawable(getPointDrawable(true));
			}
			if (position==mCount+1){
				mPoints.get(1).setImageDrawable(getPointDrawable(true));
			}
		}
	}

	private int dp2Px(float dpValue){
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, which truncates to 5.
		return (int) (dpValue * scale + 0.5f);
	}
	private static int dp2Px(Context context,float dpValue){
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public ViewPager getViewPager() {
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

	public void setAutoPlayInterval(int autoPlayInterval) {
		mAutoPlayInterval = autoPlayInterval;
	}

	/**
	 * With isPlay false this only stops auto-play. Otherwise the first tick fires after one full
	 * interval in milliseconds, then repeats at that interval.
	 */
	private void play(boolean isPlay) {
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (isPlay) {
			mTimer = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					LogUtils.v(TAG, "run: " + System.currentTimeMillis());
					if (!isMoving) {
						handler.obtainMessage().sendToTarget();
					}
				}
			};
			mTimer.schedule(timerTask, mAutoPlayInterval, mAutoPlayInterval);
		}
	}

	/**
	 * The timer stops while the view is off the window and starts again when it comes back.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only if a timer existed before detaching, meaning auto-play had been started.
		if (mTimer != null) {
			play(isPlay);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTimer != null) {
			// The reference is kept so onAttachedToWindow knows to restart.
			mTimer.cancel();
		}
	}

	public void setNullDataView(@DrawableRes int resId,@ColorInt int backgroundColor, ImageView.ScaleType scaleType){
		mNullDataView.setScaleType(scaleType);
		// A resId of 0 or less keeps the current image; background and scale type are always
		// applied.
		if (resId > 0){
			mNullDataView.setImageResource(resId);
		}
		mNullDataView.setBackgroundColor(backgroundColor);
	}

	public void setNullDataViewRes(@DrawableRes int resId,@ColorRes int backgroundColorRes, ImageView.ScaleType scaleType){
		setNullDataView(resId, getContext().getResources().getColor(backgroundColorRes), scaleType);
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

	/**
	 * Read when images are set and on reattach; it does not start or stop a running timer by
	 * itself.
	 */
	public void setPlay(boolean play) {
		isPlay = play;
	}

	public interface OnPagerSelectorCallback{
		void onImgClick(ImageView view, int position, String url, @DrawableRes int resId);
		void onNullDataClick(ImageView view);
		void onLoadNetImg(ImageView imageView, String url);
	}

	public interface OnCustomInterface{
		void setPointLayout(LinearLayout linearLayout);
		ImageView createImgView(Context context);
	}

	/**
	 * Number of real images, not pager pages.
	 */
	public int getCount() {
		return mCount;
	}

	/**
	 * Uses the view from OnCustomInterface when it returns one, otherwise a plain ImageView.
	 */
	protected ImageView createImageView(Context context) {
		ImageView imageView = null;
		if (mOnCustomInterface != null) {
			imageView = mOnCustomInterface.createImgView(context);
		}

		return (imageView == null) ? new ImageView(context) : imageView;
	}

	/**
	 * Takes a 0-based image index; +1 skips the leading copy, so 0 shows pager position 1.
	 */
	public void setCurPage(int position){
		mViewPager.setCurrentItem(position+1);
	}

	public String[] getUrlList() {
		return mUrlList;
	}
}
