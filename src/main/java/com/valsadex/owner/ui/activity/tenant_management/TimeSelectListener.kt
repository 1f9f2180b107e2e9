/*
 * Writes the picked date, formatted by getTime, into the view passed with the selection, which
 * must be a TextView.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.valsadex.owner.utils.getTime
import java.util.Date

object TimeSelectListener : OnTimeSelectListener {
    override fun onTimeSelect(date: Date, view: View?) {
        (view as TextView).text = getTime(date)
    }
}
