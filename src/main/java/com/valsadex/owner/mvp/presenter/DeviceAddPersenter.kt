/*
 * Runs five device requests through DeviceModel and reports each outcome to a DeviceAddVeiw.View.
 * Every method follows the same steps: check the view, show loading, subscribe to the model's
 * request, then route the reply. A reply with code 0 goes to that method's own success callback.
 * Any other code goes to showError with the reply's msg and code, and a thrown error goes to
 * showError with text and code from ExceptionHandle. The methods share one lazily built
 * DeviceModel and mRootView, keep no per-call state, and do not wait for one another.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.DeviceModel
import com.valsadex.owner.mvp.view.DeviceAddVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.DeciveConfigMsgBean
import com.valsadex.owner.network.response.DeviceQrBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.xqwkpm.util.ExceptionHandle

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import okhttp3.RequestBody

class DeviceAddPersenter : BasePresenter<DeviceAddVeiw.View>(), DeviceAddVeiw.Presenter {

    /**
     * Built on the first request from any method below and reused by all of them afterwards.
     * Kotlin's default lazy is synchronized, so concurrent first calls still get one instance.
     */
    private val buildingModel: DeviceModel by lazy {
        DeviceModel()
    }

    override fun putDevice(msgBody: RequestBody) {
        // Runs before showLoading, so no view call or request happens until checkViewAttached has
        // returned.
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = buildingModel.putDevice(msgBody).subscribe(Consumer<BaseBean<EmptyBean>> {
            bean ->
            if (mRootView == null) return@Consumer
            // Code 0 is the only success value; for example, code 1 with msg "x" becomes
            // showError("x", 1).
            if (bean.code == 0) {
                mRootView?.putDeviceSuccess(bean)
            } else {
                mRootView?.showError(bean.msg.toString(), bean.code)
            }
            // Runs after either branch, so loading is dismissed only once the success callback or
            // showError has run.
            mRootView?.dismissLoading()
        }, Consumer<Throwable> {
            e ->
            if (mRootView == null) return@Consumer
            mRootView?.dismissLoading()
            // Unlike the reply path, loading is dismissed before the error is shown. Kotlin
            // evaluates arguments left to right, so ExceptionHandle.errorCode is read only after
            // handleException(e) has returned.
            mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
        })
        // The disposable is handed to addSubscription rather than kept in this class.
        addSubscription(disposable)
    }

    override fun changeDevice(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = buildingModel.changeDevice(msgBody).subscribe(Consumer<BaseBean<EmptyBean>> {
            bean ->
            if (mRootView == null) return@Consumer
            if (bean.code == 0) {
                mRootView?.changeDeviceSuccess(bean)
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

    override fun getQRmessage(qrcodeid: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // Same flow as putDevice, but qrcodeid goes straight to the model and the reply carries a
        // DeviceQrBean.
        val disposable: Disposable = buildingModel.getQRmessage(qrcodeid).subscribe(Consumer<BaseBean<DeviceQrBean>> {
            bean ->
            if (mRootView == null) return@Consumer
            if (bean.code == 0) {
                mRootView?.getQRmessageSuccess(bean)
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

    override fun replaceDevice(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = buildingModel.replaceDevice(msgBody).subscribe(Consumer<BaseBean<EmptyBean>> {
            bean ->
            if (mRootView == null) return@Consumer
            if (bean.code == 0) {
                mRootView?.replaceDeviceSuccess(bean)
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

    override fun putOffLineMessage(location_id: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // This reply is a DeciveConfigMsgBean itself, not wrapped in BaseBean, yet it is read the
        // same way through its code and msg.
        val disposable: Disposable = buildingModel.putOffLineMessage(location_id).subscribe(Consumer<DeciveConfigMsgBean> {
            bean ->
            if (mRootView == null) return@Consumer
            if (bean.code == 0) {
                mRootView?.putOffLineMessageSuccess(bean)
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

}
