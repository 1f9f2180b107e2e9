// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served by any registry: only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Gets the inflated custom layout (setLayoutRes) once, when the picker is built. */
public interface CustomListener {
    void customLayout(View v);
}
