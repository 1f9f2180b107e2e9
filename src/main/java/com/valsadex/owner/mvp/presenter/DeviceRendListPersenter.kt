/*
 * Loads one list through DeviceModel.getRendDeviceMsg and reports it to a DeviceRendListVeiw.View.
 * A code-0 reply goes to getDeviceRendListSuccess, any other code to showError with msg and code,
 * and a thrown error to showError with ExceptionHandle's text and code.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.DeviceModel
import com.valsadex.owner.mvp.view.DeviceRendListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.DeviceRendBean
import com.valsadex.xqwkpm.util.ExceptionHandle

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class DeviceRendListPersenter : BasePresenter<DeviceRendListVeiw.View>(), DeviceRendListVeiw.Presenter {

    private val buildingModel: DeviceModel by lazy {
        DeviceModel()
    }

    override fun getDeviceRendList() {
        checkViewAttached()
        mRootView?.showLoading()
        // The request takes no arguments, so repeated calls send identical requests, each with its
        // own subscription and loading cycle.
        val disposable: Disposable = buildingModel.getRendDeviceMsg().subscribe(Consumer<BaseBean<DeviceRendBean>> {
            bean ->
            if (mRootView == null) return@Consumer
            if (bean.code == 0) {
                mRootView?.getDeviceRendListSuccess(bean)
            } else {
                mRootView?.showError(bean.msg.toString(), bean.code)
            }
            mRootView?.dismissLoading()
        }, Consumer<Throwable> {
            e ->
            if (mRootView == null) return@Consumer
            // Loading is dismissed before the error is shown, the reverse of the reply path.
            mRootView?.dismissLoading()
            mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

}
