// Stand-in for XUI (com.xuexiang.xui), not served by any registry: only the members this app calls.
package com.xuexiang.xui.widget.button.shadowbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A plain Button; the shadow look comes from the layout's own background. */
public class ShadowButton extends Button {
    public ShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
