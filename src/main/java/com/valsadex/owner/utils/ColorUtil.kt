/*
 * Returns the colorPrimary resource resolved for the given context.
 */
package com.valsadex.owner.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.valsadex.owner.R

object ColorUtil {
    /** 状态栏颜色 */
    fun getColor(context: Context): Int = ContextCompat.getColor(context, R.color.colorPrimary)
}
