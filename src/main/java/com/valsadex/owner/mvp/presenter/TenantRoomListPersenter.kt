/*
 * Requests one page of tenants for an operator from BuildingModel, passing page number, page size
 * and select type through unchanged as strings. A response with code 0 goes to
 * getTentantListSuccess, and other codes and thrown errors go to showError. Loading is dismissed
 * on every path where the view is still present.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.TenantRoomListVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class TenantRoomListPersenter : BasePresenter<TenantRoomListVeiw.View>(), TenantRoomListVeiw.Presenter {
    private val buildingModel: BuildingModel by lazy { BuildingModel() }

    override fun getTentantList(operator_id: String, page: String, pagesize: String, select_type: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getTentantList(operator_id, page, pagesize, select_type)
            .subscribe(
                {
                    mRootView?.apply {
                        // No paging logic lives here, so the caller must keep track of the page
                        // value and advance it itself.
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
        addSubscription(disposable)
    }

}
