// Stand-in for Android-PickerView (not served here): a time picker whose wheels edit one Calendar;
// returnData() hands that date to the OnTimeSelectListener (the confirm button calls it).
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final Calendar selected = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        if (options.date != null) {
            selected.setTimeInMillis(options.date.getTimeInMillis());
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < options.type.length && options.type[i]) {
                final int index = i;
                NumberPicker wheel = new NumberPicker(context);
                final String label = i < options.labels.length && options.labels[i] != null ? options.labels[i] : "";
                wheel.setFormatter(value -> value + label);
                wheel.setWrapSelectorWheel(options.cyclic);
                wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                    int value = index == 1 ? newVal - 1 : newVal;
                    if (index == 2) {
                        selected.set(Calendar.DAY_OF_MONTH, value);
                    } else {
                        // keep the day inside the new month, e.g. 31 March -> February gives 28/29
                        int day = selected.get(Calendar.DAY_OF_MONTH);
                        selected.set(Calendar.DAY_OF_MONTH, 1);
                        selected.set(FIELDS[index], value);
                        selected.set(Calendar.DAY_OF_MONTH,
                                Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    }
                    refreshWheels();
                });
                wheels[i] = wheel;
                wheelsLayout.addView(wheel);
            }
        }
        refreshWheels();
        initViews();
    }

    private void refreshWheels() {
        // The year wheel is fixed at 1900 to 2100 and any start or end date set on the options is
        // not read; the library's picker limits its wheels to that range when one is set.
        int[][] ranges = {{1900, 2100}, {1, 12}, {1, selected.getActualMaximum(Calendar.DAY_OF_MONTH)},
                {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i] == null) {
                continue;
            }
            wheels[i].setMinValue(ranges[i][0]);
            wheels[i].setMaxValue(ranges[i][1]);
            int value = selected.get(FIELDS[i]);
            wheels[i].setValue(i == 1 ? value + 1 : value);
        }
    }

    /** Moves the wheels to the given date (a test or caller choosing a value). */
    public void setDate(Calendar date) {
        selected.setTimeInMillis(date.getTimeInMillis());
        refreshWheels();
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(selected.getTime(), clickView);
        }
    }
}
