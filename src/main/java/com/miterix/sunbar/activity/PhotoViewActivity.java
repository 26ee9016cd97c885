/*
 * Shows a list of image URLs full screen, one page per image, inside an ImgPageSelector that is
 * built in code and used as the whole content view. The start overloads turn a list or array into
 * an ArrayList and pass it, with a start position, as intent extras. onCreate then builds the
 * selector in initView, and fillData reads those extras back into it. Tapping an image or the
 * selector closes the screen.
 */
package com.miterix.sunbar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.library.PhotoView;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.widget.ImgPageSelector;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.myInterface.MyImgLoader;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.MyStatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @describe:大图查看
 */

public class PhotoViewActivity extends BaseSunbarActivity {
    private static final String TAG = "PhotoViewActivity";
    /**
     * Created in initView and filled by fillData, so initView must run first.
     */
    private ImgPageSelector mPageSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        fillData();
    }

    private void initView() {
        mPageSelector = new ImgPageSelector(getContext());

        mPageSelector.setOnCustomInterface(new ImgPageSelector.OnCustomInterface() {
            @Override
            public void setPointLayout(LinearLayout pointLayout) {

            }

            @Override
            public ImageView createImgView(Context context) {
                // Each page is a PhotoView, enabled before it is returned, rather than a plain
                // ImageView.
                PhotoView photoView = new PhotoView(context);
                photoView.enable();
                return photoView;
            }
        });

        mPageSelector.setOnPagerSelectorCallback(new ImgPageSelector.OnPagerSelectorCallback() {
            @Override
            public void onNullDataClick(ImageView imageView) {
            }

            @Override
            public void onLoadNetImg(ImageView imageView, String imgUrl) {
                // Network images load through ImgLoader at full quality with no size. The listener
                // only logs, and returning false from both callbacks lets Glide go on to set the
                // image or error drawable on the target itself.
                ImgLoader.displayInsideThumbnail(getContext(), imgUrl, imageView, MyImgLoader.QUALITY_100_NO_SIZE,
                        new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                LogUtils.e(TAG, "onException: ", e);
                                LogUtils.d(TAG, "onException: model " + model);
                                LogUtils.d(TAG, "onException: target " + target);
                                LogUtils.d(TAG, "onException: isFirstResource " + isFirstResource);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                LogUtils.d(TAG, "onResourceReady: model " + model);
                                LogUtils.d(TAG, "onResourceReady: target " + target);
                                LogUtils.d(TAG, "onResourceReady: isFirstResource " + isFirstResource);
                                return false;
                            }
                        });
            }

            @Override
            public void onImgClick(ImageView view, int position, String imgUrl, @DrawableRes int imgResId) {
                // Tapping any page closes the viewer, and so does a click on the selector itself
                // below.
                finish();
            }
        });

        mPageSelector.setBackgroundColor(Color.BLACK);
        mPageSelector.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mPageSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(mPageSelector);
        MyStatusBarUtils.setTranslucentStatus(this, false);
    }

    private void fillData() {
        // The extra keys must match those written in start. A missing or empty list leaves the
        // selector without images, a missing position defaults to the first page (0), and the
        // position reaches setCurPage without a range check here.
        List<String> list = getIntent().getStringArrayListExtra("KEY_PHOTO_LIST");
        if (!CommonUtils.isEmpty(list)) {
            mPageSelector.setImagesUrl(list);
            int position = getIntent().getIntExtra("KEY_PHOTO_CUR_POSITION", 0);
            mPageSelector.setCurPage(position);
        }
    }

    public static void start(Context context, ArrayList<String> data, int curPosition) {
        Intent starter = new Intent(context, PhotoViewActivity.class);
        starter.putStringArrayListExtra("KEY_PHOTO_LIST", data);
        starter.putExtra("KEY_PHOTO_CUR_POSITION", curPosition);
        context.startActivity(starter);
    }

    public static void start(Context context, List<String> data, int curPosition) {
        // Copies the list element by element into an ArrayList so it can be put into the intent. A
        // null list throws NullPointerException in the loop.
        ArrayList<String> list = new ArrayList<>();

        for (String s : data) {
            list.add(s);
        }

        start(context, list, curPosition);
    }

    public static void start(Context context, String[] data, int curPosition) {
        // Same copy for an array: for example, three URLs with curPosition 1 open on the second
        // image. A null array also throws.
        ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, data);
        start(context, list, curPosition);
    }
}
