package com.valsadex.owner.ui.activity.roomconfig

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.valsadex.owner.utils.getTime
import java.util.Date

/**
 * 时间选择监听
 */
object TimeSelectListener : OnTimeSelectListener {

    //点确定调用方法即刷新
    override fun onTimeSelect(date: Date, v: View?) {
        (v as TextView).text = getTime(date)
    }

}
