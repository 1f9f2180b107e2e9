/*
 * Sends the first-login password body through a lazily created LoginModel and reports the reply to
 * the view: code 0 calls firstLoginSetPsdSuccess with the whole BaseBean, and anything else shows
 * an error. Loading is shown before the call and dismissed in every branch that reaches the view.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.LoginModel
import com.valsadex.owner.mvp.view.FistSetPsdVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.FirstSetPsdResponse
import com.valsadex.xqwkpm.util.ExceptionHandle
import io.reactivex.disposables.Disposable
import okhttp3.RequestBody

class FirstSetPsdPersenter : BasePresenter<FistSetPsdVeiw.View>(), FistSetPsdVeiw.Presenter {

    private val loginModel: LoginModel by lazy {
        LoginModel()
    }
    /**
     * The RequestBody is passed on unchanged; building it, including the password fields, is left
     * to the caller.
     */
    override fun firstLoginSetPsd(msgBody:RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = loginModel.firstLoginSetPsd(msgBody)
                .subscribe({ t: BaseBean<FirstSetPsdResponse> ->
                    mRootView?.apply {
                        if (t.code==0) {
                            firstLoginSetPsdSuccess(t)
                        } else {
                            showError(t.msg.toString(), t.code)
                        }
                        dismissLoading()
                    }
                }, { t: Throwable ->
                    // 处理异常
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

}
