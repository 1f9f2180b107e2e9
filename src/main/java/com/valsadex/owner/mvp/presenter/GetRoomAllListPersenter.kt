/*
 * Loads two lists for a building through one DeviceModel: all rooms and the units, each with a
 * query map from the caller. Both methods show loading, subscribe, send code 0 replies to their
 * own success callback and anything else to showError, then register the Disposable with
 * addSubscription. Each request dismisses loading when it finishes, without regard to the other.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.DeviceModel
import com.valsadex.owner.mvp.view.GetRoomAllListVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class GetRoomAllListPersenter : BasePresenter<GetRoomAllListVeiw.View>(), GetRoomAllListVeiw.Presenter {

    private val deviceModel: DeviceModel by lazy {
        DeviceModel()
    }

    override fun getAllRoomList(building_id: String, getMeterMap: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        // getAllRoomList calls the model's getDeviceRoomList, and the map is passed through
        // unchanged.
        val disposable = deviceModel.getDeviceRoomList(building_id, getMeterMap)
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        getAllRoomListSuccess(it)
                    } else {
                        showError(it.msg.toString(), it.code)
                    }
                    dismissLoading()
                }
            }, {
                // With no view attached, apply is skipped and the error is dropped without any
                // message.
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun getUnitList(building_id: String, getUnitListMap: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = deviceModel.getUnitList(building_id, getUnitListMap)
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        getUnitListSuccess(it)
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
        addSubscription(disposable)
    }
}
