// Stand-in for RxGalleryFinal's MediaActivity, which the project's copy of the library lacks: the picture
// picker. It lists the device's pictures from the media store; in single choice a tap picks one (cropped
// when asked) and posts ImageRadioResultEvent, in multiple choice taps mark up to maxSize pictures and the
// toolbar action posts ImageMultipleResultEvent. Both go through RxBus to the RxGalleryFinal subscriber.
package cn.finalteam.rxgalleryfinal.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import cn.finalteam.rxgalleryfinal.Configuration;
import cn.finalteam.rxgalleryfinal.R;
import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.utils.DeviceUtils;
import cn.finalteam.rxgalleryfinal.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaActivity extends AppCompatActivity {
    public static final String EXTRA_CONFIGURATION = "cn.finalteam.rxgalleryfinal.Configuration";
    private static final int REQUEST_STORAGE = 1001;
    private static final int GRID_COLUMNS = 3;

    protected Configuration mConfiguration;
    protected TextView mTitleView;
    protected TextView mActionView;
    private Toolbar mToolbar;
    private final List<MediaBean> mMediaList = new ArrayList<>();
    private final ArrayList<MediaBean> mSelectedList = new ArrayList<>();
    private MediaGridAdapter mGridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfiguration = getIntent().getParcelableExtra(EXTRA_CONFIGURATION);
        if (mConfiguration == null) {
            mConfiguration = new Configuration();
        }
        setContentView(R.layout.gallery_activity_media);
        mToolbar = (Toolbar) findViewById(R.id.gallery_toolbar);
        mTitleView = (TextView) findViewById(R.id.gallery_title);
        mActionView = (TextView) findViewById(R.id.gallery_action);
        onCreateOk(savedInstanceState);
    }

    public Toolbar getmToolbar() {
        return mToolbar;
    }

    /**
     * Builds the picture grid; subclasses put their own content in its place.
     */
    protected void onCreateOk(Bundle savedInstanceState) {
        mTitleView.setText(R.string.gallery_title);
        GridView gridView = (GridView) findViewById(R.id.gallery_grid);
        gridView.setNumColumns(GRID_COLUMNS);
        mGridAdapter = new MediaGridAdapter(DeviceUtils.getScreenSize(this).widthPixels / GRID_COLUMNS);
        gridView.setAdapter(mGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMediaClick(mMediaList.get(position));
            }
        });
        if (!mConfiguration.isRadio()) {
            mActionView.setVisibility(View.VISIBLE);
            mActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mSelectedList.isEmpty()) {
                        RxBus.getDefault().post(new ImageMultipleResultEvent(new ArrayList<>(mSelectedList)));
                        finish();
                    }
                }
            });
            showSelectedCount();
        }
        loadMedia();
    }

    /**
     * Reads the pictures, newest first. Without the storage permission the query throws; the
     * permission is then asked for and the pictures are read once it is granted.
     */
    private void loadMedia() {
        mMediaList.clear();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                MediaBean mediaBean = new MediaBean();
                mediaBean.setOriginalPath(cursor.getString(0));
                mMediaList.add(mediaBean);
            }
        } catch (SecurityException e) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
        Logger.i("media count: " + mMediaList.size());
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        }
    }

    private void onMediaClick(MediaBean mediaBean) {
        if (mConfiguration.isRadio()) {
            ImageCropBean result = new ImageCropBean();
            result.setOriginalPath(mediaBean.getOriginalPath());
            result.setCropPath(mConfiguration.isCrop() ? crop(mediaBean.getOriginalPath()) : mediaBean.getOriginalPath());
            RxBus.getDefault().post(new ImageRadioResultEvent(result));
            finish();
        } else if (mSelectedList.contains(mediaBean)) {
            mSelectedList.remove(mediaBean);
        } else if (mSelectedList.size() >= mConfiguration.getMaxSize()) {
            Toast.makeText(this, getString(R.string.gallery_max_size, mConfiguration.getMaxSize()), Toast.LENGTH_SHORT).show();
        } else {
            mSelectedList.add(mediaBean);
        }
        if (!mConfiguration.isRadio()) {
            showSelectedCount();
            mGridAdapter.notifyDataSetChanged();
        }
    }

    private void showSelectedCount() {
        mActionView.setText(getString(R.string.gallery_done, mSelectedList.size(), mConfiguration.getMaxSize()));
    }

    /**
     * Writes the largest centred part of the picture with the configured aspect ratio (the whole
     * picture when none is set) to a JPEG in the cache folder. Returns the original path when the
     * picture cannot be read or the copy cannot be written.
     */
    private String crop(String path) {
        // This stub crops at once to the centred part, with no crop screen, unlike RxGalleryFinal,
        // which opens uCrop so the user picks the crop.
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return path;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        float ratioX = mConfiguration.getAspectRatioX();
        float ratioY = mConfiguration.getAspectRatioY();
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                width = Math.max(1, (int) (height * ratioX / ratioY));
            } else {
                height = Math.max(1, (int) (width * ratioY / ratioX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.i("crop failed: " + e);
            return path;
        }
    }

    private class MediaGridAdapter extends BaseAdapter {
        private final int mItemSize;

        MediaGridAdapter(int itemSize) {
            mItemSize = itemSize;
        }

        @Override
        public int getCount() {
            return mMediaList.size();
        }

        @Override
        public MediaBean getItem(int position) {
            return mMediaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_media, parent, false);
                convertView.getLayoutParams().height = mItemSize;
            }
            MediaBean mediaBean = getItem(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.gallery_item_image);
            Glide.with(MediaActivity.this).load(new File(mediaBean.getOriginalPath()))
                    .override(mItemSize, mItemSize).centerCrop().into(imageView);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.gallery_item_check);
            checkBox.setVisibility(mConfiguration.isRadio() ? View.GONE : View.VISIBLE);
            checkBox.setChecked(mSelectedList.contains(mediaBean));
            return convertView;
        }
    }
}
