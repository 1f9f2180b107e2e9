/*
 * Global startup. onCreate first publishes context and instance through the companion, then
 * initializes LitePal, the SPreference context, XUI and Bugly. Next it registers the Error,
 * Loading and Empty LoadSir callbacks that back every activity's loadService, and finally
 * configures AutoSize. runUi posts work to a Handler created when the companion is first touched;
 * with the first access being the context assignment in onCreate, that Handler is bound to the
 * main looper.
 */
package com.valsadex.owner.base.view

import android.app.Application
import android.content.Context
import android.os.Handler

import com.kingja.loadsir.core.LoadSir
import com.tencent.bugly.Bugly
import com.xuexiang.xui.XUI
import com.valsadex.owner.common.callback.EmptyCallBack
import com.valsadex.owner.common.callback.ErrorCallBack
import com.valsadex.owner.common.callback.LoadingCallBack
import com.valsadex.owner.utils.SPreference

import kotlin.properties.Delegates

import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits

import org.litepal.LitePal

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        instance = this
        LitePal.initialize(this) //初始化LitePal
        // This must run before any property delegated to SPreference, such as BaseActivity.userid,
        // is read or written.
        SPreference.setContext(applicationContext)// SPreference
        XUI.init(this); //初始化UI框架
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)

        initMode()
        LoadSir.beginBuilder() // 全局注册切换页面
                .addCallback(ErrorCallBack())
                .addCallback(LoadingCallBack())
                .addCallback(EmptyCallBack())
                .commit()
        initAutoSize()
    }

    /**
     * 声明日夜间模式的偏好设置
     */
    private fun initMode() {
        var isNightMode: Boolean by SPreference("night_mode", false)
    }

    private fun initAutoSize() {
        // Screen adaptation is based on width, with dp, sp and millimetre subunits all supported.
        AutoSizeConfig.getInstance().apply {
            // 以宽度为基准进行适配
            isBaseOnWidth = true
            unitsManager.apply {
                setSupportDP(true)
                setSupportSP(true)
                setSupportSubunits(Subunits.MM)
            }
        }

    }

    companion object {
        private const val TAG = "MyApplication"
        lateinit var instance: BaseApplication
            private set
        /**
         * Delegates.notNull makes any read before onCreate assigns it throw IllegalStateException.
         */
        var context: Context by Delegates.notNull()
            private set

        private val sHandler: Handler = Handler()

        fun runUi(runnable: Runnable) {
            // The Runnable runs later on the Handler's looper thread, not inline.
            sHandler.post(runnable)
        }
    }

}
