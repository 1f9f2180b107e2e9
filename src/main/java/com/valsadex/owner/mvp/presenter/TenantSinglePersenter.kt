/*
 * Fetches a single tenant's details from BuildingModel, forwarding the apartment id and an extra
 * map of request parameters unchanged. Loading is shown before the call and dismissed in both
 * outcomes. A code-0 response reaches getSingleTentantSuccess, and anything else reaches
 * showError.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.TenantSingleVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class TenantSinglePersenter : BasePresenter<TenantSingleVeiw.View>(), TenantSingleVeiw.Presenter {
    private val buildingModel: BuildingModel by lazy { BuildingModel() }

    override fun getSingleTentant(apartment_id: String, MessageMap: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getSingleTentant(apartment_id, MessageMap)
            .subscribe(
                {
                    mRootView?.apply {
                        if (it.code == 0) {
                            getSingleTentantSuccess(it)
                        } else {
                            showError(it.msg.toString(), it.code)
                        }
                        dismissLoading()
                    }
                },
                {
                    mRootView?.apply {
                        dismissLoading()
                        // No server response exists on this path, so both the message and the code
                        // come from ExceptionHandle.
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }
            )
        addSubscription(disposable)
    }


}
