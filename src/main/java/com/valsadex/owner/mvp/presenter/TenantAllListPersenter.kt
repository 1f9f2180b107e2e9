/*
 * Loads an apartment's tenant list and submits a tenant live-in request, both through a lazily
 * built BuildingModel. Each call shows the view's loading state and subscribes to the model's
 * stream. A response with code 0 goes to the matching success callback; any other code, or a
 * thrown error, goes to showError.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.TenantAllListVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

import okhttp3.RequestBody

class TenantAllListPersenter : BasePresenter<TenantAllListVeiw.View>(), TenantAllListVeiw.Presenter {
    /**
     * Built on first use, so a presenter that never sends a request never creates the model.
     */
    private val buildingModel: BuildingModel by lazy { BuildingModel() }

    override fun getTentantAllList(apartment_id: String, MessageMap: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getTentantAllList(apartment_id, MessageMap)
            .subscribe(
                {
                    mRootView?.apply {
                        // Code 0 is the only success value; any other code, for example 1 or -1,
                        // sends the server's msg and code to showError instead.
                        if (it.code == 0) {
                            getTentantAllListSuccess(it)
                        } else {
                            showError(it.msg.toString(), it.code)
                        }
                        dismissLoading()
                    }
                },
                {
                    mRootView?.apply {
                        dismissLoading()
                        // Arguments are evaluated left to right, so errorCode is read only after
                        // handleException has run on this throwable.
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }
            )
        addSubscription(disposable)
    }

    override fun putTenantLiveIn(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.putTenantLiveIn(msgBody)
            .subscribe(
                {
                    mRootView?.apply {
                        if (it.code == 0) {
                            putTenantLiveInSuccess(it)
                        } else {
                            showError(it.msg, it.code)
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
