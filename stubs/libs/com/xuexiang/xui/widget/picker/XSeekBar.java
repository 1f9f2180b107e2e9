// Stand-in for XUI (com.xuexiang.xui), not served by any registry: only the members this app calls.
package com.xuexiang.xui.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar (android:max / android:min from the layout, setMin inherited). The default value is
 * the progress; the listener hears changes made by the user's drag.
 */
public class XSeekBar extends SeekBar {
    public interface OnSeekBarListener {
        void onValueChanged(XSeekBar seekBar, int newValue);
    }

    public XSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getDefaultValue() {
        return getProgress();
    }

    public void setDefaultValue(int value) {
        setProgress(value);
    }

    public void setOnSeekBarListener(OnSeekBarListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) listener.onValueChanged(XSeekBar.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
