/*
 * Cancel button of the fee price edit dialog: dismisses it and leaves the cost entry unchanged.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.view.View
import com.valsadex.owner.ui.dialog.BaseDialog

object FeePriceCancelListener : BaseDialog.OnClickListener<View> {
    override fun onClick(dialog: BaseDialog, view: View) {
        dialog.dismiss()
    }
}
