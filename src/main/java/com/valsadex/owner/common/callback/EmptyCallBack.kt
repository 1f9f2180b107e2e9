/*
 * LoadSir state that shows R.layout.layout_empty when switched to.
 */
package com.valsadex.owner.common.callback

import com.kingja.loadsir.callback.Callback
import com.valsadex.owner.R

class EmptyCallBack : Callback() {
    override fun onCreateView(): Int = R.layout.layout_empty
}
