/*
 * Shows the signed-in user's profile and edits it one field at a time. onCreate takes the cached
 * UserInfo from Config, wires the rows and fills them. Birthday, gender and location are picked in
 * dialogs here, and commit sends each as a UserInfo that carries only that field. Nickname,
 * signature and tags are edited in other activities and are only refetched when those return
 * RESULT_OK. Each successful update ends in updateUserInfo, which fetches the full profile, stores
 * it and repaints the rows. An icon upload instead patches the image and the cached URL directly.
 */
package com.miterix.sunbar.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.dialog.address.AddrDialog;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.DateFormatUtils;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.widget.DrawableCenterTextView;
import com.miterix.androidhelper.widget.SettingItemArrow;
import com.miterix.androidhelper.widget.TagGroup;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.TextEditActivity;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.UploadImgResult;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.business.UserBusiness;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.ImgSelector;
import com.miterix.sunbar.utils.UtilsSunbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;

/**
 * @Description 编辑用户信息
 */
public class ModifyUserInfoActivity extends BaseSunbarActivity implements View.OnClickListener {

    private static final String TAG = "ModifyUserInfoActivity";
    /**
     * The request codes must stay distinct so onActivityResult can tell which editor returned,
     * even though all three currently lead to the same refetch.
     */
    private static final int REQUEST_MODIFY_NICKNAME = 0x043;
    private static final int REQUEST_MODIFY_SIGNATURE = 0x044;
    private static final int REQUEST_MODIFY_TAG = 0x045;

    /**
     * View
     */
    private ImageView mUserIcon;
    private SettingItemArrow mNickName, mBirthday, mGender, mLocation, mSignature;
    private TagGroup mTagGroup;
    private RelativeLayout mRlTag;

    private UserInfo mUserInfo;
    private AddrDialog mAddrDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        // mUserInfo is read before initLocationDialog and fillData, which both use it.
        // initLocationDialog reads province and city from it directly, so a cached profile must
        // exist when the screen opens.
        mUserInfo = Config.getUserInfo();
        initView();
        // The address dialog is built once here and reused for every tap on the location row.
        initLocationDialog();
        fillData();
    }

    private void initView() {
        mUserIcon = findViewById(R.id.modify_icon);
        mNickName = findViewById(R.id.modify_nickName);
        mBirthday = findViewById(R.id.modify_birthday);
        mGender = findViewById(R.id.modify_gender);
        mLocation = findViewById(R.id.modify_location);
        mSignature = findViewById(R.id.modify_signature);
        mRlTag = findViewById(R.id.rl_tag);
        mTagGroup = findViewById(R.id.tag_group_user);

        mNickName.setOnClickListener(this);
        mBirthday.setOnClickListener(this);
        mGender.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mSignature.setOnClickListener(this);
        mRlTag.setOnClickListener(this);
        findViewById(R.id.modify_layoutIcon).setOnClickListener(this);
    }

    /**
     * 选择头像
     */
    private void selectIcon() {
        // The chosen image goes through the compress listener, and only the resulting file is
        // uploaded. Only a non-empty photo URL in the reply updates the icon and the cached
        // profile, with no full refetch.
        ImgSelector.selectIcon(getContext(), new ImgSelector.MyCompressListener(getContext()) {
            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                UserBusiness.uploadUserIcon(file, new RetrofitCallback() {
                    @Override
                    public void onStandardSucceed(Call call, ResponseDto body) {
                        super.onStandardSucceed(call, body);
                        UploadImgResult result = (UploadImgResult) body.getPayload();
                        if (result != null && !TextUtils.isEmpty(result.getPhotoUrl())) {
                            ImgLoader.displayImg(ModifyUserInfoActivity.this.getContext(), result.getPhotoUrl(), mUserIcon);
                            Config.getUserInfo().setIconUrl(result.getPhotoUrl());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_layoutIcon:
                selectIcon();
                break;
            case R.id.modify_nickName:
                TextEditActivity.startFroResult(getContext(), mUserInfo.getNickName(),
                        TextEditActivity.MODE_NICKNAME, REQUEST_MODIFY_NICKNAME);
                break;
            case R.id.modify_gender:
                setGender();
                break;
            case R.id.modify_birthday:
                setBirthday();
                break;
            case R.id.modify_location:
                mAddrDialog.show();
                break;
            case R.id.modify_signature:
                TextEditActivity.startFroResult(getContext(), mUserInfo.getSignature(),
                        TextEditActivity.MODE_SIGNATURE, REQUEST_MODIFY_SIGNATURE);
                break;
            case R.id.rl_tag:
                // tags stays null when no profile is loaded, so TagActivity opens with no
                // preselected tags.
                ArrayList<String> tags = null;
                if (mUserInfo != null) {
                    tags = (ArrayList<String>) mUserInfo.getTags();
                }
                TagActivity.startFroResult(getContext(), REQUEST_MODIFY_TAG, tags);
                break;
        }
    }

    /**
     * 选择生日
     */
    public void setBirthday() {
        TimePickerView timePickerView = CommonUtils.showChooseBirthdayDialog(getContext());
        // 默认 1990-01-01 (UTC+8)
        Date date = new Date(631123200000L);
        // When the profile has a birthday, it replaces the default, so the picker opens on the
        // stored date.
        if (mUserInfo.getBirthDateObject() != null) {
            date.setTime(mUserInfo.getBirthDate());
        }
        timePickerView.setTime(date);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A fresh UserInfo carries only the picked field, so the update sends just the
                // birthday rather than the whole profile.
                UserInfo info = new UserInfo();
                info.setBirthDate(date.getTime());
                commit(info);
            }
        });
    }

    /**
     * 选择性别
     */
    public void setGender() {
        final String[] arrays = new String[]{getString(R.string.userInfo_man), getString(R.string.userInfo_women)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.userInfo_select_sex).setItems(arrays, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserInfo info = new UserInfo();
                // The localized label of the chosen row goes to setGenderString: index 0 gives the
                // man string and index 1 the women string.
                info.setGenderString(arrays[which]);
                commit(info);
            }
        });
        builder.show();
    }

    public void initLocationDialog() {
        mAddrDialog = new AddrDialog(getContext(), 2);
        // Province and city are joined with no separator to preselect the current address.
        mAddrDialog.setSelect(mUserInfo.getProvince() + mUserInfo.getCity());
        mAddrDialog.setOnOptionsSelectListenerText(new AddrDialog.OnOptionsSelectListenerText() {
            @Override
            public void onOptionsSelect(String province, String city, String county) {
                LogUtils.d(TAG, "onOptionsSelect: " + province);
                LogUtils.d(TAG, "onOptionsSelect: " + city);
                UserInfo info = new UserInfo();
                info.setProvince(province);
                info.setCity(city);
                commit(info);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor causes no refetch, and any other request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MODIFY_TAG:
                case REQUEST_MODIFY_NICKNAME:
                case REQUEST_MODIFY_SIGNATURE:
                    updateUserInfo();
                    break;

            }
        }
    }

    /**
     * 将用户信息应用到View上
     */
    private void fillData() {
        // With no profile nothing is painted; each empty optional field shows the unfilled string
        // instead.
        if (mUserInfo != null) {
            ImgLoader.displayImg(getContext(), mUserInfo.getIconUrl(), mUserIcon, R.mipmap.ic_data_default);
            mNickName.setDescriptionText(mUserInfo.getNickName());
            String no = getString(R.string.unfilled);
            if (mUserInfo.getBirthDateObject() != null) {
                String birth = DateFormatUtils.getTimeString(mUserInfo.getBirthDate(), DateFormatUtils.MONTH_DAY_CN);
                // The birthday row shows month and day plus the constellation derived from the
                // same timestamp, without the year.
                mBirthday.setDescriptionText(birth + " " + DateFormatUtils.date2Constellation(mUserInfo.getBirthDate()));
            } else {
                mBirthday.setDescriptionText(no);
            }
            if (mUserInfo.isBoy() != null) {
                TextView tv = mGender.getDescriptionTextView();
                tv.setText(mUserInfo.getGenderString());
                // isBoy is a nullable flag: null shows unfilled, true puts the man icon next to
                // the gender text, and false puts the woman icon there.
                DrawableCenterTextView.setDrawableLeft(getContext(), tv,
                        mUserInfo.isBoy() ? R.mipmap.bg_homepage_man : R.mipmap.bg_homepage_woman);
            } else {
                mGender.setDescriptionText(no);
            }
            // Only the city is shown, even though the province is stored too.
            mLocation.setDescriptionText(TextUtils.isEmpty(mUserInfo.getCity()) ? no : mUserInfo.getCity());
            mSignature.setDescriptionText(TextUtils.isEmpty(mUserInfo.getSignature()) ? no : mUserInfo.getSignature());

            // Null tags leave whatever the group already shows, so a refresh that clears the tags
            // does not empty it.
            if (mUserInfo.getTags() != null) {
                mTagGroup.setTags(mUserInfo.getTags());
            }
        }
    }


    /**
     * 提交修改用户信息
     *
     * @param info
     */
    private void commit(UserInfo info) {
        DialogLoading.showDialog(getContext());
        APIRequest.updateUserInfo(info, new RetrofitCallback(false) {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                // The reply body is not used; the full profile is fetched again so every row
                // reflects what the server stored.
                super.onStandardSucceed(call, body);
                //修改成功,获取新的用户信息
                updateUserInfo();
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
                // A failure shows the save-failed toast and leaves the displayed data unchanged.
                UtilsSunbar.toastShow(R.string.saveFailed);
            }
        });
    }

    /**
     * 获取最新的用户信息
     */
    private void updateUserInfo() {
        // commit has already opened the loading dialog, so this check keeps a commit followed by a
        // refetch from stacking a second dialog.
        if (!DialogLoading.isShowing()) {
            DialogLoading.showDialog(getContext());
        }
        APIRequest.getMyInfo(new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                refreshData((UserInfo) body.getPayload());
                // RESULT_OK is set even when the payload is null and nothing is refreshed, telling
                // the caller the profile may have changed.
                setResult(Activity.RESULT_OK);
            }

            @Override
            public void onStandardFailed(Call call, ResponseDto body) {
                super.onStandardFailed(call, body);
            }
        });
    }

    /**
     * 刷新页面数据,显示最新的用户信息
     *
     * @param userInfo 最新的从服务器端获取的用户信息
     */
    private void refreshData(UserInfo userInfo) {
        if (userInfo != null) {
            // Writing to Config first makes the shared cached profile and this screen's copy the
            // same object.
            Config.setUserInfo(userInfo);
            mUserInfo = userInfo;
            fillData();
        }
    }
}
