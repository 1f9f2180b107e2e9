/*
 * Plays a 300 ms circular reveal of an activity's window from its center, on first creation only.
 */
package com.valsadex.owner.utils

import android.app.Activity
import android.os.Bundle
import android.view.ViewAnimationUtils
import kotlin.math.hypot

object RevealUtil {
    /**
     * 界面首次创建时从屏幕中心圆形揭露内容；重建（savedInstanceState 不为空）时不做动画
     */
    fun setReveal(activity: Activity, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val view = activity.window.decorView
        view.post {
            if (!view.isAttachedToWindow || view.width == 0) return@post
            val cx = view.width / 2
            val cy = view.height / 2
            // The radius is the distance from center to corner, so the circle covers the whole
            // window at the end; a 1080×1920 window gives hypot(540, 960), about 1101.
            ViewAnimationUtils.createCircularReveal(view, cx, cy, 0f, hypot(cx.toFloat(), cy.toFloat()))
                .setDuration(300)
                .start()
        }
    }
}
