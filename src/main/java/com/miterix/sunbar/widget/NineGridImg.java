/*
 * A ViewGroup that lays out up to mMaxSize image views in a grid of rows and columns.
 * setImagesData trims the list, picks rows and columns, and adds or removes child views to match
 * the count. It reuses ImageViews cached by position and then requests layout. onMeasure sizes the
 * cells from the width, gap, column count and height proportion. onLayout places each child in its
 * cell and asks the adapter to bind that child's data. An adapter must be set before data arrives,
 * because the adapter creates the views.
 */
package com.miterix.sunbar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miterix.sunbar.R;
import com.miterix.sunbar.adapter.NineGridImageViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 九宫格图片</p>
 */
public class NineGridImg<T> extends ViewGroup {
    private static final String TAG = "NineGridImg";

    private int mRowCount = 3;//行数
    private int mColumnCount = 3;//列数
    private int mSingleImgSize = -1;//单个图片尺寸
    /**
     * A positive value fixes every cell's width regardless of item count, clamped to the available
     * width.
     */
    private int mStableImgSize = -1;//稳定的图片尺寸
    private int mGap = 0;//间隔
    private int mMaxSize = 9;//最多显示图片的个数
    private int mMaxColumn = 3; // 列数
    /**
     * The number of empty cells allowed in the last row when auto-fill chooses the column count.
     */
    private int mAutoFullOffset = 1; // 自动修正 列偏移值
    private int mGridSize;//单个图片大小
    private int mGridHeight;//单个图片的高度

    /**
     * Cell height is cell width times this, so 1 gives square cells.
     */
    private float mProportion = 1;
    private List<ImageView> mImageViewList = new ArrayList<>();

    private boolean isAutoFull; // 是否自动铺满
    private boolean isItemClickAble = true;//是否图片可点击

    private NineGridImageViewAdapter<T> mAdapter;
    private List<T> mImgDataList;

    public NineGridImg(Context context) {
        this(context, null);
    }

    public NineGridImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs);
    }

    private void initAttr(AttributeSet attrs) {

        TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.NineGridImg);
        for (int i = 0, count = attrArray.getIndexCount(); i < count; i++) {
            int attrName = attrArray.getIndex(i);
            if (attrName == R.styleable.NineGridImg_ngi_singleImgSize) {
                mSingleImgSize = attrArray.getDimensionPixelSize(attrName, -1);
            } else if (attrName == R.styleable.NineGridImg_ngi_gap) {
                mGap = (int) attrArray.getDimension(attrName, 0);
            } else if (attrName == R.styleable.NineGridImg_ngi_maxSize) {
                mMaxSize = attrArray.getInt(attrName, 9);
            } else if (attrName == R.styleable.NineGridImg_ngi_proportion) {
                mProportion = attrArray.getFloat(attrName, 1f);
            } else if (attrName == R.styleable.NineGridImg_ngi_maxColumn) {
                mMaxColumn = attrArray.getInt(attrName, 3);
            } else if (attrName == R.styleable.NineGridImg_ngi_autoFull) {
                isAutoFull = attrArray.getBoolean(attrName, false);
            } else if (attrName == R.styleable.NineGridImg_ngi_autoFullOffset) {
                mAutoFullOffset = attrArray.getInt(attrName, 1);
            } else if (attrName == R.styleable.NineGridImg_ngi_stableImgSize) {
                mStableImgSize = attrArray.getDimensionPixelSize(attrName, -1);
            } else if (attrName == R.styleable.NineGridImg_ngi_itemClickAble) {
                isItemClickAble = attrArray.getBoolean(attrName, true);
            }
        }

        attrArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call is overridden by the setMeasuredDimension calls below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int measureWidth = width - getPaddingLeft() - getPaddingRight();
        int measureHeight;

        if (mImgDataList != null && mImgDataList.size() > 0) {
            if (mStableImgSize > 0) {
                // With a fixed size, the width shrinks to exactly fit the columns. For example, 80
                // px cells, 3 columns and an 8 px gap give 256 px plus padding.
                mGridSize = mStableImgSize <= measureWidth ? mStableImgSize : measureWidth;
                width = getPaddingLeft() + getPaddingRight() + mGridSize * mColumnCount + (mColumnCount - 1) * mGap;
            } else if (mImgDataList.size() == 1) {
                // A lone image uses mSingleImgSize when it is set and fits; otherwise it fills the
                // whole content width.
                mGridSize = mSingleImgSize <= measureWidth && mSingleImgSize != -1 ? mSingleImgSize : measureWidth;
            } else {
                mImageViewList.get(0).setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Cells share the width after gaps. For example, 300 px content, 3 columns and a
                // 10 px gap give (300 - 20) / 3 = 93 px.
                mGridSize = (measureWidth - (mGap * (mColumnCount - 1))) / mColumnCount;
            }
            mGridHeight = (int) (mGridSize * mProportion);
            // For example, 2 rows of 93 px cells with a 10 px gap give 196 px plus vertical
            // padding.
            measureHeight = getPaddingTop() + getPaddingBottom() + mGridHeight * mRowCount + (mRowCount - 1) * mGap;
            setMeasuredDimension(width, measureHeight);
        } else {
            // With no data the height still follows the proportion of the width, or of the fixed
            // cell size.
            measureHeight = (int) (width * mProportion);
            if (mStableImgSize > 0) {
                width = getPaddingLeft() + getPaddingRight();
                measureHeight = (int) (mStableImgSize * mProportion + getPaddingTop() + getPaddingBottom());
            }
            setMeasuredDimension(width, measureHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildrenView(); // 重新布局
    }

    private void layoutChildrenView() {
        if (mImgDataList != null) {
            int childrenCount = mImgDataList.size();
            for (int i = 0; i < childrenCount; i++) {
                ImageView childrenView = (ImageView) getChildAt(i);
                // Children fill row by row. With 3 columns, child 4 sits in row 1, column 1,
                // starting at gridSize + gap past the left padding.
                int rowNum = i / mColumnCount;
                int columnNum = i % mColumnCount;
                int left = columnNum * (mGridSize + mGap) + getPaddingLeft();
                int top = rowNum * (mGridHeight + mGap) + getPaddingTop();
                int right = left + mGridSize;
                int bottom = top + mGridHeight;

                if (!isInEditMode() && mAdapter != null) {
                    // The adapter binds each child's data again on every layout pass.
                    mAdapter.onDisplayImage(getContext(), childrenView, mImgDataList.get(i));
                }
                childrenView.layout(left, top, right, bottom);
            }
        }
    }

    public void setImagesData(List dataList) {
        if (dataList == null || dataList.isEmpty()) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        // A max size of zero or less disables trimming.
        if (mMaxSize > 0) {
            if (dataList.size() > mMaxSize) {
                // This removes from the caller's own list. With 12 items and a max of 9, indices
                // 11, 10 and 9 are dropped.
                for (int i = dataList.size() - 1; i >= 0; i--) {
                    if (i >= mMaxSize) {
                        dataList.remove(i);
                    } else {
                        break;
                    }
                }
            }
        }

        calculateGridParam(dataList.size());

        if (mImgDataList == null) {
            mImgDataList = new ArrayList<>();
        }

        int oldViewCount = mImgDataList.size();
        int newViewCount = dataList.size();
        if (oldViewCount > newViewCount) {
            // Extra trailing children are removed from the view tree, but they stay cached in
            // mImageViewList for later reuse.
            removeViews(newViewCount, oldViewCount - newViewCount);
        } else if (oldViewCount < newViewCount) {
            for (int i = oldViewCount; i < newViewCount; i++) {
                final ImageView iv = getImageView(i);
                if (iv == null) {
                    // Without an adapter this returns before the new list is stored, so
                    // mImgDataList keeps its old contents.
                    return;
                }
                addView(iv, generateDefaultLayoutParams());
            }
        }
        // The list is kept by reference, the same object trimmed above.
        mImgDataList = dataList;
        requestLayout();
    }

    private ImageView getImageView(final int position) {
        ImageView imageView;
        // Views are cached by position, so each view's click listener always reports the position
        // it was created for.
        if (position < mImageViewList.size()) {
            imageView = mImageViewList.get(position);
        } else {
            if (mAdapter != null) {
                imageView = mAdapter.generateImageView(getContext());
                mImageViewList.add(imageView);
                if (isItemClickAble) {
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click passes the data list current at click time, not the list
                            // from when the view was created.
                            mAdapter.onItemImageClick(getContext(), (ImageView) v, position, mImgDataList);
                        }
                    });
                }
            } else {
                imageView = null;
                Log.e("NineGirdImageView", "Your must set a NineGridImageViewAdapter for NineGirdImageView");
            }
        }
        return imageView;
    }

    protected void calculateGridParam(int visibilityChildCount) {
        // Fewer items than the column maximum go in one row of that many columns. For example, 2
        // items with a maximum of 3 give 1 row × 2 columns.
        if (visibilityChildCount < mMaxColumn) {
            setRowAndColumn(1, visibilityChildCount);
        } else {
            if (isAutoFull) {
                // Tries the widest column count first, accepting one whose last row leaves at most
                // mAutoFullOffset cells empty. Example: 7 items, maximum 3, offset 1: 3 columns
                // would leave 2 cells empty, so 2 columns × 4 rows is used; 6 items fill 3
                // columns × 2 rows exactly, leaving none.
                for (int columnTemp = mMaxColumn; columnTemp >= 1; columnTemp--) {
                    int offset = (columnTemp - visibilityChildCount % columnTemp) % columnTemp;
                    if (offset <= mAutoFullOffset) {
                        int rowTemp = visibilityChildCount / columnTemp;
                        setRowAndColumn(visibilityChildCount % columnTemp == 0 ? rowTemp : rowTemp + 1, columnTemp);
                        break;
                    }
                }
            } else {
                // This is a ceiling division. For example, 7 items in 3 columns need 2 + 1 = 3
                // rows.
                int row = visibilityChildCount / mMaxColumn + (visibilityChildCount % mMaxColumn != 0 ? 1 : 0);
                int column = mMaxColumn;
                setRowAndColumn(row, column);
            }
        }
    }

    public void setRowAndColumn(int rowCount, int columnCount) {
        mRowCount = rowCount;
        mColumnCount = columnCount;
    }

    public void setAdapter(NineGridImageViewAdapter adapter) {
        this.mAdapter = adapter;
    }

    public NineGridImageViewAdapter<T> getAdapter() {
        return mAdapter;
    }

    public void setGap(int gap) {
        this.mGap = gap;
    }

    public void setSingleImgSize(int singleImgSize) {
        this.mSingleImgSize = singleImgSize;
    }

    public void setMaxSize(int maxSize) {
        this.mMaxSize = maxSize;
    }

    @Deprecated
    public List<T> getImgDataList() {
        return mImgDataList;
    }
}
