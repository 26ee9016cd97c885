/*
 * Screen where a user submits a real name and up to three bars for singer verification. onCreate
 * loads any earlier verification from the server; that data prefills and locks the name and adds
 * its bars. The add button opens a bar search, and its result comes back through onActivityResult
 * into addBar. mBarList holds the chosen bars and the tag group only mirrors it, while updateView
 * keeps the tag group and the add button in step with it. The toolbar's right action either sends
 * the user to bind a phone first or submits the request.
 */
package com.miterix.sunbar.activity.singer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.utils.CommonUtils;
import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.androidhelper.widget.TagGroup;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.bar.SearchBarActivity;
import com.miterix.sunbar.activity.login.BindPhoneActivity;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.Bar;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.bean.VerifySinger;
import com.miterix.sunbar.bean.bar.SingerInfo;
import com.miterix.sunbar.constans.Config;
import com.miterix.sunbar.myInterface.MyTextWatcher1;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.view.SunbarToolbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class VerifyIdentityActivity extends BaseSunbarActivity implements View.OnClickListener {

    private static final String TAG = "VerifyIdentityActivity";

    public static final int REQUEST_CODE_BIND_PHONE = 233;
    public static final int REQUEST_CODE_SEARCH_BAR = 123;

    @Bind(R.id.toolbar)
    SunbarToolbar mToolbar;

    @Bind(R.id.singerVerify_name)
    AppCompatEditText mName;
    @Bind(R.id.singerVerify_addBarBtn)
    Button mAddBarBtn;
    @Bind(R.id.verify_bars)
    TagGroup mBars;

    @Bind(R.id.singerVerify_inputLayout)
    LinearLayout mVerifyInputLayout;
    @Bind(R.id.singerVerify_wait)
    TextView mWaitText;

    /**
     * Read from Config in onCreate. When it is null nothing else is set up: the listeners,
     * mBarList and the server load are all skipped.
     */
    private UserInfo mUserInfo;
    /**
     * Bars chosen so far. addBar caps the list at three and matches entries by id; removals come
     * from the tag group's delete callback.
     */
    private List<Bar> mBarList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity);

        mUserInfo = Config.getUserInfo();
        if (mUserInfo != null) {
            mBarList = new ArrayList<Bar>();
            initView();
            upDateUserInfo();
        }
    }

    private void initView() {
        mAddBarBtn.setOnClickListener(this);
        // A user who still needs a phone binding sees 'next' instead of 'done'. onActivityResult
        // switches the text to 'done' once binding succeeds.
        mToolbar.setRightText(mUserInfo.isNeedBindPhone() ? R.string.next : R.string.done);
        mToolbar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRightBtn();
            }
        });
        mName.addTextChangedListener(new MyTextWatcher1() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The right action appears only when the trimmed name has at least two characters.
                // For example, ' Li ' trims to 'Li' and shows it, while 'L' hides it.
                mToolbar.setRightTextVisibility(s.toString().trim().length() >= 2 ? View.VISIBLE : View.GONE);
            }
        });
        mBars.setOnTagChangeListener(new TagGroup.OnTagChangeListener() {
            @Override
            public void onAppend(TagGroup tagGroup, String tag) {

            }

            @Override
            public void onDelete(TagGroup tagGroup, String tag) {
                // Scans from the end and stops at the first match, so a deleted tag removes only
                // one bar even if two bars share a name.
                for (int i = mBarList.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(tag, mBarList.get(i).getName())) {
                        mBarList.remove(i);
                        break;
                    }
                }
                updateView();
            }
        });
    }

    private void handleRightBtn() {
        // Until a phone is bound, the right action opens BindPhoneActivity instead of submitting.
        if (mUserInfo.isNeedBindPhone()) {
            BindPhoneActivity.startForResult(getContext(), false, REQUEST_CODE_BIND_PHONE);
        } else {
            verifyRequest();
        }
    }

    private void verifyRequest() {
        VerifySinger singer = new VerifySinger();
        // The request carries the name from getEditTextTrim and every bar in mBarList, in list
        // order.
        singer.setRealName(getEditTextTrim(mName));
        for (Bar bar : mBarList) {
            singer.addBar(bar);
        }
        DialogLoading.showDialog(getContext());
        APIRequest.verifySinger(singer, new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                // On success the form is hidden behind the waiting text. The right action is
                // rebound so that it only closes the screen and no longer submits.
                mVerifyInputLayout.setVisibility(View.GONE);
                mWaitText.setVisibility(View.VISIBLE);
                mToolbar.setRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.singerVerify_addBarBtn:
                SearchBarActivity.startForResult(getContext(), SearchBarActivity.MODE_VERIFY_SINGER, REQUEST_CODE_SEARCH_BAR);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_BIND_PHONE:
                    mToolbar.setRightText(R.string.done);
                    break;
                case REQUEST_CODE_SEARCH_BAR:
                    // SearchBarActivity is expected to return the chosen bar under the "KeyBar"
                    // extra.
                    Bar bar = data.getParcelableExtra("KeyBar");
                    LogUtils.d(TAG, "onActivityResult: " + bar);
                    addBar(bar);
                    break;
            }
        }
    }

    private void addBar(Bar bar) {
        // A fourth bar is dropped silently, and so is a bar whose id is already in the list. For
        // example, adding the bar with id 7 twice keeps one entry.
        if (mBarList.size() >= 3) {
            return;
        }
        for (Bar item : mBarList) {
            if (TextUtils.equals(item.getId(), bar.getId())) {
                return;
            }
        }
        mBarList.add(bar);
        // The tag group is rebuilt from all names each time, so its order follows mBarList.
        List<String> list = new ArrayList<>();
        for (Bar item : mBarList) {
            list.add(item.getName());
        }
        mBars.setTagsHasChecked(list);
        mBars.setVisibility(View.VISIBLE);
        updateView();
    }

    private void updateView() {
        mBars.setVisibility(CommonUtils.isEmpty(mBarList) ? View.GONE : View.VISIBLE);
        // The add button hides once three bars are chosen, which matches the cap in addBar.
        mAddBarBtn.setVisibility(mBarList == null || mBarList.size() < 3 ? View.VISIBLE : View.GONE);
    }

    private void upDateUserInfo() {
        DialogLoading.showDialog(getContext());
        APIRequest.getUserVerifyInfo(Config.getMyId(), new RetrofitCallback() {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                // A saved real name is shown and the field is disabled so it cannot be edited.
                // Saved bars go through addBar, so the three-bar cap and the id check apply to
                // them as well.
                SingerInfo singerInfo = (SingerInfo) body.getPayload();
                if (singerInfo != null) {
                    if (!TextUtils.isEmpty(singerInfo.getRealName())) {
                        mName.setText(singerInfo.getRealName());
                        mName.setEnabled(false);
                    }
                    if (singerInfo.getBarList() != null) {
                        for (Bar bar : singerInfo.getBarList()) {
                            addBar(bar);
                        }
                    }
                }
            }
        });
    }
}
