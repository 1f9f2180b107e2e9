/*
 * A base activity that locks the screen to portrait, then calls the initView and initData hooks
 * from onCreate. Subclasses override those hooks, and also reLoad, which runs when the user
 * retries on the lazily registered LoadSir status page. On destroy it disposes the single stored
 * Rx subscription. showError turns server error codes into toasts; for 401 it opens the login
 * screen and closes this one. The user id is persisted through the SPreference delegate.
 */
package com.valsadex.owner.base.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils

import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.valsadex.owner.mvp.view.IBaseView
import com.valsadex.owner.ui.activity.login.LoginActivity
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.utils.ColorUtil
import com.valsadex.owner.utils.RevealUtil
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.showToast

import io.reactivex.disposables.Disposable

/** * 基类Activity
 */
abstract class BaseActivity : AppCompatActivity(), IBaseView {
    private var mExitTime: Long = 0
    //获取类名
    @get:JvmName("tag") val TAG: String = this.javaClass.simpleName
    /**
     * The TAG property's JVM getter is renamed to tag, so getTAG gives callers the conventional
     * getter name.
     */
    fun getTAG() = TAG
    protected var mDisposable: Disposable? = null //当前的rxjava订阅
    //增加 状态页的懒加载
    val loadService: LoadService<Any> by lazy {
        // On first access to loadService, the whole activity is registered with the default
        // LoadSir, whose callbacks are committed in BaseApplication. Tapping retry on a status
        // page calls reLoad.
        LoadSir.getDefault()
                .register(this
                ) { reLoad() }
    }

    //保留的userId
    @get:JvmName("userId") @set:JvmName("userId")
    var userid: String by SPreference("userid", "") // 用户id
    /**
     * The delegate's accessors are renamed to userId on the JVM, so these explicit functions
     * provide getUserid and setUserid. Writes go through the SPreference delegate.
     */
    fun getUserid() = userid
    fun setUserid(id: String) { userid = id }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        //设置竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // initView runs before initData, after super.onCreate and the orientation change. A
        // subclass whose onCreate calls super first sees both hooks done before its own code
        // continues.
        initView()
        initData()

    }

    /**
     * 重载
     */
    open fun reLoad() {}

    /**
     * 设置标题
     */
    fun setToolBarTitle(toolbar: CustomTitleBar, title: String) {
        toolbar.setTitleBarText( title)
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * This property is never assigned in this class, so reading it before a subclass sets it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mRootView: View


    /**
     * 后退
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the one subscription stored in mDisposable is disposed. If it was never set,
        // nothing happens.
        mDisposable?.let {
            it.dispose()
        }//取消订阅

    }

    override fun onPause() {
        super.onPause()

    }

    private fun initStatusColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A color of 0 falls back to ColorUtil.getColor(this).
            window.statusBarColor = if (color == 0) ColorUtil.getColor(this) else color
        }
        window.decorView.systemUiVisibility = if (ColorUtils.calculateLuminance(0) >= 0.5) {
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * 在Activity创建之时就显示Reveal效果
     */
    open fun showCreateReveal(): Boolean = true

    /**
     * 界面销毁揭露
     */
    open fun showDestroyReveal(): Boolean = false

    /**
     * onCreate does not call this, so a subclass has to pass its own savedInstanceState to
     * RevealUtil.
     */
    fun setUpReveal(savedInstanceState: Bundle?) {
        //注册揭露效果
        RevealUtil.setReveal(this, savedInstanceState)
    }
    /**
     * 初始化控件
     */
    open fun initView() {
    }

    /**初始化数据*/
    open fun initData() {
    }


    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        // Any code not matched below, such as 0 or 40006, is silently ignored.
        when (errorCode) {
            401 -> {
                // The login screen opens before this activity finishes, so pressing back does not
                // return here.
                startActivity(Intent(this, LoginActivity::class.java))
                showToast(this,"登录过时，请重新登录")
                finish()
            }
            // These codes show a generic toast, and the real code is written to the log along with
            // a legend.
            40001, 40002, 40003, 40004 -> {
                showToast(this,"服务系统错误，请稍后重试")
                Log.e(TAG, "errorCode: $errorCode" + "401:token错误" +
                        "\n40001：系统错误" +
                        "\n40002：签名错误" +
                        "\n40003：数据解密错误" +
                        "\n40004：body格式错误" +
                        "\n40005：参数错误" +
                        "\n50001：用户操作错误提示（可显示给用户看的信息） ")

            }
            // 40005 and 50001 show the server's own errorMsg to the user.
            40005 -> {
                showToast(this,errorMsg)
            }
            50001 -> {
                showToast(this,errorMsg)
            }
        }
    }

}
