/*
 * Confirm action of the roommate delete prompt: removes the entry at the stored position from the
 * activity's cohabitList, refreshes cohabitAdapter, then closes the dialog.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.view.View
import com.valsadex.owner.ui.dialog.BaseDialog

class CohabitDeleteConfirmListener(private val listener: CohabitLongClickListener, private val position: Int) : BaseDialog.OnClickListener<View> {
    override fun onClick(dialog: BaseDialog, view: View) {
        listener.activity.cohabitList.removeAt(position)
        listener.activity.cohabitAdapter.notifyDataSetChanged()
        dialog.dismiss()
    }
}
