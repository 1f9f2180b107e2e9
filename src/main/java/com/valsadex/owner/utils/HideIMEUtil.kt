/*
 * Wraps the first child of a container in an AutoHideIMEFrameLayout, so that layout sits between
 * the container and its original content. The Activity and Fragment overloads find the container
 * and pass it to the ViewGroup overload. That overload detaches the child, adds it to the wrapper,
 * and adds the wrapper back with the child's width and height.
 */
package com.valsadex.owner.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

object HideIMEUtil {
    /**
     * 用 AutoHideIMEFrameLayout 包裹 Activity 的内容视图
     */
    fun wrap(activity: Activity) {
        val contentParent = activity.findViewById<View>(android.R.id.content) as ViewGroup
        wrap(contentParent)
    }

    /**
     * 用 AutoHideIMEFrameLayout 包裹 Fragment 的视图
     */
    fun wrap(fragment: Fragment) {
        val contentParent = fragment.view?.parent as ViewGroup
        wrap(contentParent)
    }

    fun wrap(contentParent: ViewGroup) {
        val child = contentParent.getChildAt(0)
        // The child must leave its current parent before the wrapper can adopt it, because Android
        // refuses to add a view that already has a parent.
        contentParent.removeView(child)
        val layoutParams = child.layoutParams
        val context = child.context
        val autoHideIME = AutoHideIMEFrameLayout(context)
        autoHideIME.addView(child)
        // Only width and height are copied to the wrapper, and the wrapper is appended after any
        // remaining children.
        contentParent.addView(
            autoHideIME, ViewGroup.LayoutParams(
                layoutParams.width,
                layoutParams.height
            )
        )
    }

}
