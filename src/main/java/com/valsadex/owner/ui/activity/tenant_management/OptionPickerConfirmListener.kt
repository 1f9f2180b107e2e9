/*
 * Confirm button of the option picker: hands back the current choice first, then dismisses
 * rentSelect.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.view.View

class OptionPickerConfirmListener(private val listener: OptionPickerCustomLayoutListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.activity.rentSelect?.returnData()
        listener.activity.rentSelect?.dismiss()
    }
}
