/*
 * Submits a let-room request through BuildingModel and reports the outcome to the view: loading is
 * shown first, then server code 0 reaches putLetRoomSuccess, while other codes and stream errors
 * reach showError.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.PutLetRoomVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle
import okhttp3.RequestBody

class PutLetRoomPersenter : BasePresenter<PutLetRoomVeiw.View>(), PutLetRoomVeiw.Presenter {
    private val buildingModel by lazy { BuildingModel() }

    override fun putLetRoom(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.putLetRoom(msgBody)
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) putLetRoomSuccess(it) else showError(it.msg.toString(), it.code)
                    dismissLoading()
                }
            }, {
                mRootView?.apply {
                    dismissLoading()
                    // Arguments evaluate left to right, so errorCode is read only after
                    // handleException(it) has run on this throwable.
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }

            })
        addSubscription(disposable)
    }
}
