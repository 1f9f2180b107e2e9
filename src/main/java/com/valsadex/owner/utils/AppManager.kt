/*
 * Tracks open activities in one shared stack so the whole app can be closed at once. Callers add
 * and remove activities, and exitApp finishes them all before ending the process.
 */
package com.valsadex.owner.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context

import java.util.Stack
import kotlin.system.exitProcess

//Activity管理类
class AppManager {
    companion object {
        /**
         * The instance is created on first access, and the default lazy mode synchronizes so only
         * one instance exists.
         */
        val instance: AppManager by lazy { AppManager() }
    }

    private val activityStack: Stack<Activity> = Stack()

    //关闭所有Activity
    private fun finishAllActivity() {
        activityStack.forEach {
            it.finish()
        }
        activityStack.clear()
    }

    //结束整个应用程序
    fun exitApp(context: Context) {
        finishAllActivity()
        val activityMgr = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityMgr.killBackgroundProcesses(context.packageName)
        exitProcess(0)
    }

    //把一个activity压入栈中
    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    //把一个activity出栈
    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }
}
