/*
 * Presenter that sends password-based and WX login requests through LoginModel and reports the
 * results to the attached PsdLoginVeiw.View. Each call shows loading, subscribes to the model's
 * stream, routes the outcome to the view, and passes the disposable to addSubscription.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.LoginModel
import com.valsadex.owner.mvp.view.PsdLoginVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

import okhttp3.RequestBody

class PsdLoginPersenter : BasePresenter<PsdLoginVeiw.View>(), PsdLoginVeiw.Presenter{

    /**
     * Created on the first login call rather than when the presenter is constructed.
     */
    private val loginModel:LoginModel by lazy {
        LoginModel()
    }

    override fun psdLogin(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        // Only code 0 counts as success; any other code, for example 1, goes to showError with the
        // server message and that same code.
        val mDisposable = loginModel.psdLogin(msgBody).subscribe({ it ->
            mRootView?.run {
                if(it.code ==0){
                    psdLoginSuccess(it)
                }else{
                    showError(it.msg.toString(),it.code)
                }
                dismissLoading()
            }
        }, {throwable ->
            mRootView?.run {
                dismissLoading()
                // Kotlin evaluates arguments left to right, so errorCode is read only after
                // handleException has run on the throwable.
                showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
            }
        })
        addSubscription(mDisposable)
    }

    override fun psdLoginWX(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val mDisposable =loginModel.psdLoginWX(msgBody).subscribe({ t ->
            mRootView?.run {
                // Every emitted result goes to psdLoginWXSuccess with no code check here, so the
                // view receives non-zero codes as well.
                psdLoginWXSuccess(t)
                dismissLoading()
            }
        }, { throwable ->
            mRootView?.run {
                dismissLoading()
                showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
            }

        })
        addSubscription(mDisposable)

    }



}
