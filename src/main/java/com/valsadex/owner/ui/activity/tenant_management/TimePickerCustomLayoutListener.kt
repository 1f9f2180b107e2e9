/*
 * Attaches the finish handler to the time picker's custom layout; the handler keeps this object so
 * it can reach the activity's pvTime.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.CustomListener
import com.valsadex.owner.R

class TimePickerCustomLayoutListener(val activity: AddRenterActivity) : CustomListener {
    override fun customLayout(view: View) {
        val tvFinish = view.findViewById<View>(R.id.tv_dialog_select_finish) as TextView
        tvFinish.setOnClickListener(TimePickerFinishClickListener(this))
    }
}
