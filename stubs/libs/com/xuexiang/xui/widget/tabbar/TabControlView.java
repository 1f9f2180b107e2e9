// Stand-in for XUI (com.xuexiang.xui), not served by any registry: only the members this app calls.
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One clickable TextView per item; a click selects it and reports (title, value) when it changed. */
public class TabControlView extends LinearLayout {
    private static final int ACCENT = 0xFF299EE3;

    public interface OnTabSelectionChangedListener {
        void newSelection(String title, String value);
    }

    private String[] mItems = new String[0];
    private String[] mValues = new String[0];
    private int mSelection = -1;
    private OnTabSelectionChangedListener mListener;

    public TabControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(String[] items, String[] values) {
        if (items.length != values.length) throw new IllegalArgumentException("items and values differ in length");
        mItems = items;
        mValues = values;
        removeAllViews();
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(items[i]);
            tab.setGravity(Gravity.CENTER);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setOnClickListener(v -> select(index, true));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(mSelection < items.length ? mSelection : -1, false);
    }

    public int getDefaultSelection() {
        return mSelection;
    }

    public void setDefaultSelection(int index) {
        select(index, false);
    }

    /** Selects the item whose value is the given one. */
    public void setSelection(String value) {
        for (int i = 0; i < mValues.length; i++) {
            if (mValues[i].equals(value)) select(i, true);
        }
    }

    public void setOnTabSelectionChangedListener(OnTabSelectionChangedListener listener) {
        mListener = listener;
    }

    private void select(int index, boolean notify) {
        boolean changed = index != mSelection;
        mSelection = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setBackgroundColor(i == index ? ACCENT : Color.TRANSPARENT);
            tab.setTextColor(i == index ? Color.WHITE : ACCENT);
        }
        if (notify && changed && mListener != null && index >= 0 && index < mItems.length) {
            mListener.newSelection(mItems[index], mValues[index]);
        }
    }
}
