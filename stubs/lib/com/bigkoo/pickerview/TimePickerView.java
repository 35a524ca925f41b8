// Stand-in for the old Android-PickerView (com.bigkoo.pickerview): only what this app calls.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import java.util.Calendar;
import java.util.Date;

/** A dialog with a DatePicker limited to the year range; OK reports the chosen day (at midnight). */
public class TimePickerView {
    public enum Type { YEAR_MONTH_DAY }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Calendar time = Calendar.getInstance();
    private int startYear = 1900, endYear = 2100;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) { this.context = context; }

    /** Dates don't wrap round here, cyclic or not. */
    public void setCyclic(boolean cyclic) {}

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date date) { time.setTime(date); }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) { this.listener = listener; }

    public void show() {
        // Shows a system DatePicker inside an AlertDialog, while the library draws its own
        // separate year, month and day wheels.
        DatePicker picker = new DatePicker(context);
        Calendar bound = Calendar.getInstance();
        bound.clear();
        bound.set(startYear, Calendar.JANUARY, 1);
        picker.setMinDate(bound.getTimeInMillis());
        bound.set(endYear, Calendar.DECEMBER, 31);
        picker.setMaxDate(bound.getTimeInMillis());
        picker.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        new AlertDialog.Builder(context).setView(picker).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    time.clear();
                    time.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    if (listener != null) listener.onTimeSelect(time.getTime());
                }).show();
    }
}
