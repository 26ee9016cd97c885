/*
 * Loads images into ImageViews through Glide. Each public method builds a request from a private
 * getBuild overload, then adds a circle transform, crop or fit mode before calling into(). Network
 * URLs go through the custom MyImgLoader model loader with a quality value, while drawable
 * resources load directly; both share the static placeholder and error drawables. The first group
 * of methods uses the application context from MyApplication, and the second takes the caller's
 * context. displayPath alone skips getBuild, and displayInsideThumbnail chains a low-quality
 * request in front of the chosen one.
 */
package com.miterix.sunbar.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.MyApplication;
import com.miterix.sunbar.myInterface.MyImgLoader;
import com.miterix.sunbar.view.CropCircleTransformation;

import retrofit2.http.Url;

/**
 * 这是一个使用glide的辅助类
 *
 */
public class ImgLoader {

    //holder和error的资源
    private static int mHolderResId;           //拖放图片
    /**
     * Both fields are read by every getBuild overload. Callers change them per request only
     * through displayImg with an errorResId or displayImgHolder with a resource id.
     */
    private static int mErrorResId;             //异常图片


    /**
     * Application context, so loads started with it follow the application's lifetime rather than
     * any activity's.
     */
    private static Context getContext() {
        return MyApplication.getContext();
    }


    //zipQuality 0-100图片越来越清晰
    private static DrawableRequestBuilder getBuild(Context context, @Url String resUrl, int zipQ) {

        // The URL and the quality value travel together in this model object, which goes to the
        // MyImgLoader passed to using().
        MyImgLoader.CustomImageSizeModelFutureStudio requestUrl = new MyImgLoader.CustomImageSizeModelFutureStudio(resUrl, zipQ);

        // Glide refuses to start a load for a destroyed activity. On API 17 and above, where
        // isDestroyed exists, such a context is swapped for the application context so the load
        // still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof FragmentActivity && ((FragmentActivity) context).isDestroyed()) {
            LogUtils.d("ContentValues", "getBuild: activity has destroyed");
            context = MyApplication.getContext();
        }

        return Glide.with(context)
                .using(new MyImgLoader(context))
                .load(requestUrl)
                .placeholder(mHolderResId)
                .error(mErrorResId);
    }

    private static DrawableRequestBuilder getBuild(Context context, @Url String resUrl) {
        // Quality 60 is the default for every URL load that does not pass its own value.
        return getBuild(context, resUrl, 60);
    }

    /**
     * This overload loads the resource id directly, without the custom loader and without the
     * destroyed-activity check above.
     */
    private static DrawableRequestBuilder getBuild(Context context, @DrawableRes int resId) {
        return Glide.with(context)
                .load(resId)
                .placeholder(mHolderResId)
                .error(mErrorResId);
    }


//////////////////////////For Application////////////////////////////////////////////////////////////////////////////////

    public static void displayCircle(@DrawableRes int resId, ImageView view) {
        // The bitmap is first center-cropped to fill the view and then cut to a circle, in the
        // order the two transformations are passed.
        getBuild(getContext(), resId).bitmapTransform(new CenterCrop(getContext()), new CropCircleTransformation(getContext()))
                .into(view);
    }

    public static void displayCircle(@Url String url, ImageView view) {
        getBuild(getContext(), url).bitmapTransform(new CenterCrop(getContext()), new CropCircleTransformation(getContext()))
                .into(view);
    }

    public static void displayCircleCrop(@DrawableRes int resId, ImageView view) {
        //添加centerCrop()主要解决当ImageView本身宽度设置为自适应时,图片被拉伸的BUG,同理为ScaleType
        getBuild(getContext(), resId).bitmapTransform(new CenterCrop(getContext()), new CropCircleTransformation(getContext())).centerCrop()
                .into(view);
    }

    public static void displayCircleInside(@DrawableRes int resId, ImageView view) {
        getBuild(getContext(), resId).bitmapTransform(new CenterCrop(getContext()), new CropCircleTransformation(getContext())).fitCenter()
                .into(view);
    }

    public static void displayImg(@DrawableRes int resId, ImageView view) {
        getBuild(getContext(), resId).into(view);
    }


    public static void displayImg(@Url String url, ImageView view) {
        getBuild(getContext(), url).into(view);
    }

    /**
     * Plain Glide load of the path, with no custom loader, quality, placeholder or error drawable.
     */
    public static void displayPath(@Url String path, ImageView view) {
        Glide.with(getContext()).load(path).into(view);
    }


    public static void displayCrop(@DrawableRes int resId, ImageView view) {
        //添加centerCrop()主要解决当ImageView本身宽度设置为自适应时,图片被拉伸的BUG,同理为ScaleType
        getBuild(getContext(), resId).centerCrop()
                .into(view);
    }

    public static void displayInside(@DrawableRes int resId, ImageView view) {
        getBuild(getContext(), resId).fitCenter()
                .into(view);
    }

    ////////////////////////For Context//////////////////////////////////////////////////////////////////////////////////


    public static void displayCircle(Context context, @DrawableRes int resId, ImageView view) {
        // Only the request uses the given context; the two transformations are still created with
        // the application context.
        getBuild(context, resId).bitmapTransform(new CenterCrop(getContext()), new CropCircleTransformation(getContext()))
                .into(view);
    }

    public static void displayCircle(Context context, @Url String url, ImageView view) {
        getBuild(context, url).bitmapTransform(new CenterCrop(getContext()), new CropCircleTransformation(getContext()))
                .into(view);
    }

    public static void displayCircleCrop(Context context, @DrawableRes int resId, ImageView view) {
        //添加centerCrop()主要解决当ImageView本身宽度设置为自适应时,图片被拉伸的BUG,同理为ScaleType
        getBuild(context, resId).bitmapTransform(new CenterCrop(getContext()), new CropCircleTransformation(getContext())).centerCrop()
                .into(view);
    }

    public static void displayCircleInside(Context context, @DrawableRes int resId, ImageView view) {
        getBuild(context, resId).bitmapTransform(new CenterCrop(getContext()), new CropCircleTransformation(getContext())).fitCenter()
                .into(view);
    }

    public static void displayImg(Context context, @DrawableRes int resId, ImageView view) {
        getBuild(context, resId).into(view);
    }


    public static void displayImg(Context context, @Url String url, ImageView view) {
        getBuild(context, url).into(view);
    }

    /**
     * error() here replaces the shared error drawable for this request only.
     */
    public static void displayImg(Context context, @Url String url, ImageView view, @DrawableRes int errorResId) {
        getBuild(context, url).error(errorResId).into(view);
    }

    public static void displayImgHolder(Context context, @Url String url, ImageView view, @DrawableRes int priResId) {
        getBuild(context, url).placeholder(priResId).into(view);
    }

    public static void displayCrop(Context context, @DrawableRes int resId, ImageView view) {
        //添加centerCrop()主要解决当ImageView本身宽度设置为自适应时,图片被拉伸的BUG,同理为ScaleType
        getBuild(context, resId).centerCrop()
                .into(view);
    }

    public static void displayCrop(Context context, @Url String url, ImageView view) {
        //添加centerCrop()主要解决当ImageView本身宽度设置为自适应时,图片被拉伸的BUG,同理为ScaleType
        getBuild(context, url).centerCrop()
                .into(view);
    }

    public static void displayInside(Context context, @DrawableRes int resId, ImageView view) {
        getBuild(context, resId).fitCenter()
                .into(view);
    }

    public static void displayInside(Context context, @Url String url, ImageView view) {
        getBuild(context, url).fitCenter()
                .into(view);
    }

    /**
     * @param quality 0-100
     */
    public static void displayInsideQuality(Context context, @Url String url, ImageView view, int quality) {
        getBuild(context, url, quality).fitCenter()
                .into(view);
    }

    /**
     * The thumbnail request fetches the same URL at QUALITY_THUMBNAIL and is shown until the
     * request at the given quality finishes. Both are fitCenter, and the listener is attached only
     * to the main request.
     */
    public static void displayInsideThumbnail(Context context, @Url String url, ImageView view, int quality, RequestListener listener) {

        DrawableRequestBuilder<MyImgLoader.CustomImageSizeModelFutureStudio> thumbnail =
                Glide.with(context).using(new MyImgLoader(context))
                        .load(new MyImgLoader.CustomImageSizeModelFutureStudio(url, MyImgLoader.QUALITY_THUMBNAIL))
                        .fitCenter();
        getBuild(context, url, quality)
                .thumbnail(thumbnail)
                .fitCenter().listener(listener)
                .into(view);
    }

    private void helper() {

    }


}
