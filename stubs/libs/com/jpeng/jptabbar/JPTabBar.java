// Stand-in for JPTabBar (com.jpeng.jptabbar), not served by any registry: only the members this app calls.
package com.jpeng.jptabbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.lang.reflect.Field;

/**
 * A row of TextView tabs (title under icon) built, like the real bar, from the hosting activity's
 * int[] fields annotated @Titles, @SeleIcons and @NorIcons. No middle button.
 */
public class JPTabBar extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF299EE3;
    private static final int NORMAL_COLOR = Color.GRAY;

    private int[] mTitles = new int[0];
    private int[] mSelectIcons = new int[0];
    private int[] mNormalIcons = new int[0];
    private ViewPager mPager;
    private OnTabSelectListener mListener;

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        readAnnotatedFields(context);
        for (int i = 0; i < mTitles.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(mTitles[i]);
            tab.setGravity(Gravity.CENTER);
            // The text size is fixed here, and the colours above are fixed too. The real JPTabBar
            // reads tab text size, normal and selected colours, and icon size from its XML
            // attributes, which this stub ignores.
            tab.setTextSize(12);
            tab.setOnClickListener(v -> onTabClick(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setSelectTab(0);
    }

    private void readAnnotatedFields(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        for (Class<?> c = context.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() != int[].class) continue;
                try {
                    field.setAccessible(true);
                    if (field.isAnnotationPresent(Titles.class)) mTitles = (int[]) field.get(context);
                    if (field.isAnnotationPresent(SeleIcons.class)) mSelectIcons = (int[]) field.get(context);
                    if (field.isAnnotationPresent(NorIcons.class)) mNormalIcons = (int[]) field.get(context);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private void onTabClick(int index) {
        if (mListener != null && mListener.onInterruptSelect(index)) return;
        setSelectTab(index);
        if (mPager != null) mPager.setCurrentItem(index, false);
        if (mListener != null) mListener.onTabSelect(index);
    }

    private void setSelectTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == index;
            int[] icons = selected ? mSelectIcons : mNormalIcons;
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, i < icons.length ? icons[i] : 0, 0, 0);
        }
    }

    /** Taps switch the pager's page; page changes select the matching tab. */
    public void setContainer(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectTab(position);
            }
        });
        setSelectTab(pager.getCurrentItem());
    }

    /**
     * This body is empty, so the flag has no effect here. The real JPTabBar uses it to turn on or
     * off the gradual colour and icon blend between tabs while the pages are swiped.
     */
    public void setGradientEnable(boolean enable) {
    }

    /** There is no middle button in this stand-in. */
    public View getMiddleView() {
        return null;
    }

    public void setTabListener(OnTabSelectListener listener) {
        mListener = listener;
    }
}
