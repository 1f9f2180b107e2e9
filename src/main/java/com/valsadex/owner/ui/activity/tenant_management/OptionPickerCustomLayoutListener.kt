/*
 * Wires the option picker's custom layout when the picker inflates it. The cancel and confirm
 * buttons get listeners that reach the activity through this object, and the title shows
 * dialogTopText.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bigkoo.pickerview.listener.CustomListener
import com.valsadex.owner.R

class OptionPickerCustomLayoutListener(val activity: AddRenterActivity) : CustomListener {
    override fun customLayout(v: View?) {
        // Lookups are null-safe, so a layout missing a view skips that step.
        val tvCancel = v?.findViewById<TextView>(R.id.btn_dialog_flow_cancel)
        val titleText = v?.findViewById<TextView>(R.id.tvTitle)
        val tvAdd = v?.findViewById<Button>(R.id.btn_dialog_flow_add)

        tvCancel?.setOnClickListener(OptionPickerCancelListener(this))
        tvAdd?.setOnClickListener(OptionPickerConfirmListener(this))
        titleText?.text = activity.dialogTopText
    }
}
