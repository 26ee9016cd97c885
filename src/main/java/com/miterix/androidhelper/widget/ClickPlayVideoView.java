/*
 * A video tile that layers a thumbnail, a play button, a delete button and a loading label over a
 * CustomVideoView. A source must be set with setVideoPath or setVideoUrl before play() is called.
 * play() hides the overlays and shows the loading label until the prepared callback sets
 * mIsLoadComplete, hides the label and mutes the player. When playback ends, or stop() is called,
 * the thumbnail and play button come back. Touches during playback and taps on the delete button
 * go to the Handler given to setmHandler as FULL_VIDEO and DELETE_VIDEO messages.
 */
package com.miterix.androidhelper.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.androidhelper.R;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.LogUtils;

import java.io.File;

public class ClickPlayVideoView extends FrameLayout {

    private static final String TAG = "ClickPlayVideoView";
    private CustomVideoView mCustomVideoView;
    private ImageView mImgVideoThumbnail;
    private ImageView mImgPlay;
    private String mVideoPath = null;
    private Handler mHandler;
    private ImageView mImgDelete;
    private TextView mTxtLoading;
    //视频是否加载完成
    private boolean mIsLoadComplete;

    /**
     * Values for Message.what sent to mHandler; FULL_VIDEO carries the video view in obj, while
     * DELETE_VIDEO carries nothing.
     */
    public static final int FULL_VIDEO = 2004;
    public static final int DELETE_VIDEO = 2005;

    public ClickPlayVideoView(Context context) {
        super(context);
        mIsLoadComplete = false;
        initView(context);
    }

    public ClickPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsLoadComplete = false;
        initView(context);
    }

    public ClickPlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsLoadComplete = false;
        initView(context);
    }

    private void initView(Context context){
        inflate(context, R.layout.custom_video,this);
        mCustomVideoView = findViewById(R.id.video_view);
        mImgVideoThumbnail = findViewById(R.id.img_video_thumbnail);
        mImgPlay = findViewById(R.id.img_play);
        mImgDelete = findViewById(R.id.img_delete);
        mTxtLoading = findViewById(R.id.txt_loading);
        mImgPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        mImgDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCustomVideoView!=null)
                    mCustomVideoView.stopPlayback();
                setVisibility(GONE);
                if(mHandler!=null){
                    mHandler.sendEmptyMessage(DELETE_VIDEO);
                }
            }
        });
        // Together with setVolume(0,0) in onPrepared, this keeps the tile silent: there are no
        // click sounds and the video plays muted.
        mCustomVideoView.setSoundEffectsEnabled(false);
        mCustomVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mIsLoadComplete = true;
                mTxtLoading.setVisibility(GONE);
                mediaPlayer.setVolume(0,0);

            }
        });
        mCustomVideoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only an ACTION_DOWN on a prepared, playing video is consumed; every other event
                // returns false, so the normal touch handling still runs.
                boolean consumed = false;
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    if(mHandler!=null&&mIsLoadComplete&&mCustomVideoView.isPlaying()){
                        consumed = true;
                        Message message = new Message();
                        message.what = FULL_VIDEO;
                        message.obj = mCustomVideoView;
                        mHandler.sendMessage(message);
                    }
                }
                return consumed;
            }
        });
        mCustomVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogUtils.d(TAG, "onCompletion: ");
                // mIsLoadComplete stays true here, so pressing play again does not show the
                // loading label a second time.
                mImgPlay.setVisibility(VISIBLE);
                mImgVideoThumbnail.setVisibility(VISIBLE);
            }
        });
    }

    public CustomVideoView getVideoView(){
        return mCustomVideoView;
    }

    /**
     * 设置播放链接
     * @param path 路径
     */
    public void setVideoPath(String path){
        mVideoPath = path;
        // Clearing the flag means the next play() shows the loading label until this source is
        // prepared.
        mIsLoadComplete = false;
        mCustomVideoView.setVideoPath(mVideoPath);
        Log.d("path", "path="+path);
        // The path is kept in the view's tag, so code that gets the video view from a FULL_VIDEO
        // message or from getVideoView() can read which source it plays.
        mCustomVideoView.setTag(path);//tag保存视频播放地址
    }

    public void setVideoUrl(String path){
        LogUtils.d(TAG, "setVideoUrl: "+path);
        // A null url is ignored and the previous source and flag stay as they were; setVideoPath
        // has no such check.
        if(path!=null) {
            mVideoPath = path;
            mIsLoadComplete = false;
            mCustomVideoView.setVideoURI(Uri.parse(mVideoPath));
            mCustomVideoView.setTag(path);
        }
    }

    public void setVideoThumbnailPath(String path){
        File file = new File(path);
        mImgVideoThumbnail.setImageURI(Uri.fromFile(file));
    }

    public void setVideoThumbnailPath(int width,int height,int kind){
        // This builds the thumbnail from mVideoPath, so setVideoPath or setVideoUrl must be called
        // first.
        mImgVideoThumbnail.setImageBitmap(CommonUtils.getVideoThumbnail(mVideoPath,width,height,kind));
    }
    public void setVideoThumbnailUrl(String url){
        mImgVideoThumbnail.setImageURI(Uri.parse(url));
    }

    /**
     * 获取删除按钮
     * @return
     */
    public ImageView getImgDelete() {
        return mImgDelete;
    }


    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void setmImgPlayClickable(boolean b){
        mImgPlay.setClickable(b);
    }

    public ImageView getmImgPlay() {
        return mImgPlay;
    }

    /**
     * 播放(点击播放按钮)
     */
    public void play(){
        if(mCustomVideoView != null){
            // start() is called even before the player is prepared; the loading label below covers
            // the wait until onPrepared hides it.
            mCustomVideoView.start();
        }
        mImgPlay.setVisibility(GONE);
        mImgVideoThumbnail.setVisibility(GONE);
        if(!mIsLoadComplete) {
            mTxtLoading.setVisibility(VISIBLE);
        }
    }

    /**
     * 停止播放
     */
    public void stop(){
        if(mCustomVideoView != null){
            // This pauses instead of stopping, so the source stays set; mIsLoadComplete is left
            // alone and the loading label is hidden directly.
            mCustomVideoView.pause();
        }
        mImgPlay.setVisibility(VISIBLE);
        mImgVideoThumbnail.setVisibility(VISIBLE);
        mTxtLoading.setVisibility(GONE);
    }

    /**
     * 获取播放按钮
     */
    public ImageView getImgPlay(){
        return mImgPlay;
    }

}
