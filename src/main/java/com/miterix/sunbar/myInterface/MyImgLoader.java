/*
 * Plugs a custom model into Glide's URL loading so the width and height Glide asks for can shape
 * the request URL. Glide calls getUrl, which hands the size to
 * CustomImageSizeModelFutureStudio.requestCustomSizeUrl. That method appends an "@...w_...h_...Q"
 * suffix only when the base URL contains "aliyuncs", and the suffix form depends on the model's
 * quality value. Any other URL is returned unchanged.
 */
package com.miterix.sunbar.myInterface;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.miterix.androidhelper.utils.LogUtils;

public class MyImgLoader extends BaseGlideUrlLoader<MyImgLoader.CustomImageSizeModelFutureStudio> {


    private static final String TAG = "MyImgLoader";
    /**
     * Negative, so it never falls in the 1 to 99 range used for explicit quality. It always
     * produces a fixed 200x200 size at quality 40, whatever size Glide requests.
     */
    public static final int QUALITY_THUMBNAIL = -1;//200*200,40
    /**
     * The special values 101 to 103 sit above 99, so the explicit-quality branch never catches
     * them.
     */
    public static final int QUALITY_100_NO_SIZE = 101;
    public static final int QUALITY_100_WITH_SIZE = 102;
    public static final int QUALITY_ORIGINAL = 103;//原图

    /**
     * Constructor for a MyImgLoader.
     *
     * @param context   An Android context.
     */
    public MyImgLoader(Context context) {
        super(context);
    }

    /**
     * @param imgUrlModel 图片资源地址
     * @param width 需要的宽度
     * @param height 需要的高度
     * @return
     */
    @Override
    protected String getUrl(CustomImageSizeModelFutureStudio imgUrlModel, int width, int height) {
        // Passes Glide's target dimensions straight through, so the model alone decides whether
        // they appear in the URL.
        return imgUrlModel.requestCustomSizeUrl(width, height);
    }

    /**
     * 判断是否是来自OSS上常传的 通过阿里云压缩的图片
     * @param url
     * @return
     */
    private static boolean isAliyuncs(String url){
        // Null or empty URLs count as non-matching, so no suffix is ever appended to them.
        if (TextUtils.isEmpty(url)){
            return false;
        }
        return url.contains("aliyuncs");
    }

    public interface CustomImageSizeModel {
        /**
         * 应要求返回对应大小的图片地址
         * @param width
         * @param height
         * @return
         */
        String requestCustomSizeUrl(int width, int height);
    }

    /**
     * 实现CustomImageSizeModel接口，用于加载特定大小图片
     */
    public static class CustomImageSizeModelFutureStudio implements CustomImageSizeModel {

        private String baseImageUrl;
        /**
         * Read on every URL request, so a setQuality call only affects URLs built afterwards.
         */
        private int mQuality;

        public CustomImageSizeModelFutureStudio(String baseImageUrl, int quality) {
            this.baseImageUrl = baseImageUrl;
            mQuality = quality;
        }

        @Override
        public String requestCustomSizeUrl(int width, int height) {
            // Starts from the base URL so non-matching hosts, and qualities such as 0, 100 or -5
            // that no branch handles, return it unchanged.
            String url = baseImageUrl;
            if (isAliyuncs(baseImageUrl)){
                // Example: quality 80, width 300, height 200 gives base + "@300w_200h_80Q".
                if (mQuality > 0 && mQuality < 100){
                    url = baseImageUrl + "@" + width + "w_"
                            + height + "h_"
                            + mQuality + "Q";
                }else if (mQuality == QUALITY_ORIGINAL){
                    url = baseImageUrl;
                }else if (mQuality == QUALITY_100_NO_SIZE){
                    url = baseImageUrl + "@" + 100 + "Q";
                }else if (mQuality == QUALITY_100_WITH_SIZE){
                    url = baseImageUrl + "@" + width + "w_"
                            + height + "h_"
                            + 100 + "Q";
                }else if (mQuality == QUALITY_THUMBNAIL){
                    // Ignores width and height entirely and uses the fixed thumbnail size.
                    url = baseImageUrl + "@" + 200 + "w_"
                            + 200 + "h_"
                            + 40 + "Q";
                }
            }

            LogUtils.v(TAG, "requestCustomSizeUrl: url---" + url);
            return url;
        }

        public int getQuality() {
            return mQuality;
        }

        public void setQuality(int quality) {
            mQuality = quality;
        }
    }

}
