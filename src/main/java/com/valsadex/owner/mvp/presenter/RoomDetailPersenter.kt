/*
 * Loads one room's detail by operator and apartment id, and submits two kinds of room update
 * through a lazily created BuildingModel: a multi-apartment change and a single-room edit, each
 * sent as a request body. Every method checks the view, shows loading, subscribes, and registers
 * the disposable. Code 0 goes to the method's own success callback, and anything else goes to
 * showError.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.RoomDetailVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle
import okhttp3.RequestBody

class RoomDetailPersenter : BasePresenter<RoomDetailVeiw.View>(), RoomDetailVeiw.Presenter {
    private val buildingModel by lazy { BuildingModel() }

    /**
     * Both ids are passed to the model unchanged and in this order, operator first, then
     * apartment.
     */
    override fun getRoomDetail(operator_id: String, apartment_id: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getRoomDetail(operator_id,apartment_id)
                .subscribe({
                    mRootView?.apply {
                        // Only code 0 counts as success; for every other value the server's msg
                        // and code are forwarded to showError, so a code of -1 also shows an
                        // error.
                        if (it.code == 0) getRoomDetailSuccess(it) else showError(it.msg.toString(), it.code)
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

    override fun putChangeMoreApartment(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.putChangeMoreApartment(msgBody)
                .subscribe({
                    mRootView?.apply {
                        if (it.code == 0) putChangeMoreApartmentSuccess(it) else showError(it.msg.toString(), it.code)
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

    override fun putSingleRoom(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.putSingleRoom(msgBody)
                .subscribe({
                    mRootView?.apply {
                        if (it.code == 0) putSingleRoomSuccess(it) else showError(it.msg.toString(), it.code)
                        dismissLoading()
                    }
                }, {
                    // A thrown error reaches showError only through ExceptionHandle, which
                    // supplies both the message and the errorCode.
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }

                })
        addSubscription(disposable)
    }
}
