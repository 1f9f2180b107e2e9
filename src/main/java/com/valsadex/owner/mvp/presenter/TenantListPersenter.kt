/*
 * Fetches, for one apartment id, either its tenant list or its room device list from
 * BuildingModel. Both methods follow the same order: check the view, show loading, subscribe, then
 * pass code-0 responses to a list-specific success callback and everything else to showError.
 * Loading is dismissed afterwards on both paths.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.TenantListVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class TenantListPersenter : BasePresenter<TenantListVeiw.View>(), TenantListVeiw.Presenter {
    private val buildingModel: BuildingModel by lazy { BuildingModel() }

    override fun getTentantList(apartment_id: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getTentantList(apartment_id)
            .subscribe(
                {
                    // If the view is gone when the response arrives, apply is skipped, so neither
                    // the result nor dismissLoading reaches anything.
                    mRootView?.apply {
                        if (it.code == 0) {
                            getTentantListSuccess(it)
                        } else {
                            showError(it.msg.toString(), it.code)
                        }
                        dismissLoading()
                    }
                },
                {
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }
            )
        // The disposable is passed to addSubscription from the base class rather than discarded
        // here.
        addSubscription(disposable)
    }

    override fun getTentantRoomDeviceList(apartment_id: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getTentantRoomDeviceList(apartment_id)
            .subscribe(
                {
                    mRootView?.apply {
                        if (it.code == 0) {
                            getTentantRoomDeviceListSuccess(it)
                        } else {
                            showError(it.msg.toString(), it.code)
                        }
                        dismissLoading()
                    }
                },
                {
                    // On failure, loading is dismissed before the error is shown, the reverse of
                    // the order on the success path.
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }
            )
        addSubscription(disposable)
    }
}
