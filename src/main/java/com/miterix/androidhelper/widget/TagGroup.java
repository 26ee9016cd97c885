/*
 * Lays out TagView children left to right in rows and wraps when the next tag would pass the right
 * padding edge. onMeasure and onLayout repeat the same wrap walk so that the positions agree with
 * the measured size. fillTags rebuilds all children from a list, and each TagView forwards its
 * click to onTagViewClick, which chooses between deleting, checking and reporting based on the two
 * listeners. The checked state lives on each TagView and is drawn by rebuilding its background,
 * text colour and text.
 */
package com.miterix.androidhelper.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterix.androidhelper.utils.CommonUtils;

import java.util.List;

/**
 * 标签组: tags laid out in rows that wrap. setTags shows plain tags; tapping one reports it to
 * the OnTagClickListener. setTagsHasChecked shows checked tags ("×" after the text); tapping a
 * checked tag removes it and reports it to OnTagChangeListener.onDelete. With an
 * OnTagChangeListener set, a first tap on a plain tag checks it, so a second tap deletes it.
 */
public class TagGroup extends ViewGroup {

    private static final String TAG = "TagGroup";

    private static final int COLOR_TAG = 0xff6b37e3;
    private static final String CHECKED_MARK = " ×";

    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;
    private final int mTagPaddingH;
    private final int mTagPaddingV;

    private OnTagChangeListener mOnTagChangeListener;
    private OnTagClickListener mOnTagClickListener;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spacing and padding are fixed values converted through dp2px once, in the constructor.
        mHorizontalSpacing = CommonUtils.dp2px(context, 8);
        mVerticalSpacing = CommonUtils.dp2px(context, 8);
        mTagPaddingH = CommonUtils.dp2px(context, 12);
        mTagPaddingV = CommonUtils.dp2px(context, 4);
    }

    public interface OnTagChangeListener {

        void onAppend(TagGroup tagGroup, String tag);

        void onDelete(TagGroup tagGroup, String tag);
    }

    public interface OnTagClickListener {

        void onTagClick(String tag);
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        mOnTagChangeListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /**
     * Replaces the shown tags with plain ones.
     */
    public void setTags(List<String> tags) {
        fillTags(tags, false);
    }

    /**
     * Replaces the shown tags with checked (deletable) ones.
     */
    public void setTagsHasChecked(List<String> tags) {
        fillTags(tags, true);
    }

    /**
     * Existing children are removed before the null check, so both a null list and an empty list
     * clear the group. Duplicate strings each get their own view.
     */
    private void fillTags(List<String> tags, boolean checked) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            addView(new TagView(getContext(), tag, checked));
        }
    }

    /**
     * A checked tag is removed first, then onDelete is called, and the method returns without
     * calling onTagClick. For a plain tag with both listeners set, one tap both checks the tag and
     * calls onTagClick. With neither listener set, the tap changes nothing.
     */
    private void onTagViewClick(TagView tagView) {
        if (tagView.mChecked) {
            removeView(tagView);
            if (mOnTagChangeListener != null) {
                mOnTagChangeListener.onDelete(this, tagView.mTag);
            }
            return;
        }
        if (mOnTagChangeListener != null) {
            tagView.setChecked(true);
        }
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(tagView.mTag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no wrap edge, so every tag lands on one row.
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight();

        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets a width spec bounded by the space left after padding, AT_MOST unless
            // the parent gave no limit, so a long tag is narrowed rather than measured at its full
            // text width.
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, maxRight - getPaddingLeft()),
                    widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > paddingLeft test means the first tag of a row never wraps, even when it is
            // wider than the row, so no empty rows appear. For example, with maxRight 300, no
            // padding, spacing 8 and tags of width 120, 120 and 80, x reaches 256 after two tags;
            // 256 + 80 = 336 > 300, so the third tag starts a new row.
            if (x > getPaddingLeft() && x + w > maxRight) {
                // wrap to the next row
                x = getPaddingLeft();
                y += rowHeight + mVerticalSpacing;
                rowHeight = 0;
            }
            // The width is taken before spacing is added, so the spacing after the last tag in a
            // row is not counted.
            usedWidth = Math.max(usedWidth, x + w);
            x += w + mHorizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // resolveSize caps the content width at widthSize for AT_MOST and keeps it unchanged for
        // UNSPECIFIED.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec);
        // This is the top of the last row plus that row's height and the bottom padding. With no
        // children it is only the vertical padding.
        int height = resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wrapping here uses the width actually assigned (r - l), which matches onMeasure when the
        // parent grants the measured width.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mVerticalSpacing;
                rowHeight = 0;
            }
            // Coordinates are relative to this group and use the sizes from the last onMeasure.
            child.layout(x, y, x + w, y + h);
            x += w + mHorizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    /**
     * One tag: a rounded outline, filled when checked.
     */
    private class TagView extends TextView {

        /**
         * mTag keeps the raw text without the checked mark, so listeners receive the original
         * string.
         */
        final String mTag;
        boolean mChecked;

        TagView(Context context, String tag, boolean checked) {
            super(context);
            mTag = tag;
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            setGravity(Gravity.CENTER);
            setSingleLine(true);
            setPadding(mTagPaddingH, mTagPaddingV, mTagPaddingH, mTagPaddingV);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagViewClick(TagView.this);
                }
            });
            setChecked(checked);
        }

        /**
         * Each call builds a new GradientDrawable, so tags never share drawable state. The changed
         * text width triggers a new layout pass, which can move this tag to another row.
         */
        void setChecked(boolean checked) {
            mChecked = checked;
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(CommonUtils.dp2px(getContext(), 14));
            bg.setStroke(CommonUtils.dp2px(getContext(), 1), COLOR_TAG);
            bg.setColor(checked ? COLOR_TAG : Color.TRANSPARENT);
            setBackgroundDrawable(bg);
            setTextColor(checked ? Color.WHITE : COLOR_TAG);
            // The mark is added only to the displayed text, while mTag stays unchanged.
            setText(checked ? mTag + CHECKED_MARK : mTag);
        }
    }
}
