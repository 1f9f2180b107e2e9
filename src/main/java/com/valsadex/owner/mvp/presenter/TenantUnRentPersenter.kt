/*
 * Presenter for the tenant move-out screen. Each of its three methods checks that a view is
 * attached, shows the view's loading state, and sends one request through a shared BuildingModel.
 * The reply goes back to the view: a code of 0 goes to the matching success callback, and any
 * other code goes to showError with the server's message and code. A stream error is turned into a
 * message by ExceptionHandle. Every subscription is handed to addSubscription.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.TenantUnRentVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.UnRentMsgBean
import com.valsadex.xqwkpm.util.ExceptionHandle
import okhttp3.RequestBody

class TenantUnRentPersenter : BasePresenter<TenantUnRentVeiw.View>(),  TenantUnRentVeiw.Presenter{

    /**
     * Created on first use, then reused by all three requests.
     */
    private val buildingModel: BuildingModel by lazy {
        BuildingModel()
    }


    override fun tenantUnrent(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        // The stream's threading comes from BuildingModel, because no scheduler is chosen here.
        val disposable = buildingModel.tenantUnrent(msgBody)
                .subscribe({
                    mRootView?.apply {
                        // Only code 0 counts as success. Any other code reaches showError, and the
                        // success callback is not called.
                        if (it.code == 0) {
                            tenantUnrentSuccess(it)
                        }
                        else {
                            showError(it.msg.toString(),it.code)
                        }
                        // On this path loading is dismissed after the result callback. The error
                        // path below dismisses it first.
                        dismissLoading()
                    }
                }, {
                    mRootView?.apply {
                        dismissLoading()
                        // Kotlin evaluates arguments left to right, so handleException runs before
                        // ExceptionHandle.errorCode is read.
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }


                })
        addSubscription(disposable)

    }
    /**
     * The operator, user and apartment ids are passed to the model unchanged. The answer goes to
     * gettenantUnrentMsgSuccess.
     */
    override fun gettenantUnrentMsg(operator_id: String, userid: String, apartment_id: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.gettenantUnrentMsg(operator_id,userid,apartment_id)
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        gettenantUnrentMsgSuccess(it)
                    }
                    else {
                        showError(it.msg.toString(),it.code)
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


    /**
     * Follows the same flow as tenantUnrent, but calls putTenantUnrentMsg and answers through
     * putTenantUnrentMsgSuccess.
     */
    override fun putTenantUnrentMsg(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.putTenantUnrentMsg(msgBody)
                .subscribe({
                    mRootView?.apply {
                        if (it.code == 0) {
                            putTenantUnrentMsgSuccess(it)
                        }
                        else {
                            showError(it.msg.toString(),it.code)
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
