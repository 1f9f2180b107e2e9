/*
 * Confirms the activity's dialogSelect: returnData runs before dismiss, and nothing happens while
 * dialogSelect is null.
 */
package com.valsadex.owner.ui.activity.roomconfig

import android.view.View

/**
 * 下拉选择确定的监听
 */
class OptionsConfirmClickListener constructor(private val listener: OptionsCustomListener):View.OnClickListener {
    override fun onClick(v: View?) {
        listener.activity.dialogSelect?.returnData()
        listener.activity.dialogSelect?.dismiss()
    }
}
