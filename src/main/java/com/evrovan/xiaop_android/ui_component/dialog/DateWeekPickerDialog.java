/*
 * Shows an AlertDialog with a single spinner listing dayCount consecutive days, starting today
 * shifted by timeOffset milliseconds, and reports the picked day when the positive button is
 * pressed. The inner DateWeekPicker fills the spinner labels and a parallel Calendar array. On
 * every scroll it writes the new index into the outer mDayOffset and calls back into the dialog,
 * which copies year, month and day into mCalendar and retitles itself with the date and weekday.
 * The positive click hands mCalendar's time and the index to OnDateTimeSetListener.
 */
package com.evrovan.xiaop_android.ui_component.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.evrovan.xiaop_android.R;

import java.util.Calendar;

/**
 * 日期选择， 支持延后指定几天
 *
 */

public class DateWeekPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private Calendar mCalendar;
    private DateWeekPicker mDateDatePicker;

    private OnDateTimeSetListener mOnDateTimeSetListener;
    /**
     * These are the number of days offered and the selected index into them. DateWeekPicker sizes
     * its arrays from mDayCount when its fields initialize, so both values must be set before it
     * is created, and it writes mDayOffset back on each scroll.
     */
    private int mDayCount = 0;
    private int mDayOffset = 0;

    public DateWeekPickerDialog(Context context,
                                int dayCount,int dayOffset
    ) {
        this(context, dayCount, dayOffset, 0);
    }


    public DateWeekPickerDialog(Context context,
                                int dayCount, int dayOffset, long timeOffset) {
        super(context);
        // Only year, month and day are overwritten later, so mCalendar keeps the time of day
        // captured here, without timeOffset applied.
        mCalendar = Calendar.getInstance();
        mDayCount = dayCount;
        mDayOffset = dayOffset;

        // With a negative count or offset the constructor stops here, and the dialog gets no
        // picker, no buttons and no listener wiring.
        if (mDayCount < 0 || mDayOffset < 0){
            return;
        }
        mDateDatePicker = new DateWeekPicker(context, timeOffset);
        setView(mDateDatePicker);
        mDateDatePicker.setOnDateTimeChangedListener(new OnDateWeekChangedListener() {
            @Override
            public void onDateTimeChanged(DateWeekPicker view, int year,
                                          int month, int day) {
                updateCalendar(year, month, day);
            }
        });
        // Only the positive button is bound to this dialog's onClick; the negative button just
        // closes the dialog.
        setButton(DialogInterface.BUTTON_POSITIVE, "确定", this);
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    /**
     * AlertDialog.getButton returns null until the dialog has been shown, so call this only after
     * show().
     */
    public void setPositiveButtonTextColor(int color){
        getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
    }

    public void setNegativeButtonTextColor(int color){
        getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }

    private void updateCalendar(int year, int month, int day) {
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        updateTitle(mCalendar.getTimeInMillis());
    }

    private void updateTitle(long date) {
        final int flag = DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_WEEKDAY;
        setTitle(DateUtils.formatDateTime(getContext(), date, flag));
    }

    public void setOnDateTimeSetListener(
            OnDateTimeSetListener callBack) {
        mOnDateTimeSetListener = callBack;
    }

    public interface OnDateTimeSetListener {
        void OnDateTimeSet(AlertDialog dialog, long date, int dayOffset);
    }

    /**
     * Reached only from the positive button. Example: with dayCount 7, scrolling to index 3
     * reports the date three days after the first listed day, with dayOffset 3.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (mOnDateTimeSetListener != null) {
            mOnDateTimeSetListener.OnDateTimeSet(this,
                    mCalendar.getTimeInMillis(), mDayOffset);
        }
    }

    public interface OnDateWeekChangedListener {
        void onDateTimeChanged(DateWeekPicker view, int year, int month,
                               int day);
    }

    class DateWeekPicker extends FrameLayout {

        private final NumberPicker mDateSpinner;
        private String[] mDateDisplayValues = new String[mDayCount];//显示的日期
        private Calendar mWeekCalendar;
        private OnDateWeekChangedListener mOnDateTimeChangedListener;
        /**
         * Index i holds the start day plus i days, filled in by updateDateControl, so a spinner
         * value maps straight to its Calendar.
         */
        private Calendar[] mCalendarArray = new Calendar[mDayCount];
        private long timeOffset = 0;

        private NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {

            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                // Writes the outer dialog's mDayOffset, which onClick later reports.
                mDayOffset = newVal;
                mWeekCalendar = mCalendarArray[mDayOffset];
                onDateTimeChanged();

            }
        };

        public DateWeekPicker(Context context, long timeOffset) {
            super(context);
            this.timeOffset = timeOffset;
            mWeekCalendar = Calendar.getInstance();
            // timeOffset shifts the start instant, which can move the first listed day; for
            // example, an offset of 86400000 ms starts the list tomorrow.
            if (timeOffset != 0){
                mWeekCalendar.setTimeInMillis(mWeekCalendar.getTimeInMillis() + timeOffset);
            }
            inflate(context, R.layout.date_week_dialog, this);

            // initialise the date picker
            mDateSpinner = (NumberPicker) findViewById(R.id.np_date);
            mDateSpinner.setMinValue(0);
            mDateSpinner.setMaxValue(mDayCount - 1);
            updateDateControl();
            mDateSpinner.setOnValueChangedListener(mOnDateChangedListener);
            // Turning focus off here, and setting TYPE_NULL on the spinner's first child (cast to
            // EditText), keeps the soft keyboard from opening for typed entry.
            mDateSpinner.setFocusable(false);
            ((EditText) mDateSpinner.getChildAt(0)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                }
            });
            ((EditText) mDateSpinner.getChildAt(0)).setInputType(InputType.TYPE_NULL);

        }

        /*
         * Update the date and time in the control.
         */
        private void updateDateControl() {
            mDateSpinner.setDisplayedValues(null);

            // Each entry starts from a fresh "now" plus timeOffset and then adds i days. With
            // dayCount 3 and no offset the labels are today, tomorrow and the day after, formatted
            // like 03月05日 followed by the locale's full weekday name.
            for (int i = 0; i < mDayCount; i++) {
                Calendar cal = Calendar.getInstance();
                if (timeOffset != 0){
                    cal.setTimeInMillis(cal.getTimeInMillis() + timeOffset);
                }
                cal.add(Calendar.DAY_OF_YEAR, i);

                mCalendarArray[i] = cal;
                mDateDisplayValues[i] = (String) DateFormat.format("MM月dd日 EEEE",
                        cal);
            }

            mDateSpinner.setDisplayedValues(mDateDisplayValues);
            mDateSpinner.setValue(mDayOffset);
            mDateSpinner.invalidate();
            // Calls updateCalendar directly because the dialog attaches its change listener only
            // after this constructor returns; this is how the initial title gets set.
            mWeekCalendar = mCalendarArray[mDayOffset];
            updateCalendar(mWeekCalendar.get(Calendar.YEAR),
                    mWeekCalendar.get(Calendar.MONTH),
                    mWeekCalendar.get(Calendar.DAY_OF_MONTH));
        }

        public void setOnDateTimeChangedListener(
                OnDateWeekChangedListener callback) {
            mOnDateTimeChangedListener = callback;
        }

        /*
         * Notify the listener, if registered, of the date and time changes.
         */
        private void onDateTimeChanged() {
            if (mOnDateTimeChangedListener != null) {
                mOnDateTimeChangedListener.onDateTimeChanged(this,
                        mWeekCalendar.get(Calendar.YEAR),
                        mWeekCalendar.get(Calendar.MONTH),
                        mWeekCalendar.get(Calendar.DAY_OF_MONTH));
            }
        }
    }
}
