/*
 * Cancels the activity's dialogSelect through the given OptionsCustomListener, dismissing without
 * returnData; null dialogSelect does nothing.
 */
package com.valsadex.owner.ui.activity.roomconfig

import android.view.View

class OptionsCancelClickListener constructor(private val listener: OptionsCustomListener) :View.OnClickListener {
    override fun onClick(v: View?) {
        listener.activity.dialogSelect?.dismiss()
    }
}
