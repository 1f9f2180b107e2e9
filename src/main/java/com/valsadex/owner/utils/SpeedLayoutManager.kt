/*
 * Linear layout manager whose programmatic smooth scrolls run at a configurable pace. Each
 * smoothScrollToPosition call builds a new scroller whose time per pixel comes from speed and the
 * screen density.
 */
package com.valsadex.owner.utils

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 *SpeedLayoutManager 重写 LinearLayoutManager 可缓慢平滑滚动
 * @property context Context
 * @property speed Float
 * @constructor
 */
class SpeedLayoutManager(
    val context: Context?,
    /**
     * 速度（越大越慢）
     */
    val speed: Float = 25f
) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        val linearSmoothScroller = object : LinearSmoothScroller(context) {
            //滑动速度由 speed 决定
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                // Milliseconds per pixel are speed divided by densityDpi. For example, the default
                // 25 on a 480 dpi screen gives about 0.052, so a larger speed scrolls more slowly.
                // Missing metrics divide by 1.
                return speed / (displayMetrics?.densityDpi ?: 1)
            }
        }
        // The target must be set before startSmoothScroll hands the scroller to the RecyclerView.
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)

    }

}
