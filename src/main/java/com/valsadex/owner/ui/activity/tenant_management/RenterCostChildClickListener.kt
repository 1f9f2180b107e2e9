/*
 * Handles taps on child views inside a row of the activity's costList. Tapping the start reading
 * or the price opens an edit dialog filled with the current value. That dialog's confirm listener
 * gets this object and the row index and writes the parsed number back to the row. Tapping the
 * delete icon removes the row at once.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.PutTenantBean.AdvantageListBean
import com.valsadex.owner.ui.dialog.BaseDialogFragment

class RenterCostChildClickListener(val activity: AddRenterActivity) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // Nothing is editable unless the activity is in edit mode, so every tap is ignored
        // otherwise.
        if (!activity.isEdit) return
        when(view.id){
            R.id.tv_value_start ->
                if((activity.costList[i] as AdvantageListBean).fee_status == 2){
                    BaseDialogFragment.Builder(activity)
                        .setContentView(R.layout.dialog_change_cost)
                        .setText(R.id.tv_dialog_add_flow_tip, "修改" + (activity.costList[i] as AdvantageListBean).fee_name + "初始读数")
                        .setText(R.id.edit_add_flow_text, (activity.costList[i] as AdvantageListBean).value_start.toString())
                        .setText(R.id.tv_cost_yuan, "")
                        .setOnClickListener(R.id.btn_dialog_flow_add, ValueStartConfirmListener(this, i))
                        .setOnClickListener(R.id.btn_dialog_flow_cancel, ValueStartCancelListener)
                        .show()
                }
            R.id.tv_fee_price -> {
                BaseDialogFragment.Builder(activity)
                    .setContentView(R.layout.dialog_change_cost)
                    .setText(R.id.tv_dialog_add_flow_tip, "修改" + (activity.costList[i] as AdvantageListBean).fee_name + "价格")
                    .setText(R.id.edit_add_flow_text, (activity.costList[i] as AdvantageListBean).fee_price.toString())
                    .setOnClickListener(R.id.btn_dialog_flow_add, FeePriceConfirmListener(this, i))
                    .setOnClickListener(R.id.btn_dialog_flow_cancel, FeePriceCancelListener)
                    .show()
            }

            // Deletion needs no confirmation, unlike roommate rows.
            R.id.img_delete_cost -> {
                activity.costList.removeAt(i)
                activity.costAdapter.notifyDataSetChanged()
            }
        }
    }
}
