/*
 * Runs the add-room view's two requests, one adding a single apartment and one adding several.
 * Both take a prebuilt RequestBody and go through one lazily built BuildingModel. Each request
 * shows loading and subscribes to the model call. Code 0 goes to that request's own success
 * callback, while any other code or a thrown error goes to showError, and the Disposable is handed
 * to addSubscription.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.AddRoomVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

import okhttp3.RequestBody

class AddRoomPersenter :BasePresenter<AddRoomVeiw.View>(),AddRoomVeiw.Presenter{

    private val buildingModel by lazy { BuildingModel() }

    override fun addRoomApartment(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.addRoomApartment(msgBody)
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        addRoomApartmentSuccess(it)
                    } else {
                        showError(it.msg.toString(), it.code)
                    }
                    // Loading is dismissed after the callback on the result path but before it on
                    // the error path, so success and code errors are reported while loading is
                    // still shown.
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

    /**
     * Differs from addRoomApartment only in the model method and the success callback it uses.
     */
    override fun addRoomMoreApartment(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.addRoomMoreApartment(msgBody)
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        addRoomMoreApartmentSuccess(it)
                    } else {
                        // Unlike the single-apartment call, msg is passed to showError as it is,
                        // without toString().
                        showError(it.msg, it.code)
                    }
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
