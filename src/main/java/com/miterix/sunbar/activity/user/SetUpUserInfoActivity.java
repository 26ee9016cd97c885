/*
 * Shows the user's cached profile and collects portrait, nickname, birthday and gender before
 * entering the main screen. initData fills the views from Config's user info. The row taps open an
 * image picker, a date picker or a gender dialog, and each writes into the fields and views. The
 * portrait is uploaded at once when picked, and mIsUploadSuccess records the outcome.
 * submitUserInfo refuses to send until that flag is set and the text fields differ from the
 * "unknown" label. It then posts the rest of the profile and moves to MainActivity on success.
 */
package com.miterix.sunbar.activity.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.DateFormatUtils;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.MainActivity;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.UploadImgResult;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.business.UserBusiness;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.ImgSelector;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.view.SunbarToolbar;

import java.io.File;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Function:完善用户信息界面
 */
public class SetUpUserInfoActivity extends BaseSunbarActivity {

    @Bind(R.id.img_upload_photo)
    ImageView imgUploadPhoto;

    @Bind(R.id.txt_nickname)
    TextView txtNickname;
    @Bind(R.id.edit_nickname)
    EditText editNickname;

    @Bind(R.id.ll_nickname)
    RelativeLayout llNickname;

    @Bind(R.id.txt_birthday)
    TextView txtBirthday;

    @Bind(R.id.ll_birthday)
    RelativeLayout llBirthday;

    @Bind(R.id.txt_gender)
    TextView txtGender;

    @Bind(R.id.ll_gender)
    RelativeLayout llGender;

    @Bind(R.id.ll_user_info)
    LinearLayout llUserInfo;

    @Bind(R.id.btn_complete)
    Button btnComplete;

    @Bind(R.id.toolbar)
    SunbarToolbar toolbar;

    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private final int REQUEST_CODE_CROP = 1002;
    private final int REQUEST_CODE_EDIT = 1003;

    private String mNickName;
    private String mGender;
    private long mBirthday;
    private String mPortraitUrl;

    /**
     * Gate for submitting: it is true if a portrait URL already exists or the last upload
     * succeeded, and false after any failed upload.
     */
    private boolean mIsUploadSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_info);

        // The toolbar's right text skips setup by opening the main screen and closing this one;
        // initData may remove this listener again.
        toolbar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do next
                MainActivity.startAndKillOther(getContext());
                finish();
            }
        });

        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initData() {
        getIntent();
        // Assumes Config.getUserInfo() is non-null; every read in this method dereferences it
        // directly.
        mPortraitUrl = Config.getUserInfo().getIconUrl();

        // A non-null URL, even an empty one, counts as an existing portrait and satisfies the
        // upload check in submitUserInfo.
        if (mPortraitUrl != null) {
            mIsUploadSuccess = true;
            ImgLoader.displayImg(getContext(), mPortraitUrl, imgUploadPhoto);
        }

        // Only third-party accounts keep the skip action. Others get blank right text and no
        // listener, so completing the form is their only way forward.
        if (!Config.getUserInfo().isThirdAccount()) {
            toolbar.setRightText("");
            toolbar.setRightTextListener(null);
        }

        mNickName = Config.getUserInfo().getNickName();
        if (mNickName != null) {
            editNickname.setText(mNickName);
        }
        // mBirthday is always copied, but the label is set only when a date object exists.
        // Otherwise the label keeps its layout text, which submitUserInfo compares against the
        // "unknown" string.
        mBirthday = Config.getUserInfo().getBirthDate();
        if (Config.getUserInfo().getBirthDateObject() != null) {
            txtBirthday.setText(DateFormatUtils.getTimeString(Long.valueOf(mBirthday), DateFormatUtils.MONTH_DAY_CN));
        }
        mGender = Config.getUserInfo().getGender();
        if (mGender != null) {
            txtGender.setText(Config.getUserInfo().getGenderString());
        }
    }

    public void selectPhoto() {
        // The picker hands back a compressed file, and the upload starts at once without waiting
        // for submit.
        ImgSelector.selectIcon(getContext(), new ImgSelector.MyCompressListener(getContext()) {
            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                uploadImg(file);
            }
        });
    }

    public void uploadImg(File file) {
        UserBusiness.uploadUserIcon(file, new RetrofitCallback<ResponseDto>(true) {
            @Override
            public void onStandardSucceed(Call<ResponseDto> call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                UploadImgResult bean = (UploadImgResult) body.getPayload();
                // The image and the cached icon URL change only when the payload has a URL. The
                // flag below is set on any standard success, even without one.
                if (bean != null && !TextUtils.isEmpty(bean.getPhotoUrl())) {
                    ImgLoader.displayImg(SetUpUserInfoActivity.this.getContext(), bean.getPhotoUrl(), imgUploadPhoto);
                    Config.getUserInfo().setIconUrl(bean.getPhotoUrl());

                }
                mIsUploadSuccess = true;
            }

            @Override
            public void onStandardFailed(Call<ResponseDto> call, ResponseDto body) {
                super.onStandardFailed(call, body);
                // A failed later upload blocks submission even if a portrait was already shown.
                mIsUploadSuccess = false;
            }

            @Override
            public void onFailure(Call<ResponseDto> call, Throwable t) {
                super.onFailure(call, t);
                mIsUploadSuccess = false;
            }
        });
    }

    public void setBirthday() {
        TimePickerView pvTime = CommonUtils.showChooseBirthdayDialog(getContext());
        // If no birthday was cached and mBirthday is still 0, the picker opens at the epoch date.
        pvTime.setTime(new Date(mBirthday));
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Milliseconds are stored here and sent unchanged by submitUserInfo; the label
                // shows only the formatted month and day.
                mBirthday = date.getTime();
                txtBirthday.setText(DateFormatUtils.getTimeString(Long.valueOf(date.getTime()), DateFormatUtils.MONTH_DAY_CN));
            }
        });

        pvTime.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });
    }

    public void setSex() {
        final String[] arrs = {getString(R.string.userInfo_man), getString(R.string.userInfo_women)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.userInfo_select_sex)
                .setItems(arrs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the label changes. submitUserInfo reads the gender back from this
                        // text, so the display string is what gets sent.
                        txtGender.setText(arrs[which]);
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    public void submitUserInfo() {
        // Values are read from the views at submit time, so in-place nickname edits and dialog
        // choices are picked up without separate listeners.
        mNickName = editNickname.getText().toString();
        mGender = txtGender.getText().toString();

        // A birthday or gender still showing the "unknown" label counts as missing, as do an empty
        // nickname and a missing portrait, and any of these stops the request.
        if (!mIsUploadSuccess
                || TextUtils.isEmpty(mNickName)
                || getString(R.string.userInfo_unknow).equals(mGender)
                || getString(R.string.userInfo_unknow).equals(txtBirthday.getText().toString())) {
            UtilsSunbar.toastShow(R.string.userInfo_incomplete);
        } else {
            //提交用户信息
            UserInfo userInfo = new UserInfo();
            userInfo.setNickName(mNickName);
            userInfo.setBirthDate(mBirthday);
            userInfo.setGenderString(mGender);

            APIRequest.updateUserInfo(userInfo, new RetrofitCallback<ResponseDto>(true) {
                @Override
                public void onResponse(Call<ResponseDto> call, Response<ResponseDto> response) {
                    super.onResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseDto> call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onStandardSucceed(Call<ResponseDto> call, ResponseDto body) {
                    super.onStandardSucceed(call, body);
                    // Only a standard success leaves this screen; failures stay here so the user
                    // can retry.
                    MainActivity.startAndKillOther(SetUpUserInfoActivity.this.getContext());
                }

                @Override
                public void onStandardFailed(Call<ResponseDto> call, ResponseDto body) {
                    super.onStandardFailed(call, body);
                }
            });
        }
    }

    @OnClick({R.id.img_upload_photo, R.id.ll_nickname, R.id.ll_birthday, R.id.ll_gender, R.id.btn_complete})
    public void onClick(View view) {
        // Ids with no case here fall through and do nothing.
        switch (view.getId()) {
            case R.id.img_upload_photo:
                selectPhoto();
                break;

            case R.id.ll_birthday:
                setBirthday();
                break;
            case R.id.ll_gender:
                setSex();
                break;

            case R.id.btn_complete:
                submitUserInfo();
                break;
        }
    }

    /**
     * Starts with a plain intent and no extras; the screen reads everything from Config.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SetUpUserInfoActivity.class);
        context.startActivity(intent);
    }
}
