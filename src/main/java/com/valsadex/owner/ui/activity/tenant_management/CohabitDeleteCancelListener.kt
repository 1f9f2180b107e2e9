/*
 * Closes the roommate delete prompt without touching the list; it is the prompt's cancel button.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.view.View
import com.valsadex.owner.ui.dialog.BaseDialog

object CohabitDeleteCancelListener : BaseDialog.OnClickListener<View> {
    override fun onClick(dialog: BaseDialog, view: View) {
        dialog.dismiss()
    }
}
