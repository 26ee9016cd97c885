/*
 * Shows a full-screen pager of three local guide images built in code, with its page indicator
 * dots hidden. Tapping the image on the last page opens StartActivity and closes the guide, and
 * taps on earlier pages do nothing.
 */
package com.miterix.sunbar.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miterix.androidhelper.widget.ImgPageSelector;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.login.StartActivity;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.utils.MyStatusBarUtils;

public class GuideActivity extends BaseSunbarActivity {
    private static final String TAG = "GuideActivity";

    private ImgPageSelector mImageSelector;// 这是你的View自定义显示类
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        MyStatusBarUtils.translucentNoBar(this);// 沉浸式
    }

    private void initView(){
        // The pager is created in code and used directly as the whole content view, so there is no
        // layout file for this screen.
        mImageSelector = new ImgPageSelector(getContext());
        setContentView(mImageSelector);

        mImageSelector.setOnCustomInterface(new ImgPageSelector.OnCustomInterface() {
            @Override
            public ImageView createImgView(Context context) {
                return null;
            }

            @Override
            public void setPointLayout(LinearLayout pointLayout) {
                pointLayout.setVisibility(View.GONE);// 隐藏页面指示点
            }
        });

        mImageSelector.setOnPagerSelectorCallback(new ImgPageSelector.OnPagerSelectorCallback() {
            @Override
            public void onLoadNetImg(ImageView img, String imgUrl) {

            }

            @Override
            public void onImgClick(ImageView img, int position, String imgUrl, @DrawableRes int imgResId) {
                // Only the final page leaves the guide; with the three images set below, that is
                // index 2 if the count equals the number of images.
                if(position == (mImageSelector.getCount() - 1)){// 最后一张
                    startActivity(StartActivity.class);
                    // Finishing removes the guide from the back stack, so Back from StartActivity
                    // does not return here.
                    finish();
                }
            }

            @Override
            public void onNullDataClick(ImageView defaultImg) {

            }
        });
        // The images are supplied after both callbacks are registered on the pager.
        mImageSelector.setImagesRes(new int[]{
                R.mipmap.bar_yingdoaye1,
                R.mipmap.bar_yingdoaye2,
                R.mipmap.bar_yingdoaye3
        });// 设置自定义图片显示资源
    }


}
