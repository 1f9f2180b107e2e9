/*
 * Builds one SpannableStringBuilder from text pieces, each with its own color, bold and relative
 * size. A piece and its pending styles wait in the Builder's fields until the next append or
 * create. That call copies the piece onto the end of the result, spans the styles over just that
 * range, and then clears the styles for the next piece.
 */
package com.valsadex.owner.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * Builds styled text piece by piece: each setter styles the piece most recently given to
 * getBuilder or append.
 */
public class SpannableStringUtils {

    private SpannableStringUtils() {
    }

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        private CharSequence mText;
        private int mForegroundColor;
        private boolean mHasForegroundColor;
        private boolean mBold;
        /**
         * -1 means no size was set, and applyLast tests for it.
         */
        private float mProportion = -1;

        private Builder(CharSequence text) {
            mText = text;
        }

        public Builder setForegroundColor(int color) {
            mForegroundColor = color;
            mHasForegroundColor = true;
            return this;
        }

        public Builder setBold() {
            mBold = true;
            return this;
        }

        /** Text size relative to the view's, e.g. 0.8f. */
        public Builder setProportion(float proportion) {
            mProportion = proportion;
            return this;
        }

        public Builder append(CharSequence text) {
            applyLast();
            mText = text;
            return this;
        }

        public SpannableStringBuilder create() {
            applyLast();
            return mBuilder;
        }

        /**
         * Example: getBuilder("12").setBold().append("km").setProportion(0.8f).create() gives
         * "12km", with bold over 0–2 and 0.8× size over 2–4.
         */
        private void applyLast() {
            if (mText == null) {
                return;
            }
            int start = mBuilder.length();
            mBuilder.append(mText);
            int end = mBuilder.length();
            // The span is exclusive at both ends, so text appended later does not take on this
            // piece's styles.
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (mHasForegroundColor) {
                mBuilder.setSpan(new ForegroundColorSpan(mForegroundColor), start, end, flag);
            }
            if (mBold) {
                mBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flag);
            }
            if (mProportion != -1) {
                mBuilder.setSpan(new RelativeSizeSpan(mProportion), start, end, flag);
            }
            // Clearing mText makes a second create return the same builder without appending
            // again.
            mText = null;
            mHasForegroundColor = false;
            mBold = false;
            mProportion = -1;
        }
    }
}
