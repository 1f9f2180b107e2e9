/*
 * Wires the option picker's custom layout to the activity: the cancel button dismisses
 * dialogSelect, confirm returns its data and then dismisses it, and the title shows the activity's
 * dialogTopText.
 */
package com.valsadex.owner.ui.activity.roomconfig

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bigkoo.pickerview.listener.CustomListener
import com.valsadex.owner.R

/**
 * 下拉选择监听作为构造参数来区创建监听,使得监听中可以获得dialog框中的所有信息,以及获得点击监听的对象
 */
class OptionsCustomListener(val activity: ShowFullRoomMessageDetailActivity):CustomListener {
    override fun customLayout(v: View?) {
        val btnCancle        = v?.findViewById<TextView>(R.id.btn_dialog_flow_cancel)
        val tvText           = v?.findViewById<TextView>(R.id.tvTitle)
        val btnConfirm       = v?.findViewById<Button>(R.id.btn_dialog_flow_add)
        // Both handlers get this object and reach dialogSelect through its activity property;
        // views missing from the layout are skipped by the safe calls.
        btnCancle?.setOnClickListener(OptionsCancelClickListener(this))
        btnConfirm?.setOnClickListener(OptionsConfirmClickListener(this))
        tvText?.text = activity.dialogTopText
    }

}
