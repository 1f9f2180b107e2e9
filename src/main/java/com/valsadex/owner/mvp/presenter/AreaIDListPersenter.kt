/*
 * Fetches the ID list for one area through a lazily built DeviceModel and reports it to the
 * area-ID-list view. Loading is hidden first on both paths. Code 0 goes to getAreaIDListSuccess,
 * while any other code or a thrown error goes to showError, and the Disposable goes to
 * addSubscription.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.DeviceModel
import com.valsadex.owner.mvp.view.AreaIDListVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class AreaIDListPersenter : BasePresenter<AreaIDListVeiw.View>(),AreaIDListVeiw.Presenter{

    private val meterModel by lazy { DeviceModel() }

    override fun getAreaIDList(area_id: String, getMeterMap: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        // area_id goes to the model separately from the map of query fields.
        val disposable = meterModel.getAreaIDList(area_id, getMeterMap)
            .subscribe({
                mRootView?.apply {
                    // Loading is hidden before the result is inspected, so the success and error
                    // callbacks both run with loading already dismissed.
                    dismissLoading()
                    if (it.code == 0) {
                        getAreaIDListSuccess(it)
                    } else {
                        showError(it.msg.toString(), it.code)
                    }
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
