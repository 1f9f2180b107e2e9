/*
 * Wraps one Toast, created in the constructor, that shows the toast_custom layout centered on
 * screen. setText swaps the message and shows the same Toast again, and cancelToast hides it.
 */
package com.valsadex.owner.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.valsadex.owner.R

/**
 * 自定义一个Toast 显示自定义的弹窗
 * 及时改变弹窗文字
 */
class CustomToast(context: Context?, message: String, duration: Int) {

    private var message: String = ""
    private var textView: TextView? = null//dialog 的文字
    private var toast: Toast? = null

    init {

        @SuppressLint("InflateParams")
        val view = View.inflate(context, R.layout.toast_custom, null)
        textView = view.findViewById(R.id.tv_prompt)
        textView?.text = message
        //已有Toast时只更新视图，否则新建
        if (toast !=null){
            if (toast!=null)
                toast?.setView(view)
        }else{
            this.toast = Toast(context)
            toast?.duration = duration
            toast?.view = view
            this.toast?.setGravity(Gravity.CENTER, 0, 0)
        }
    }

    /**
     * Passes 0 as the duration, the value of Toast.LENGTH_SHORT.
     */
    constructor(context: Context?, message: String) : this(context, message, 0) {
        this.message = message
    }


    /**
     * Updating the text view also re-shows the toast, so no separate show call is needed.
     */
    fun setText(mssage: String) {

        textView?.text = mssage
        show()

    }

    //控制显示
    fun cancelToast() {
        if (toast != null) {
            toast?.cancel()
        }
    }

    fun show() {
        toast?.show()
    }
}
