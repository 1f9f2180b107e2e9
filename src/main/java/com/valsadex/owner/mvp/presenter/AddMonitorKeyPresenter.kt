/*
 * Sends a prebuilt RequestBody through a lazily built DeviceModel's addMonitorKey and shows
 * loading while the call runs. Code 0 goes to addMonitorKeySuccess, while any other code or a
 * thrown error goes to showError, and the Disposable is handed to addSubscription.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.DeviceModel
import com.valsadex.owner.mvp.view.AddMonitorKeyView
import com.valsadex.xqwkpm.util.ExceptionHandle

import okhttp3.RequestBody

class AddMonitorKeyPresenter : BasePresenter<AddMonitorKeyView.View>(),AddMonitorKeyView.Presenter{

    private val mPutTokenModel by lazy { DeviceModel() }

    override fun addMonitorKey(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable =  mPutTokenModel.addMonitorKey(msgBody)
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        addMonitorKeySuccess(it)
                    } else {
                        showError(it.msg.toString(), it.code)
                    }
                    // On this path loading is hidden after the callback, the reverse of the error
                    // branch, so the view still shows loading while the callback runs.
                    dismissLoading()
                }
            },{ throwable ->
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }
}
