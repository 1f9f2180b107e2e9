/*
 * Drives four server calls through one lazily created BuildingModel: meter readings by house and
 * option, changing and adding tenant records from request bodies, and the device list for an
 * apartment. Each method runs the same sequence: checkViewAttached, showLoading, subscribe, then
 * addSubscription. A response with code 0 goes to the matching success callback on the view. Any
 * other code, or an error from the stream, goes to showError with a message and a code.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.PutTenantVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle
import okhttp3.RequestBody

class PutTenantPersenter : BasePresenter<PutTenantVeiw.View>(), PutTenantVeiw.Presenter {
    /**
     * Built on first use, so constructing the presenter creates no model, and all four methods
     * share this one instance.
     */
    private val buildingModel by lazy { BuildingModel() }


    override fun getMeterRead(house_id: String, option: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getMeterRead(house_id, option)
                .subscribe({
                    mRootView?.apply {
                        // Example: code 0 calls getMeterReadSuccess(it), while code 3 instead
                        // calls showError(it.msg.toString(), 3); both paths then dismiss loading.
                        if (it.code == 0) getMeterReadSuccess(it) else showError(it.msg.toString(), it.code)
                        dismissLoading()
                    }
                }, {
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }

                })
        // Passing the disposable to addSubscription is the only place this presenter keeps a
        // handle to the request; without this line it cannot be cancelled from here.
        addSubscription(disposable)
    }

    override fun changeTenantMsg(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.changeTenantMsg(msgBody)
                .subscribe({
                    mRootView?.apply {
                        if (it.code == 0) changeTenantMsgSuccess(it) else showError(it.msg.toString(), it.code)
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

    override fun addTenantMsg(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.addTenantMsg(msgBody)
                .subscribe({
                    mRootView?.apply {
                        if (it.code == 0) addTenantMsgSuccess(it) else showError(it.msg.toString(), it.code)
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

    override fun getTentantRoomDeviceList(apartment_id: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getTentantRoomDeviceList(apartment_id)
                .subscribe({
                    mRootView?.apply {
                        if (it.code == 0) getTentantRoomDeviceListSuccess(it) else showError(it.msg.toString(), it.code)
                        dismissLoading()
                    }
                }, {
                    mRootView?.apply {
                        // On the error path loading is dismissed before showError, the reverse of
                        // the order used on the success path.
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }

                })
        addSubscription(disposable)
    }
}
