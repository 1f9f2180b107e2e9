/*
 * Gives the time picker's custom layout its finish action: the finish text view gets a
 * PickerFinishClickListener, which reaches the activity's pvTime through this listener's activity
 * property.
 */
package com.valsadex.owner.ui.activity.roomconfig

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.CustomListener
import com.valsadex.owner.R

/**
 * 时间选择自定义布局监听
 */
class TimePickerCustomListener constructor(val activity:ShowFullRoomMessageDetailActivity) : CustomListener {
    override fun customLayout(v: View) {
        val tvFinish = v.findViewById<TextView>(R.id.tv_dialog_select_finish)
        tvFinish.setOnClickListener(PickerFinishClickListener(this))
    }
}
