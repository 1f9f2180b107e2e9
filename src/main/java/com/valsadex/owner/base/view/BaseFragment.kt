/*
 * Base fragment that inflates the subclass's layout and then calls initView and initData once the
 * view exists. It registers itself on the default EventBus from onStart until onDestroy. It turns
 * error codes reported through IBaseView into a login redirect or toasts. showLoading and
 * dismissLoading do nothing here, so subclasses supply any loading UI.
 */
package com.valsadex.owner.base.view

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valsadex.owner.mvp.view.IBaseView
import com.valsadex.owner.ui.activity.login.LoginActivity
import com.valsadex.owner.utils.showToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

/**
 * 基类Fragment
 */
abstract class BaseFragment : Fragment(), IBaseView {
    /** 布局id */
    abstract fun getLayoutId(): Int

    /** 初始化控件 */
    abstract fun initView()

    /** 初始化数据 */
    open fun initData() {
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself; container only supplies layout params.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before initData, so views are set up before any data fills them.
        initView()
        initData()
    }

    override fun onStart() {
        super.onStart()
        // Some subclasses register themselves earlier (onCreate/onActivityCreated); classes
        // without @Subscribe methods make EventBus throw, they simply stay unregistered.
        val bus = EventBus.getDefault()
        // The isRegistered check matters because onStart runs again after every stop, and EventBus
        // throws when the same subscriber registers twice.
        if (!bus.isRegistered(this)) {
            try {
                bus.register(this)
            } catch (e: EventBusException) {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering in onDestroy rather than onStop keeps the fragment receiving events while
        // it is stopped; the check avoids unregistering an object that never registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    /**
     * Same handling as BaseActivity.showError; codes not listed here are ignored.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        when (errorCode) {
            // With a host activity, this opens the login screen and finishes the current activity;
            // when the fragment is detached (activity null), nothing happens.
            401 -> {
                activity?.let {
                    startActivity(Intent(it, LoginActivity::class.java))
                    showToast("登录过时，请重新登录")
                    it.finish()
                }
            }
            40001, 40002, 40003, 40004 -> {
                showToast("服务系统错误，请稍后重试")
                Log.e(javaClass.simpleName, "errorCode: $errorCode")
            }
            // These codes show the server's own message, unlike 40001 to 40004, which show a fixed
            // text and log the code.
            40005, 50001 -> {
                showToast(errorMsg)
            }
        }
    }
}
