/*
 * On each new touch, hides the soft keyboard and clears focus when the focused descendant is an
 * EditText and the touch lands outside its visible bounds. The event is then dispatched as usual,
 * so children still receive it.
 */
package com.valsadex.owner.utils

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

/**
 * 点击输入框以外的区域时收起软键盘
 */
class AutoHideIMEFrameLayout(context: Context) : FrameLayout(context) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val focused = findFocus()
            if (focused is EditText) {
                val rect = Rect()
                focused.getGlobalVisibleRect(rect)
                // rawX and rawY are screen coordinates, matching the global rect.
                if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(focused.windowToken, 0)
                    focused.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
