/*
 * Finish button of the time picker: hands back the chosen date, then dismisses pvTime, if set.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.view.View

class TimePickerFinishClickListener(private val listener: TimePickerCustomLayoutListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.activity.pvTime?.returnData()
        listener.activity.pvTime?.dismiss()
    }
}
