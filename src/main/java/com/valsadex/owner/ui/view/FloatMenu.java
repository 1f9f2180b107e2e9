/*
 * Builds a vertical list of text rows inside a popup window and places it at a screen coordinate.
 * Callers fill it with items(), set a listener, then call show(). Each row closes the popup before
 * reporting its index to the listener. show() measures the list first, so it can move the origin
 * left or up by the list's own size when the menu would run past the display edge.
 */
package com.valsadex.owner.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small context menu that pops up at a screen point (where a long press happened).
 */
public class FloatMenu extends PopupWindow {

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    private final Activity mActivity;
    private final LinearLayout mList;
    /**
     * Null until setOnItemClickListener is called; it is read when a row is clicked, so it may be
     * set before or after items().
     */
    private OnItemClickListener mListener;

    public FloatMenu(Activity activity) {
        super(activity);
        mActivity = activity;
        mList = new LinearLayout(activity);
        mList.setOrientation(LinearLayout.VERTICAL);
        setContentView(mList);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Elevation of 4dp, converted to pixels through the display density.
        setElevation(4 * activity.getResources().getDisplayMetrics().density);
        // Focusable and outside-touchable, so a touch outside the popup dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void items(String... items) {
        float density = mActivity.getResources().getDisplayMetrics().density;
        // Drops the rows from any earlier call, so calling items() twice replaces the list instead
        // of appending to it.
        mList.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            // Each listener captures its own copy of the index, so the third row reports 2.
            final int position = i;
            TextView row = new TextView(mActivity);
            row.setText(items[i]);
            row.setTextSize(15);
            row.setTextColor(Color.BLACK);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Sizes are in dp and multiplied by density. At density 2, the side padding is 40px,
            // the minimum width 240px and the row height 88px.
            row.setPadding((int) (20 * density), 0, (int) (20 * density), 0);
            row.setMinWidth((int) (120 * density));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is already closed when the listener runs.
                    dismiss();
                    if (mListener != null) {
                        mListener.onClick(v, position);
                    }
                }
            });
            mList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Opens with its corner at the point, turned left or up when it would leave the screen. */
    public void show(Point point) {
        // The list has not been laid out yet, so it is measured unconstrained here to get its
        // natural width and height.
        mList.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = point.x;
        int y = point.y;
        int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        // Example: screen width 1080, menu width 240, x 900. Since 900+240 > 1080, x becomes 660
        // and the menu's right edge sits on the point.
        if (x + mList.getMeasuredWidth() > screenWidth) {
            x -= mList.getMeasuredWidth();
        }
        if (y + mList.getMeasuredHeight() > screenHeight) {
            y -= mList.getMeasuredHeight();
        }
        // With TOP|START gravity, x and y are offsets from the window's top-left corner.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, x, y);
    }
}
