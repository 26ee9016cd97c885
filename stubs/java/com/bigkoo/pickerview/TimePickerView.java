// Stand-in for Android-PickerView 2.x/3.0's TimePickerView (the library is served by no registry): a dialog
// with a DatePicker (and a TimePicker for Type.ALL) that reports the chosen moment to the
// OnTimeSelectListener on OK. For YEAR_MONTH_DAY the reported Date is local midnight of the chosen day.
// Written from the app's callers.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    private final Context mContext;
    private final DatePicker mDatePicker;
    private final TimePicker mTimePicker;
    private final LinearLayout mLayout;
    private AlertDialog mDialog;
    private OnTimeSelectListener mOnTimeSelectListener;
    private OnDismissListener mOnDismissListener;

    public TimePickerView(Context context, Type type) {
        mContext = context;
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        // In this stub the date is picked with the platform DatePicker inside an AlertDialog,
        // unlike Android-PickerView, which draws its own scrolling wheels in a view laid over the
        // activity.
        mDatePicker = new DatePicker(context);
        mLayout.addView(mDatePicker);
        if (type == Type.ALL) {
            mTimePicker = new TimePicker(context);
            mTimePicker.setIs24HourView(true);
            mLayout.addView(mTimePicker);
        } else {
            mTimePicker = null;
        }
        setTime(new Date());
    }

    @SuppressWarnings("deprecation")
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date == null ? new Date() : date);
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        if (mTimePicker != null) {
            mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        mOnTimeSelectListener = timeSelectListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(mContext)
                    .setView(mLayout)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mOnTimeSelectListener != null) {
                                mOnTimeSelectListener.onTimeSelect(getSelectedTime());
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mOnDismissListener != null) {
                        mOnDismissListener.onDismiss(TimePickerView.this);
                    }
                }
            });
        }
        mDialog.show();
    }

    @SuppressWarnings("deprecation")
    private Date getSelectedTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        if (mTimePicker != null) {
            calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                    mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
        } else {
            calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
        return calendar.getTime();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
