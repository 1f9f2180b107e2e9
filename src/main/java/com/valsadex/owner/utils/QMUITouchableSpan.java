/*
 * A ClickableSpan subclass that draws its text with one of two color pairs, chosen by a pressed
 * flag, and never underlines. Clicks go through the final onClick to the subclass's onSpanClick.
 * setPressed only changes the flag, and the colors change when the text is next drawn, because
 * updateDrawState reads the flag then.
 */
package com.valsadex.owner.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span with its own text and background colors (color ints), normal and pressed,
 * and no underline.
 */
public abstract class QMUITouchableSpan extends ClickableSpan {
    private boolean mPressed;
    private final int mNormalTextColor;
    private final int mPressedTextColor;
    private final int mNormalBackgroundColor;
    private final int mPressedBackgroundColor;

    public QMUITouchableSpan(int normalTextColor, int pressedTextColor,
                             int normalBackgroundColor, int pressedBackgroundColor) {
        mNormalTextColor = normalTextColor;
        mPressedTextColor = pressedTextColor;
        mNormalBackgroundColor = normalBackgroundColor;
        mPressedBackgroundColor = pressedBackgroundColor;
    }

    public abstract void onSpanClick(View widget);

    @Override
    public final void onClick(View widget) {
        onSpanClick(widget);
    }

    public void setPressed(boolean pressed) {
        mPressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mPressed ? mPressedTextColor : mNormalTextColor);
        // bgColor is a TextPaint field, not a setter, and the span paints this color behind its
        // characters.
        ds.bgColor = mPressed ? mPressedBackgroundColor : mNormalBackgroundColor;
        ds.setUnderlineText(false);
    }
}
