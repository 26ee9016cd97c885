// Stand-in for Android-PickerView 2.x/3.0's OptionsPickerView (the library is served by no registry): a
// dialog with one NumberPicker per option level (up to three). With linkage, the second and third wheels
// show the lists belonging to the options chosen before them. OK reports the chosen indices, clamped to
// the lists shown, to the OnOptionsSelectListener. Written from the app's callers.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final Context mContext;
    private ArrayList<T> mOptions1Items;
    private ArrayList<ArrayList<T>> mOptions2Items;
    private ArrayList<ArrayList<ArrayList<T>>> mOptions3Items;
    private boolean mLinkage;
    private String mTitle;
    private final boolean[] mCyclic = new boolean[3];
    private final int[] mSelected = new int[3];
    private OnOptionsSelectListener mOnOptionsSelectListener;
    private NumberPicker[] mWheels;

    public OptionsPickerView(Context context) {
        mContext = context;
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        setPicker(options1Items, options2Items, null, linkage);
    }

    /**
     * Unlike the library, which refills its wheels as soon as the lists are set, this stub only
     * stores them. They are read when show() builds the wheels, so a change made while the dialog
     * is open does not reach it.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        mLinkage = linkage;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mCyclic[0] = cyclic1;
        mCyclic[1] = cyclic2;
        mCyclic[2] = cyclic3;
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    /**
     * Unlike the library, which turns its wheels to these indices at once, this stub only records
     * them. They take effect at the next show(), which rebuilds the wheels and clamps each index
     * to its list.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        mSelected[0] = option1;
        mSelected[1] = option2;
        mSelected[2] = option3;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        mOnOptionsSelectListener = optionsSelectListener;
    }

    public void show() {
        int levels = mOptions3Items != null ? 3 : mOptions2Items != null ? 2 : 1;
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        mWheels = new NumberPicker[levels];
        for (int i = 0; i < levels; i++) {
            mWheels[i] = new NumberPicker(mContext);
            mWheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            layout.addView(mWheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(0, mOptions1Items, mSelected[0]);
        refreshFrom(1, mSelected[1], mSelected[2]);
        if (levels > 1) {
            mWheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refreshFrom(1, mWheels[1].getValue(), levels() > 2 ? mWheels[2].getValue() : 0);
                }
            });
        }
        if (levels > 2) {
            mWheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refreshFrom(2, 0, mWheels[2].getValue());
                }
            });
        }
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private int levels() {
        return mWheels.length;
    }

    /**
     * Refills the wheels from the given level on, for the options chosen on the wheels before it.
     */
    private void refreshFrom(int level, int selected2, int selected3) {
        int option1 = clamp(mWheels[0].getValue(), size(mOptions1Items));
        if (level <= 1 && levels() > 1) {
            fill(1, level2Items(option1), selected2);
        }
        if (levels() > 2) {
            int option2 = clamp(mWheels[1].getValue(), size(level2Items(option1)));
            fill(2, level3Items(option1, option2), selected3);
        }
    }

    private List<T> level2Items(int option1) {
        int index = mLinkage ? option1 : 0;
        return mOptions2Items == null || index >= mOptions2Items.size() ? null : mOptions2Items.get(index);
    }

    private List<T> level3Items(int option1, int option2) {
        int index = mLinkage ? option1 : 0;
        if (mOptions3Items == null || index >= mOptions3Items.size()) {
            return null;
        }
        List<ArrayList<T>> lists = mOptions3Items.get(index);
        int index2 = mLinkage ? option2 : 0;
        return lists == null || index2 >= lists.size() ? null : lists.get(index2);
    }

    private void fill(int level, List<T> items, int selected) {
        NumberPicker wheel = mWheels[level];
        String[] labels = new String[Math.max(1, size(items))];
        labels[0] = "";
        for (int i = 0; i < size(items); i++) {
            T item = items.get(i);
            labels[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(clamp(selected, labels.length));
        wheel.setWrapSelectorWheel(mCyclic[level]);
        wheel.setEnabled(size(items) > 0);
    }

    private void confirm() {
        int option1 = clamp(mWheels[0].getValue(), size(mOptions1Items));
        int option2 = levels() > 1 ? clamp(mWheels[1].getValue(), size(level2Items(option1))) : 0;
        int option3 = levels() > 2 ? clamp(mWheels[2].getValue(), size(level3Items(option1, option2))) : 0;
        setSelectOptions(option1, option2, option3);
        if (mOnOptionsSelectListener != null) {
            mOnOptionsSelectListener.onOptionsSelect(option1, option2, option3);
        }
    }

    private static int size(List<?> items) {
        return items == null ? 0 : items.size();
    }

    private static int clamp(int value, int size) {
        return Math.max(0, Math.min(value, size - 1));
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
