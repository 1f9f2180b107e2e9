/*
 * Cancel button of the start reading dialog: dismisses it and leaves value_start unchanged.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.view.View
import com.valsadex.owner.ui.dialog.BaseDialog

object ValueStartCancelListener : BaseDialog.OnClickListener<View> {
    override fun onClick(dialog: BaseDialog, view: View) {
        dialog.dismiss()
    }
}
