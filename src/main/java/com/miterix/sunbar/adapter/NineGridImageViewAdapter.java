package com.miterix.sunbar.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * Supplies the cells of a NineGridImg: creates each ImageView, loads item T into it and receives
 * taps on it.
 */
public abstract class NineGridImageViewAdapter<T> {

    public abstract void onDisplayImage(Context context, ImageView imageView, T t);

    /**
     * Tap on the cell at index; list is the grid's current data.
     */
    public void onItemImageClick(Context context, ImageView imageView, int index, List<T> list) {
    }

    public ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
