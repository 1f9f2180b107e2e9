// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served by any registry: only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** v is the view handed to show(View), or null. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
