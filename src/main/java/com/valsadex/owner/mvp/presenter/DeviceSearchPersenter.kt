/*
 * Asks the model for the rooms of a building that match a filter map, with a loading state shown
 * while the request runs, and routes the reply to the view: a code of 0 reaches
 * devicesSearchRoomSuccess, and any other code or a thrown error reaches showError.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.DeviceModel
import com.valsadex.owner.mvp.view.DeviceSearchVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.DeviceSearchFloorBean
import com.valsadex.xqwkpm.util.ExceptionHandle
import io.reactivex.disposables.Disposable

class DeviceSearchPersenter : BasePresenter<DeviceSearchVeiw.View>(),DeviceSearchVeiw.Presenter {

    private val deviceModel: DeviceModel by lazy {
        DeviceModel()
    }

    override fun devicesSearchRoom(building_id: String, getMeterMap: MutableMap<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = deviceModel.devicesSearchRoomList(building_id,getMeterMap)
                .subscribe({ t: BaseBean<DeviceSearchFloorBean> ->
                    mRootView?.apply {
                        // Only code 0 counts as success; for example, a reply with code 1 sends
                        // the server's msg and the value 1 to showError.
                        if (t.code==0) {
                            devicesSearchRoomSuccess(t)
                        } else {
                            showError(t.msg.toString(), t.code)
                        }
                        dismissLoading()
                    }
                }, { t: Throwable ->
                    // 处理异常
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

}
