/*
 * Cancel button of the option picker: dismisses the activity's rentSelect, if set, without
 * returning a selection.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.view.View

class OptionPickerCancelListener(private val listener: OptionPickerCustomLayoutListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.activity.rentSelect?.dismiss()
    }
}
