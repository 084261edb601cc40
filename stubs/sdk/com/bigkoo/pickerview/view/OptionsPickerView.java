// Stand-in for Android-PickerView (not served here): up to three option wheels; returnData() hands
// the chosen positions to the OnOptionsSelectListener (the confirm button calls it).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final int[] selected = new int[3];
    private List<T> options1;
    private List<List<T>> linked2;
    private List<List<List<T>>> linked3;
    private List<T> options2;
    private List<T> options3;
    private boolean linked;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < wheels.length; i++) {
            final int index = i;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setWrapSelectorWheel(options.optionsCyclic[i]);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                selected[index] = newVal;
                if (linked && mPickerOptions.restoreItem) {
                    for (int j = index + 1; j < selected.length; j++) {
                        selected[j] = 0;
                    }
                }
                refreshWheels();
                if (mPickerOptions.optionsSelectChangeListener != null) {
                    mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(selected[0], selected[1], selected[2]);
                }
            });
            wheels[i] = wheel;
            wheelsLayout.addView(wheel);
        }
        initViews();
        refreshWheels();
    }

    /** Linked lists: the second level depends on the first choice, the third on the first two. */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        linked = true;
        this.options1 = options1;
        linked2 = options2;
        linked3 = options3;
        selected[0] = selected[1] = selected[2] = 0;
        refreshWheels();
    }

    /** Independent lists, one a wheel. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        linked = false;
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        selected[0] = selected[1] = selected[2] = 0;
        refreshWheels();
    }

    private List<?> level(int i) {
        if (i == 0) {
            return options1;
        }
        if (!linked) {
            return i == 1 ? options2 : options3;
        }
        if (i == 1) {
            return linked2 == null || linked2.size() <= selected[0] ? null : linked2.get(selected[0]);
        }
        if (linked3 == null || linked3.size() <= selected[0]) {
            return null;
        }
        List<List<T>> second = linked3.get(selected[0]);
        return second == null || second.size() <= selected[1] ? null : second.get(selected[1]);
    }

    private void refreshWheels() {
        for (int i = 0; i < wheels.length; i++) {
            List<?> items = level(i);
            NumberPicker wheel = wheels[i];
            if (items == null || items.isEmpty()) {
                selected[i] = 0;
                wheel.setVisibility(View.GONE);
                continue;
            }
            String[] texts = new String[items.size()];
            for (int j = 0; j < texts.length; j++) {
                texts[j] = String.valueOf(items.get(j));
            }
            selected[i] = Math.min(selected[i], texts.length - 1);
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(texts.length - 1);
            wheel.setDisplayedValues(texts);
            wheel.setValue(selected[i]);
            wheel.setVisibility(View.VISIBLE);
        }
    }

    /** The lists are read again on show, so a list refilled after setPicker shows its new items. */
    @Override
    protected void onShow() {
        refreshWheels();
    }

    /** Moves the wheels to the given positions (a test or caller choosing a value). */
    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        refreshWheels();
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2], clickView);
        }
    }
}
