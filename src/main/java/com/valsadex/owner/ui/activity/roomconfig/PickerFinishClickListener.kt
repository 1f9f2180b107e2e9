/*
 * Finishes the activity's time picker: pvTime returns its data before it is dismissed, and a null
 * pvTime does nothing.
 */
package com.valsadex.owner.ui.activity.roomconfig

import android.view.View

/**
 * 时间选择完成监听
 */
class PickerFinishClickListener constructor(private val listener:TimePickerCustomListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.activity.pvTime?.returnData()
        listener.activity.pvTime?.dismiss()
    }
}
