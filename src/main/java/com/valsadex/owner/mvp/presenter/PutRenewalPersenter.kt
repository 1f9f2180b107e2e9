/*
 * Submits a renewal request body through LoginModel and turns the single response into view calls,
 * showing loading before the request and dismissing it on both the success and the error path.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.LoginModel
import com.valsadex.owner.mvp.view.PutRenewalVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle
import okhttp3.RequestBody

class PutRenewalPersenter : BasePresenter<PutRenewalVeiw.View>(), PutRenewalVeiw.Presenter {
    private val loginModel by lazy { LoginModel() }

    override fun addRenewal(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = loginModel.addRenewal(msgBody)
                .subscribe({
                    // If mRootView is null when the response arrives, both the result and
                    // dismissLoading are skipped.
                    mRootView?.apply {
                        if (it.code == 0) addRenewalSuccess(it) else showError(it.msg.toString(), it.code)
                        dismissLoading()
                    }
                }, {
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }

                })
        addSubscription(disposable)
    }
}
