/*
 * Extension that asks the input method manager to hide the soft keyboard for the activity's
 * currently focused window.
 */
package com.valsadex.owner.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyBoardUtil {
    fun Activity.hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        imm.hideSoftInputFromWindow(
            currentFocus?.windowToken,
            0
        ) // 隐藏键盘

    }
}
