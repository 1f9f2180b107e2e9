package com.valsadex.owner.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valsadex.owner.R;

import java.util.List;

/**
 * Drop-down list of choices under an anchor view; it shows itself when constructed. The current
 * choice is highlighted, and tapping a row closes the popup and reports the row's position.
 */
public class RankingPopupWindow extends PopupWindow {

    public interface Listener {
        void onItemClickListener(int position);
    }

    /**
     * @param widthRatio the popup is the screen width divided by this
     * @param itemHeightDp the height of one row in dp
     */
    public RankingPopupWindow(Context context, List<String> items, String selected, final Listener listener,
                              View anchor, double widthRatio, int itemHeightDp) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels / widthRatio);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView row = new TextView(context);
            row.setText(items.get(i));
            row.setGravity(Gravity.CENTER);
            row.setTextSize(14);
            row.setTextColor(ContextCompat.getColor(context,
                    items.get(i).equals(selected) ? R.color.colorPrimary : R.color.textColorPrimary));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onItemClickListener(position);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (itemHeightDp * density)));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);

        setContentView(scroll);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setElevation(4 * density);
        setFocusable(true);
        setOutsideTouchable(true);
        // Right edges line up, so the list sits under the value shown at the row's end.
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }
}
