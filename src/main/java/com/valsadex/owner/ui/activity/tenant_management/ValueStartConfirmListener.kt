/*
 * Parses the start reading typed into the edit dialog and stores it as value_start of the cost
 * entry at the stored position. Blank or unparsable input shows a toast and keeps the dialog open.
 * Only a valid number refreshes costAdapter and closes the dialog.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.view.View
import android.widget.EditText
import com.valsadex.owner.R
import com.valsadex.owner.network.response.PutTenantBean.AdvantageListBean
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.utils.showToast

class ValueStartConfirmListener(private val listener: RenterCostChildClickListener, private val position: Int) : BaseDialog.OnClickListener<View> {
    override fun onClick(dialog: BaseDialog, view: View) {
        val editText: EditText? = dialog.findViewById(R.id.edit_add_flow_text)

        // A missing edit field also counts as empty, since its null text passes isNullOrEmpty.
        if (editText?.text.isNullOrEmpty()) {
            showToast(listener.activity, listener.activity.getString(R.string.tip_un_add))
        } else {
            val value = try {
                editText?.text.toString().toDouble()
            } catch (e: Exception) {
                null
            }
            if (value == null) {
                showToast(listener.activity, "请填写小数点的数据")
            } else {
                (listener.activity.costList[position] as AdvantageListBean).value_start = value
                listener.activity.costAdapter.notifyDataSetChanged()
                dialog.dismiss()
            }
        }
    }
}
