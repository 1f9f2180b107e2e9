/*
 * Requests share image data for a user id from PayModel's getShareWX stream. A code 0 reply goes
 * to getShareImgViewSuccess, and any other reply or an error goes to showError, with loading
 * hidden in both cases.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.PayModel
import com.valsadex.owner.mvp.view.GetShareImgVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class GetShareImgPersenter : BasePresenter<GetShareImgVeiw.View>(), GetShareImgVeiw.Presenter {

    private val payModel: PayModel by lazy {
        PayModel()
    }

    override fun getShareImgView(uid: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = payModel.getShareWX(uid)
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        getShareImgViewSuccess(it)
                    } else {
                        showError(it.msg.toString(), it.code)
                    }
                    dismissLoading()
                }
            }, {
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            })
        // Handing the Disposable to addSubscription keeps it with the base presenter rather than
        // dropping it here.
        addSubscription(disposable)
    }
}
