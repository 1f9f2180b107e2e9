// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served by any registry: only the members this app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Up to three NumberPicker wheels. setPicker links the columns (column 2 lists options2Items[o1],
 * column 3 options3Items[o1][o2]); setNPicker shows independent columns. Columns without items
 * are hidden and report 0.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final int[] selected = new int[3];
    private List<?> items1, items2, items3;
    private boolean linked;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, boolean outSideCancelable) {
        super(context, outSideCancelable);
        this.listener = listener;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            final int column = i;
            // The real library draws its own WheelView wheels; this stub uses the platform
            // NumberPicker, so the wheels keep the platform look.
            wheels[i] = new NumberPicker(context);
            wheels[i].setVisibility(View.GONE);
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                if (linked) for (int c = column + 1; c < 3; c++) fill(c, 0);
            });
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setContent(layoutRes, customListener, row, "optionspicker");
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        set(options1Items, options2Items, options3Items, true);
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        set(options1Items, options2Items, options3Items, false);
    }

    private void set(List<?> l1, List<?> l2, List<?> l3, boolean linked) {
        items1 = l1;
        items2 = l2;
        items3 = l3;
        this.linked = linked;
        for (int c = 0; c < 3; c++) fill(c, selected[c]);
    }

    public void setSelectOptions(int option1, int option2) {
        selected[0] = option1;
        selected[1] = option2;
        for (int c = 0; c < 3; c++) fill(c, selected[c]);
    }

    /** Sets the custom layout's tvTitle, like the real library. */
    public void setTitleText(String text) {
        View title = findByName("tvTitle");
        if (title instanceof TextView) ((TextView) title).setText(text);
    }

    /** Hands the current positions to the OnOptionsSelectListener. */
    public void returnData() {
        listener.onOptionsSelect(value(0), value(1), value(2), clickView);
    }

    private int value(int column) {
        return wheels[column].getVisibility() == View.VISIBLE ? wheels[column].getValue() : 0;
    }

    private List<?> column(int c) {
        if (c == 0 || !linked) return c == 0 ? items1 : c == 1 ? items2 : items3;
        List<?> outer = c == 1 ? items2 : items3;
        int o1 = value(0);
        if (outer == null || o1 >= outer.size()) return null;
        Object inner = outer.get(o1);
        if (c == 2) {
            int o2 = value(1);
            inner = inner instanceof List && o2 < ((List<?>) inner).size() ? ((List<?>) inner).get(o2) : null;
        }
        return inner instanceof List ? (List<?>) inner : null;
    }

    private void fill(int c, int select) {
        NumberPicker wheel = wheels[c];
        List<?> items = column(c);
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(select, names.length - 1)));
        wheel.setVisibility(View.VISIBLE);
    }
}
