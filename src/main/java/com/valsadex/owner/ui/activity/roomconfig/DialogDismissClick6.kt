/*
 * Single shared instance that dismisses the BaseDialog passed to it; dialog must not be null.
 */
package com.valsadex.owner.ui.activity.roomconfig

import android.view.View
import com.valsadex.owner.ui.dialog.BaseDialog

object DialogDismissClick6:BaseDialog.OnClickListener<View> {
    override fun onClick(dialog: BaseDialog?, v: View?) {
        dialog!!.dismiss()
    }

}
