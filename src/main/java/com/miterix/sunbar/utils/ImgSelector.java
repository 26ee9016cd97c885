/*
 * Opens the RxGalleryFinal picker and, for the cropped single-image flows, compresses the result
 * with Luban before handing it back. getLoader builds the shared setup: images, single selection,
 * Glide for thumbnails, and the given subscriber. multipleSelect adds multiple selection with a
 * size cap, while singleCropSelect and selectIcon add cropping and route the crop path into
 * compress. MyCompressListener is a base listener that shows and hides the loading dialog around
 * compression.
 */
package com.miterix.sunbar.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.BaseResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.sunbar.MyApplication;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * <pre>
 *     desc   : 图片选择器
 * </pre>
 */

public class ImgSelector {
    private static final String TAG = "ImgSelector";

    //获取加载器
    private static RxGalleryFinal getLoader(Context context, @NonNull RxBusResultSubscriber<? extends BaseResultEvent> rxBusResultSubscriber) {
        return RxGalleryFinal.with(context)
                .image()
                .radio()
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(rxBusResultSubscriber);

    }

    public static void multipleSelect(Context context, int maxSize, @NonNull RxBusResultSubscriber<ImageMultipleResultEvent> rxBusResultSubscriber) {

        // Multiple selection is set after the single-selection default from getLoader. Picks
        // arrive at the caller's subscriber as an ImageMultipleResultEvent, without compression.
        getLoader(context, rxBusResultSubscriber).multiple().maxSize(maxSize).openGallery();

    }

    public static void singleCropSelect(Context context, @NonNull final OnCompressListener onCompressListener) {

        // The cropped file, not the original pick, is compressed, and the caller hears about the
        // result only through onCompressListener.
        RxBusResultSubscriber<ImageRadioResultEvent> subscriber = new RxBusResultSubscriber<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                //处理选择结果
                compress(imageRadioResultEvent.getResult().getCropPath(), onCompressListener);
            }
        };
        getLoader(context, subscriber).crop().openGallery();

    }


    public static void compress(String path, @NonNull OnCompressListener onCompressListener) {
        //压缩返回路径
        File file = new File(path);
        // Runs with the application context; the listener receives onStart, then either onSuccess
        // with the compressed file or onError.
        Luban.get(MyApplication.getContext())
                .load(file)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(onCompressListener).launch();
    }

    public static void selectIcon(Context context, @NonNull final OnCompressListener onCompressListener) {

        RxBusResultSubscriber<ImageRadioResultEvent> subscriber = new RxBusResultSubscriber<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                //处理选择结果
                compress(imageRadioResultEvent.getResult().getCropPath(), onCompressListener);
            }
        };
        getLoader(context, subscriber)
                .crop()
                .cropWithAspectRatio(1, 1) //裁剪成正方形
                .openGallery();

    }

    public static class MyCompressListener implements OnCompressListener {
        private boolean isShowDialog;
        private Context mContext;

        public MyCompressListener(Context context) {
            this.mContext = context;
            // Shows the loading dialog by default; the two-argument constructor can turn it off.
            isShowDialog = true;
        }

        public MyCompressListener(Context context, boolean isShowDialog) {
            this(context);
            this.isShowDialog = isShowDialog;
        }


        @Override
        public void onStart() {
            if (isShowDialog) {
                DialogLoading.showDialog(mContext);
            }
        }

        /**
         * Nothing happens here, so after a successful compression the dialog from onStart stays
         * open until a subclass overriding this method, or other code, cancels it.
         */
        @Override
        public void onSuccess(File file) {

        }

        @Override
        public void onError(Throwable e) {
            if (isShowDialog) {
                DialogLoading.cancelDialog();
            }
        }
    }
}
