/*
 * Lets the user write a blog post, attach up to six pictures from the gallery, pick a bar as its
 * location and publish it. The chosen pictures live in mImgLists, which the grid, the picker, the
 * delete preview and the upload count all share. Publishing runs dealImg, then compressPortrait
 * and uploadImg once per picture. sendBlog runs when the number of counted uploads equals the
 * number of pictures. The bar comes from the launching intent or comes back from SelectLocActivity
 * through onActivityResult.
 */
package com.miterix.sunbar.activity.pub;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageDeleteResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.widget.SettingItemArrow;
import com.miterix.sunbar.R;
import com.miterix.sunbar.adapter.PhotoPickerAdapter;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.Bar;
import com.miterix.sunbar.bean.LocationBean;
import com.miterix.sunbar.bean.UploadImgResult;
import com.miterix.sunbar.bean.blog.BlogBean;
import com.miterix.sunbar.business.UserBusiness;
import com.miterix.sunbar.event.BlogEvent;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.view.SunbarToolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PubActivity extends BaseSunbarActivity {
    private static final String TAG = "PubActivity";
    /**
     * Launch modes, read into mMode. Only MODE_PUB_BAR changes this screen, by showing the
     * follow-bar row, and the mode is passed along in every BlogEvent posted after publishing.
     */
    public static final int MODE_PUB_NORMAL = 0;
    public static final int MODE_PUB_BAR = 1;
    public static final int MODE_PUB_MY = 2;
    @Bind(R.id.edit_msg)
    EditText editMsg;
    @Bind(R.id.arrow_location)
    SettingItemArrow arrowLocation;
    @Bind(R.id.toolbar)
    SunbarToolbar toolbar;
    /**
     * Request code for SelectLocActivity. onActivityResult reacts only to this code.
     */
    protected static final int REQUEST_ADDRESS = 3001;
    @Bind(R.id.cb_follow)
    CheckBox cbFollow;
    @Bind(R.id.ll_follow)
    LinearLayout llFollow;
    private PhotoAdpater photoAdapter;
    private PhotoPickerAdapter adapter;
    /**
     * Holds at most six pictures. The grid adapter is built on this list, selectPics appends to
     * it, previewOrDeletePic removes from it, and its size is the number of uploads that must
     * succeed before sendBlog runs.
     */
    private ArrayList<MediaBean> mImgLists = new ArrayList<>();//预览时的list

    /**
     * Bar used as the post's location. It stays null until one comes from the intent or from
     * SelectLocActivity, and dealImg refuses to publish while the bar or its address is null.
     */
    private Bar mBar;
    private int mMode = 0;
    /**
     * Counts successful uploads for the current tap. It is reset to 0 when a tap starts, when the
     * count completes, and after any compression or upload failure.
     */
    private int mUploadCount = 0;
    /**
     * Reused for every tap. dealImg puts in a new photos list each time, while the address object
     * created in sendBlog is kept and overwritten.
     */
    private BlogBean mBlogBean = new BlogBean();

    /**
     * The extra keys must match the ones onCreate reads: KeyBar holds the parcelable bar and
     * KeyPubMode holds the mode.
     */
    public static void start(Context context, Bar bar, int mode) {
        Intent intent = new Intent(context, PubActivity.class);
        intent.putExtra("KeyBar", bar);
        intent.putExtra("KeyPubMode", mode);
        context.startActivity(intent);
    }

    public static void start(Context context, Bar bar) {
        start(context, bar, MODE_PUB_NORMAL);
    }

    /**
     * Without extras mBar stays null, so publishing warns about a missing address until a bar is
     * picked, and the mode falls back to MODE_PUB_NORMAL.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PubActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub);
        // Binding must come after setContentView so the ids resolve in this layout, and before
        // initView, which uses the bound views.
        ButterKnife.bind(this);
        mBar = getIntent().getParcelableExtra("KeyBar");
        mMode = getIntent().getIntExtra("KeyPubMode", MODE_PUB_NORMAL);
        initView();
    }

    public void initView() {
        adapter = new PhotoPickerAdapter(this, mImgLists);
        gridPics.setAdapter(adapter);
        gridPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with 3 pictures, position 3 opens the picker and positions 0 to 2 open
                // the preview. With 6 pictures no position opens the picker, and with none every
                // position opens it.
                if ((mImgLists.size() < 6 && position == mImgLists.size()) || mImgLists.size() == 0) {
                    selectPics();
                } else {
                    previewOrDeletePic(mImgLists, position);
                }
            }
        });
        // Shows the launching bar's name, if there is one.
        setAddress();
        arrowLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen bar comes back in onActivityResult under REQUEST_ADDRESS.
                SelectLocActivity.startFroResult(getContext(), SelectLocActivity.PAGE_PUBLIC, REQUEST_ADDRESS);
            }
        });
        toolbar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's right-hand text starts publishing.
                dealImg();
            }
        });
        toolbar.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureExit();
            }
        });
        // The follow-bar checkbox appears only in bar mode, only for a bar the user does not
        // follow yet, and it starts checked. In every other case it is unchecked and hidden, so
        // sendBlog sends false and no bar-refresh event is posted.
        if (mBar != null && !mBar.isFollowed() && mMode == MODE_PUB_BAR) {
            llFollow.setVisibility(View.VISIBLE);
            cbFollow.setChecked(true);
        } else {
            cbFollow.setChecked(false);
            llFollow.setVisibility(View.GONE);
        }
    }

    /**
     * Both the toolbar's left button and the hardware back key lead here. Only the positive button
     * closes the activity, and closing discards the text and pictures; the negative button just
     * closes the dialog.
     */
    public void ensureExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PubActivity.this);
        builder.setMessage(R.string.confirm_public)
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.cancel();
                                finish();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                //命令执行取消操作
                                dialog.cancel();
                            }
                        });
        builder.show();
    }

    /**
     * With no bar, the label keeps whatever it showed before.
     */
    public void setAddress() {
        if (mBar != null) {
            arrowLocation.setText(mBar.getName());
        }
    }

    /**
     * Opens the gallery's delete preview at the given position. When a picture is deleted there,
     * it is removed from list, which is mImgLists when called from the grid, and the grid adapter
     * is given the list again.
     */
    public void previewOrDeletePic(final ArrayList<MediaBean> list, int position) {
        RxGalleryFinal.with(PubActivity.this)
                .image()
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(
                        new RxBusResultSubscriber<ImageDeleteResultEvent>() {
                            @Override
                            protected void onEvent(ImageDeleteResultEvent imageDeleteResultEvent) throws Exception {
                                list.remove(imageDeleteResultEvent.getResult());
                                adapter.setListPath(list);
                            }
                        })
                .delete(list, position);
    }

    /**
     * Publishing stops with a toast if there is no bar address or no picture. Otherwise every
     * picture starts its own compress-then-upload chain, and the blog is sent from whichever
     * upload finishes last. Each tap starts a new photo list; answers for an earlier tap's list
     * are dropped.
     */
    public void dealImg() {
        if (mBar == null || mBar.getAddress() == null) {
            UtilsSunbar.toastShow(R.string.warn_public_address_null);
        } else if (mImgLists.size() == 0) {
            UtilsSunbar.toastShow(R.string.warn_public_pics_null);
        } else {//上传
            if (mImgLists.size() > 0) {
                DialogLoading.showDialog(this, false);
                // Resetting the count and putting in a new photos list before any compression
                // starts makes this list the one that compressPortrait and uploadImg capture for
                // this tap.
                mUploadCount = 0;
                mBlogBean.setPhotos(new ArrayList<String>());
                for (int i = 0; i < mImgLists.size(); i++) {
                    // All compressions start at once, so their results can arrive in any order.
                    compressPortrait(mImgLists.get(i).getOriginalPath());
                }
            }
        }
    }

    /**
     * Compresses one picture at Luban's third gear and uploads the compressed file. photos is
     * captured now so the callbacks can tell whether a later tap has replaced the list.
     */
    public void compressPortrait(final String url) {
        File file = new File(url);
        final List<String> photos = mBlogBean.getPhotos();
        Luban.get(this)
                .load(file)                     //传人要压缩的图片
                .putGear(Luban.THIRD_GEAR)      //设定压缩档次
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.d("", "uploadImg OnCompressListener=" + file.length());
                        if (photos == mBlogBean.getPhotos()) {
                            uploadImg(file);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As a failed upload: the blog is not sent and publishing can be tapped again.
                        if (photos == mBlogBean.getPhotos()) {
                            mUploadCount = 0;
                            DialogLoading.cancelDialog();
                            Toast.makeText(getBaseContext(), R.string.warn_upload_img_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).launch();    //启动压缩
    }

    /**
     * Uploads one compressed file and adds the returned URL to the current photos list. The URLs
     * therefore follow the order in which uploads finish, not the order in which the pictures were
     * picked.
     */
    public void uploadImg(File file) {
        LogUtils.d(TAG, "uploadImg: =" + file.getAbsolutePath());
        final List<String> photos = mBlogBean.getPhotos();
        UserBusiness.uploadBlogImg(file, new RetrofitCallback(false) {
            @Override
            public void onResponse(Call call, Response response) {
                super.onResponse(call, response);
            }

            @Override
            public void onStandardSucceed(Call call, ResponseDto responseDto) {
                super.onStandardSucceed(call, responseDto);
                UploadImgResult result = (UploadImgResult) responseDto.getPayload();
                // A response without a photo URL, or one for an earlier tap's list, is not counted
                // toward the total.
                if (photos == mBlogBean.getPhotos() && result != null && !TextUtils.isEmpty(result.getPhotoUrl())) {
                    Log.d("", "uploadImg result=" + result.getPhotoUrl());
                    mUploadCount++;
                    if (mBlogBean.getPhotos() == null) {
                        mBlogBean.setPhotos(new ArrayList<String>());
                    }
                    mBlogBean.getPhotos().add(result.getPhotoUrl());
                    // Example: with 3 pictures, the third counted success makes mUploadCount 3,
                    // which equals mImgLists.size(), so the count resets and the blog is sent
                    // once.
                    if (mUploadCount == mImgLists.size()) {
                        mUploadCount = 0;
                        sendBlog();
                    }
                }
                Log.d("", "uploadImg result=11");
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto responseDto) {
                // An answer for an earlier tap's list changes nothing.
                if (photos != mBlogBean.getPhotos()) return;
                super.onStandardFailed(call, responseDto);
                mUploadCount = 0;
                Toast.makeText(getBaseContext(), R.string.warn_upload_img_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (photos != mBlogBean.getPhotos()) return;
                super.onFailure(call, t);
                mUploadCount = 0;
                Toast.makeText(getBaseContext(), R.string.warn_upload_img_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills mBlogBean from the current bar and text and posts it. dealImg has already required
     * mBar and its address to be non-null.
     */
    public void sendBlog() {
        if (mBar != null) {
            // The address object is created once and then reused for later sends.
            if (mBlogBean.getAddress() == null) {
                mBlogBean.setAddress(new LocationBean());
            }
            mBlogBean.getAddress().setAddress(mBar.getName());
            mBlogBean.getAddress().setCity(mBar.getAddress().getCity());
            mBlogBean.getAddress().setLatitude(mBar.getAddress().getLatitude());
            mBlogBean.getAddress().setLongitude(mBar.getAddress().getLongitude());
            mBlogBean.setBarId(mBar.getId());
            // This is false whenever the follow row was hidden, because initView unchecked the
            // box.
            mBlogBean.setFollowBar(cbFollow.isChecked());
        }
        // The text may be empty. Only a bar with an address and at least one picture are required.
        mBlogBean.setContent(editMsg.getText().toString());
        APIRequest.publicBlog(mBlogBean, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto responseDto) {
                super.onStandardSucceed(call, responseDto);
                Toast.makeText(getBaseContext(), R.string.warn_public_dynamic_success, Toast.LENGTH_SHORT).show();
                // The bar-refresh event below is posted only when the follow box was checked,
                // which happens only in bar mode for a bar the user does not follow yet.
                RxBus.getDefault().post(new BlogEvent("", BlogEvent.OPERA_PUB, true, mMode));//通知列表刷新blog
                if (cbFollow.isChecked()) {
                    RxBus.getDefault().post(new BlogEvent("", BlogEvent.OPERA_REFRESH_BAR, true, mMode));//通知列表刷新
                }
                finish();

            }

            @Override
            public void onStandardFailed(Call call, ResponseDto responseDto) {
                super.onStandardFailed(call, responseDto);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Asks for fine location if it has not been granted, but opens the gallery straight away in
     * either case. The picker allows only the remaining slots: for example, 4 when 2 pictures are
     * already chosen.
     */
    public void selectPics() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions(PubActivity.this, perms)) {
            EasyPermissions.requestPermissions(PubActivity.this, getString(R.string.permission_gps), GPS_PERMISSION, perms);
        }
        RxGalleryFinal.with(PubActivity.this)
                .image()
                .multiple()
                .maxSize(6 - mImgLists.size())
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(
                        new RxBusResultSubscriber<ImageMultipleResultEvent>() {
                            @Override
                            protected void onEvent(ImageMultipleResultEvent imageMultipleResultEvent) throws Exception {
                                // The picked pictures are appended to the list the grid adapter
                                // was built on, and then the grid is redrawn.
                                mImgLists.addAll(imageMultipleResultEvent.getResult());
                                adapter.notifyDataSetChanged();
                            }
                        })
                .openGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bar is replaced only on a successful result for REQUEST_ADDRESS that carries data,
        // and it becomes null if the extra is absent. The follow row that initView set up is not
        // recomputed here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADDRESS:
                    if (data != null) {
                        mBar = data.getParcelableExtra("KeyBar");
                        setAddress();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key always opens the exit dialog and never reaches the superclass. Every other
        // key is passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ensureExit();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * RecyclerView adapter that shows one extra add tile after the pictures until there are six.
     * It reports taps through MyItemClickListener, using the position stored as each view's tag.
     */
    class PhotoAdpater extends RecyclerView.Adapter<PhotoAdpater.ViewHolder> implements View.OnClickListener {
        private List<MediaBean> data = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private MyItemClickListener mMyItemClickListener;

        public PhotoAdpater(Context context, List<MediaBean> data) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
            // Keeps the caller's list object itself, so later changes to that list show up after a
            // refresh.
            this.data = data;
        }

        public void setData(List<MediaBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = mLayoutInflater.inflate(R.layout.item_pub_pic, parent, false);
            return new ViewHolder(item);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Positions past the end of the data show the add icon. For example, with 2 pictures,
            // position 2 is the add tile.
            if (data != null && position < data.size()) {
                LogUtils.d(TAG, "onBindViewHolder: data<" + position);
                MediaBean mediaBean = data.get(position);
                ImgLoader.displayImg(mContext, mediaBean.getOriginalPath(), holder.avatar);
            } else {
                LogUtils.d(TAG, "onBindViewHolder: data>" + position);
                ImgLoader.displayImg(mContext, R.mipmap.ic_release_increase, holder.avatar);
            }
            // The tag carries the position that onClick passes on.
            holder.avatar.setTag(position);
            holder.avatar.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            // Example: 6 pictures give 6 items and no add tile, while 4 pictures give 5 items.
            return 6 == data.size() ? data.size() : data.size() + 1;
        }

        public void setClickListener(MyItemClickListener myItemClickListener) {
            this.mMyItemClickListener = myItemClickListener;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while no listener is set.
            if (mMyItemClickListener != null) {
                mMyItemClickListener.onItemClick(v, (int) v.getTag());
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView avatar;

            public ViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.img_pic);
            }
        }
    }

    /**
     * Receives the tapped view and the position taken from its tag.
     */
    public interface MyItemClickListener {
        void onItemClick(View v, int posi);
    }

    @Bind(R.id.rec_pics)
    RecyclerView recPics;
    /**
     * Grid of chosen pictures. initView gives it a PhotoPickerAdapter on mImgLists and sends each
     * tap either to the picker or to the delete preview.
     */
    @Bind(R.id.grid_pics)
    GridView gridPics;
}
