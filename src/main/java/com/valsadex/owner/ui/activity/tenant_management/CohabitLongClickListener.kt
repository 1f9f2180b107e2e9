/*
 * Opens a confirmation dialog when a roommate row is long-pressed, naming that roommate in the
 * prompt. The confirm button gets a CohabitDeleteConfirmListener holding this listener and the row
 * index, so a row is removed only after the user confirms. The cancel button uses the shared
 * dismiss-only object.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.PutTenantBean.RoommateBean
import com.valsadex.owner.ui.dialog.BaseDialogFragment

class CohabitLongClickListener(val activity: AddRenterActivity) : OnItemLongClickListener {
    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ): Boolean {
        BaseDialogFragment.Builder(activity)
            .setContentView(R.layout.dialog_tip)
            .setText(R.id.tv_dialog_tip, "您确认要删除" + (activity.cohabitList[i] as RoommateBean).name + "同住人吗？")
            .setOnClickListener(R.id.btn_dialog_flow_add, CohabitDeleteConfirmListener(this, i))
            .setOnClickListener(R.id.btn_dialog_flow_cancel, CohabitDeleteCancelListener)
            .show()
        // Returning true marks the long press as consumed.
        return true

    }
}
