// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served by any registry: only the members this app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** A DatePicker (year, month, day: the only type this app asks for). */
public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final DatePicker picker;
    private final Calendar date;

    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes, CustomListener customListener,
                          Calendar date, Calendar startDate, Calendar endDate, boolean outSideCancelable) {
        super(context, outSideCancelable);
        this.listener = listener;
        this.date = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        picker = new DatePicker(context);
        if (endDate != null) picker.setMaxDate(endDate.getTimeInMillis());
        if (startDate != null) picker.setMinDate(startDate.getTimeInMillis());
        picker.updateDate(this.date.get(Calendar.YEAR), this.date.get(Calendar.MONTH), this.date.get(Calendar.DAY_OF_MONTH));
        setContent(layoutRes, customListener, picker, "timepicker");
    }

    /** Hands the picked date to the OnTimeSelectListener. */
    public void returnData() {
        Calendar picked = (Calendar) date.clone();
        picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        listener.onTimeSelect(picked.getTime(), clickView);
    }
}
