/*
 * Runs the login screen's network requests and sends their results back to the view. Each public
 * method checks the view, shows loading, subscribes to the matching LoginModel call and registers
 * the disposable with addSubscription. getAuthcode and setPsd pass a response to their success
 * callback only when its code is 0, and send any other code with its message to showError.
 * phoneLogin, wxBindPhone and registerUser pass every delivered response on unchecked. Failures
 * become a message through ExceptionHandle, and all methods share one lazily built LoginModel.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.LoginModel
import com.valsadex.owner.mvp.view.LoginVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

import okhttp3.RequestBody

class LoginPersenter : BasePresenter<LoginVeiw.View>(), LoginVeiw.Presenter {

    override fun getAuthcode(sendAutoCodeBody: RequestBody) {
        checkViewAttached()

        mRootView?.showLoading()

        val disposable = loginModel.sendAutoCode(sendAutoCodeBody)
            .subscribe({
                // ?.run skips the whole block if mRootView is null when the response arrives, so
                // dismissLoading is skipped too.
                mRootView?.run {
                    if (0 == it.code) {
                        // Inside run the view is the receiver, so this calls the view's
                        // getAuthcode with the response, not this presenter's
                        // getAuthcode(RequestBody). Example: code 0 lands here, and code 1 goes to
                        // showError with msg and 1.
                        getAuthcode(it)
                    } else {
                        showError(it.msg.toString(), it.code)
                    }
                    // This runs after either branch, whereas the error handler dismisses loading
                    // before it shows the error.
                    dismissLoading()
                }
            }, {
                mRootView?.run {
                    dismissLoading()
                    // Kotlin evaluates arguments left to right, so ExceptionHandle.errorCode is
                    // read only after handleException(it) has run.
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun phoneLogin(msgBody: RequestBody) {
        checkViewAttached()

        mRootView?.showLoading()

        val disposable =
            loginModel.phoneLogin(msgBody)
                .subscribe({
                    mRootView?.run {
                        // There is no code check, so a response with a non-zero code also reaches
                        // phoneLoginSuccess.
                        phoneLoginSuccess(it)
                        dismissLoading()
                    }
                }, {
                    mRootView?.run {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

    override fun setPsd(msgBody: RequestBody) {
        checkViewAttached()

        mRootView?.showLoading()

        val disposable =
            loginModel.setPsd(msgBody)
                .subscribe({
                    mRootView?.run {
                        if (0 == it.code) {
                            setPsdSuccess(it)
                        } else {
                            showError(it.msg.toString(), it.code)
                        }
                        dismissLoading()
                    }
                }, {
                    mRootView?.run {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

    override fun wxBindPhone(msgBody: RequestBody) {
        checkViewAttached()

        mRootView?.showLoading()

        val disposable =
            loginModel.wxBindPhone(msgBody)
                .subscribe({
                    mRootView?.run {
                        wxBindPhoneSuccess(it)
                        dismissLoading()
                    }
                }, {
                    mRootView?.run {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

    override fun registerUser(msgBody: RequestBody) {
        checkViewAttached()

        mRootView?.showLoading()

        val disposable =
            loginModel.registerUser(msgBody)
                .subscribe({
                    mRootView?.run {
                        registerUserSuccess(it)
                        dismissLoading()
                    }
                }, {
                    mRootView?.run {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Built on the first request and then reused, and Kotlin's default lazy is synchronized.
     */
    private val loginModel: LoginModel by lazy {
        LoginModel()
    }
}
