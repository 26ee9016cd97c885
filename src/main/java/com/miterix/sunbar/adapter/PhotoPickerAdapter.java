/*
 * Backs a grid with the chosen MediaBean list, showing each picture from its original path and
 * then one add cell drawn from a mipmap. Positions past the list size are the add cell.
 * setListPath swaps in a new list and refreshes the grid; the list reference is held as given, so
 * outside changes appear after the next refresh.
 */
package com.miterix.sunbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miterix.sunbar.R;
import com.miterix.sunbar.utils.ImgLoader;

import java.util.ArrayList;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

/**
 * Grid of the pictures chosen for a blog, followed by one add cell until MAX_SIZE pictures are
 * chosen.
 */
public class PhotoPickerAdapter extends BaseAdapter {
    private static final String TAG = "PhotoPickerAdapter";
    public static final int MAX_SIZE = 6;

    private Context mContext;
    private ArrayList<MediaBean> mListPath;

    public PhotoPickerAdapter(Context context, ArrayList<MediaBean> listPath) {
        mContext = context;
        mListPath = listPath;
    }

    public void setListPath(ArrayList<MediaBean> listPath) {
        mListPath = listPath;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = mListPath == null ? 0 : mListPath.size();
        // For example, 3 pictures give 4 cells, the last being the add cell, and 6 pictures give 6
        // cells with no add cell. A size of 7 gives 8 cells.
        return size == MAX_SIZE ? size : size + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell returns null, so callers must check the result before casting it to
        // MediaBean.
        return mListPath != null && position < mListPath.size() ? mListPath.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so each branch below must set the image again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pub_pic, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.img_pic);
        if (mListPath != null && position < mListPath.size()) {
            ImgLoader.displayPath(mListPath.get(position).getOriginalPath(), imageView);
        } else {
            ImgLoader.displayImg(mContext, R.mipmap.ic_release_increase, imageView);
        }
        return convertView;
    }
}
