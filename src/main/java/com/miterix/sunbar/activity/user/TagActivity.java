/*
 * Lets the user pick up to six tags, either by tapping one of the server-provided defaults or by
 * typing a custom one, and submits the chosen list. onCreate binds views, seeds the selection from
 * the optional "tags" intent extra, then requests the default tags for the lower group. mMyTagList
 * holds the selection: addMyTag appends to it and redraws the selected group, and
 * MyTagChangeListener removes from it when a tag is deleted from that group. Both refresh the n/6
 * counter. commitTag sends the list and returns RESULT_OK to the caller on success.
 */
package com.miterix.sunbar.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.widget.TagGroup;
import com.miterix.sunbar.R;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.TagList;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.UtilsSunbar;
import com.miterix.sunbar.view.SunbarToolbar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TagActivity extends BaseSunbarActivity implements View.OnClickListener {

    private static final String TAG         = "TagActivity";
    /**
     * Upper bound on mMyTagList, enforced only in addMyTag; the counter text hardcodes the same 6.
     */
    private static final int    TAG_MAX     = 6;
    @Bind(R.id.tag_group_selected)
    TagGroup     tagGroupSelected;
    @Bind(R.id.txt_add)
    TextView     txtAdd;
    @Bind(R.id.tag_group_all)
    TagGroup     tagGroupAll;
    @Bind(R.id.edit_input_tag)
    EditText     editInputTag;
    @Bind(R.id.toolbar)
    SunbarToolbar toolbar;
    @Bind(R.id.txt_tag_num)
    TextView     txtTagNum;

    /**
     * Tags the user currently holds, kept in step with tagGroupSelected and the txtTagNum counter.
     */
    private List<String> mMyTagList = new ArrayList<>();
    private List<String> mAllTagList = new ArrayList<>();
    /**
     * Initial tags from the starting intent; null when the activity was launched without the
     * extra, as through start().
     */
    private ArrayList    mTags      = null;
    private TagGroup.OnTagClickListener mTagClickListener = new TagGroup.OnTagClickListener() {
        @Override
        public void onTagClick(String tag) {
            addMyTag(tag);
        }
    };

    private TagGroup.OnTagChangeListener mTagChangeListener = new MyTagChangeListener();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        ButterKnife.bind(this);
        mTags = getIntent().getStringArrayListExtra("tags");
        initView();
        requestDefaultTag();
    }

    public void initView() {

        tagGroupSelected.setOnTagChangeListener(mTagChangeListener);
        tagGroupAll.setOnTagClickListener(mTagClickListener);

        toolbar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitTag();
            }
        });

        //如果有默认标签先显示到我的标签
        if (mTags != null) {
            // Copied as-is, so these initial tags skip addMyTag's duplicate and six-tag checks;
            // with two initial tags the counter reads 2/6 and four more can be added.
            tagGroupSelected.setTags(mTags);
            mMyTagList.addAll(mTags);
        }
        txtTagNum.setText(mMyTagList.size() + "/6");

    }

    @OnClick({R.id.txt_add})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_add:
                // Blank input is ignored. Otherwise the text is wrapped in the tag_flag string on
                // both ends before addMyTag, and the field is cleared even when addMyTag rejects
                // the tag.
                if (!TextUtils.isEmpty(editInputTag.getText().toString())) {
                    String input = getString(R.string.tag_flag) + editInputTag.getText().toString() + getString(R.string.tag_flag);
                    addMyTag(input);
                    editInputTag.setText("");
                }

                break;
            default:
                break;
        }
    }

    public void requestDefaultTag() {

        DialogLoading.showDialog(getContext());
        APIRequest.getDefaultTag(new RetrofitCallback(true) {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                // The payload is cast to TagList; the defaults fill only the lower group, whose
                // taps call addMyTag through mTagClickListener.
                TagList tagList = (TagList) body.getPayload();
                tagGroupAll.setTags(tagList.getTags());
            }
        });
    }

    public void commitTag() {

        // An empty selection is not sent; the user gets a warning toast instead.
        if (mMyTagList.size() > 0) {
            DialogLoading.showDialog(getContext());
            TagList tagList = new TagList();
            tagList.setTags(mMyTagList);
            APIRequest.commitUserTag(tagList, new RetrofitCallback(true) {
                @Override
                public void onStandardSucceed(Call call, ResponseDto body) {
                    super.onStandardSucceed(call, body);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            UtilsSunbar.toastShow(R.string.warn_select_tag);
        }
    }

    public void addMyTag(String tag) {
        // Rejects when already at TAG_MAX or when the tag is a duplicate, each with its own toast;
        // with 6 selected, a seventh tag hits max_tag before any duplicate check.
        if (mMyTagList.size() < TAG_MAX) {
            if (mMyTagList.contains(tag)) {
                UtilsSunbar.toastShow(R.string.selected_tag);
            } else {
                mMyTagList.add(tag);
                txtTagNum.setText(mMyTagList.size() + "/6");
                tagGroupSelected.setTagsHasChecked(mMyTagList);
            }
        } else {
            UtilsSunbar.toastShow(R.string.max_tag);
        }

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, TagActivity.class);
        context.startActivity(intent);
    }

    /**
     * context must be an Activity because it is cast to start for a result; tags become the "tags"
     * extra read in onCreate.
     */
    public static void startFroResult(Context context, int requestCode, ArrayList tags) {
        Intent starter = new Intent(context, TagActivity.class);
        starter.putExtra("tags",tags);
        ( (Activity) context).startActivityForResult(starter, requestCode);
    }

    class MyTagChangeListener implements TagGroup.OnTagChangeListener {

        @Override
        public void onAppend(TagGroup tagGroup, String tag) {

        }

        @Override
        public void onDelete(TagGroup tagGroup, String tag) {
            // Only deletions from the selected group update mMyTagList; the contains check leaves
            // the counter unchanged for a tag not in the list.
            if (R.id.tag_group_selected == tagGroup.getId()) {
                if (mMyTagList.contains(tag)) {
                    mMyTagList.remove(tag);
                    txtTagNum.setText(mMyTagList.size() + "/6");
                }
            }
        }
    }
}
