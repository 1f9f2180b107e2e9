// Stand-in for XUI (com.xuexiang.xui), not served by any registry: only the members this app calls.
package com.xuexiang.xui.widget.button.roundbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A plain Button; the round look comes from the layout's own background. */
public class RoundButton extends Button {
    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
