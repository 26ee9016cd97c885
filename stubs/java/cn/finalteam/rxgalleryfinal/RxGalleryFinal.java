// Stand-in for RxGalleryFinal (this fork, with delete(list, position)), which the project's copy of the
// library lacks: the builder that opens the picture picker (MediaActivity) or the delete preview
// (MediaDeleteActivity) and hands their result event from RxBus to the given subscriber.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.BaseResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageDeleteResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.activity.MediaActivity;
import cn.finalteam.rxgalleryfinal.ui.activity.MediaDeleteActivity;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

/**
 * One picker is open at a time: opening one drops the subscriber of the one before, so a cancelled
 * picker's subscriber gets no later results.
 */
public class RxGalleryFinal {
    private static Subscription sResultSubscription;

    private final Context mContext;
    private final Configuration mConfiguration = new Configuration();
    private RxBusResultSubscriber<? extends BaseResultEvent> mSubscriber;

    private RxGalleryFinal(Context context) {
        mContext = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    /** The picker lists pictures only, so this only reads as the callers' choice. */
    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal radio() {
        mConfiguration.radio = true;
        return this;
    }

    public RxGalleryFinal multiple() {
        mConfiguration.radio = false;
        return this;
    }

    public RxGalleryFinal maxSize(int maxSize) {
        mConfiguration.maxSize = maxSize;
        return this;
    }

    public RxGalleryFinal crop() {
        mConfiguration.crop = true;
        return this;
    }

    public RxGalleryFinal cropWithAspectRatio(float x, float y) {
        mConfiguration.aspectRatioX = x;
        mConfiguration.aspectRatioY = y;
        return this;
    }

    /** Pictures are always loaded with Glide, the one loader there is. */
    public RxGalleryFinal imageLoader(ImageLoaderType imageLoaderType) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultSubscriber<? extends BaseResultEvent> subscriber) {
        mSubscriber = subscriber;
        return this;
    }

    /**
     * Opens the picker; the subscriber gets an ImageRadioResultEvent in single choice, an
     * ImageMultipleResultEvent in multiple choice.
     */
    public void openGallery() {
        subscribeResult(mConfiguration.isRadio() ? ImageRadioResultEvent.class : ImageMultipleResultEvent.class);
        start(new Intent(mContext, MediaActivity.class));
    }

    /**
     * Opens the delete preview of the list at the given position; the subscriber gets an
     * ImageDeleteResultEvent with the position of each picture deleted there.
     */
    public void delete(ArrayList<MediaBean> list, int position) {
        subscribeResult(ImageDeleteResultEvent.class);
        Intent intent = new Intent(mContext, MediaDeleteActivity.class);
        intent.putParcelableArrayListExtra(MediaDeleteActivity.EXTRA_MEDIA_LIST, list);
        intent.putExtra(MediaDeleteActivity.EXTRA_ITEM_CLICK_POSITION, position);
        start(intent);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void subscribeResult(Class<? extends BaseResultEvent> eventType) {
        if (sResultSubscription != null) {
            sResultSubscription.unsubscribe();
            sResultSubscription = null;
        }
        if (mSubscriber != null) {
            sResultSubscription = RxBus.getDefault().toObservable(eventType).subscribe((Subscriber) mSubscriber);
        }
    }

    private void start(Intent intent) {
        intent.putExtra(MediaActivity.EXTRA_CONFIGURATION, mConfiguration);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
