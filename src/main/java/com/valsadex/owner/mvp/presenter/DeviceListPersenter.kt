/*
 * Runs four device requests through its own DeviceModel and reports each outcome to a
 * DeviceListVeiw.View. It uses the same check, loading, subscribe and route steps as
 * DeviceAddPersenter. Code 0 calls the method's own success callback, and any other code calls
 * showError with msg and code. A thrown error calls showError with ExceptionHandle's text and
 * code. Arguments such as vid, uid, building_id, the map and request bodies pass to the model
 * unchanged.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.DeviceModel
import com.valsadex.owner.mvp.view.DeviceListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.DeviceListBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.xqwkpm.util.ExceptionHandle

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import okhttp3.RequestBody

class DeviceListPersenter : BasePresenter<DeviceListVeiw.View>(), DeviceListVeiw.Presenter {

    /**
     * Separate from the DeviceModel held by other presenters; it is created on this presenter's
     * first request and reused after that.
     */
    private val buildingModel: DeviceModel by lazy {
        DeviceModel()
    }

    override fun getDeviceMsg(vid: String, getDeviceMsgMap: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        // The whole BaseBean<DeviceListBean> is handed to the view on success, not just its
        // payload.
        val disposable: Disposable = buildingModel.getDeviceMsg(vid, getDeviceMsgMap).subscribe(Consumer<BaseBean<DeviceListBean>> {
            bean ->
            if (mRootView == null) return@Consumer
            if (bean.code == 0) {
                mRootView?.getDeviceMsgSuccess(bean)
            } else {
                mRootView?.showError(bean.msg.toString(), bean.code)
            }
            mRootView?.dismissLoading()
        }, Consumer<Throwable> {
            e ->
            if (mRootView == null) return@Consumer
            mRootView?.dismissLoading()
            // ExceptionHandle.errorCode is read after handleException(e) returns, because
            // arguments are evaluated left to right.
            mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

    override fun putUnbindDevice(uid: String, msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        // uid and msgBody go to the model together; only the reply's code decides which view
        // callback runs.
        val disposable: Disposable = buildingModel.putUnbindDevice(uid, msgBody).subscribe(Consumer<BaseBean<EmptyBean>> {
            bean ->
            if (mRootView == null) return@Consumer
            if (bean.code == 0) {
                mRootView?.putUnbindDeviceSuccess(bean)
            } else {
                mRootView?.showError(bean.msg.toString(), bean.code)
            }
            mRootView?.dismissLoading()
        }, Consumer<Throwable> {
            e ->
            if (mRootView == null) return@Consumer
            mRootView?.dismissLoading()
            mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

    override fun delDevice(uid: String, building_id: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // Both ids go to the model as given; a nonzero code such as 2 becomes showError(msg, 2),
        // and delDeviceSuccess is skipped.
        val disposable: Disposable = buildingModel.delDevice(uid, building_id).subscribe(Consumer<BaseBean<EmptyBean>> {
            bean ->
            if (mRootView == null) return@Consumer
            if (bean.code == 0) {
                mRootView?.delDeviceSuccess(bean)
            } else {
                mRootView?.showError(bean.msg.toString(), bean.code)
            }
            mRootView?.dismissLoading()
        }, Consumer<Throwable> {
            e ->
            if (mRootView == null) return@Consumer
            mRootView?.dismissLoading()
            mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
        })
        addSubscription(disposable)
    }

    override fun updateDevice(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = buildingModel.updateDevice(msgBody).subscribe(Consumer<BaseBean<EmptyBean>> {
            bean ->
            if (mRootView == null) return@Consumer
            if (bean.code == 0) {
                mRootView?.updateDeviceSuccess(bean)
            } else {
                mRootView?.showError(bean.msg.toString(), bean.code)
            }
            // Reached on both code branches, after the view has been told the result.
            mRootView?.dismissLoading()
        }, Consumer<Throwable> {
            e ->
            if (mRootView == null) return@Consumer
            mRootView?.dismissLoading()
            mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
        })
        // Each call adds its own disposable, so overlapping calls are tracked separately.
        addSubscription(disposable)
    }
}
