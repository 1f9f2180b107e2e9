/*
 * Presenter for bill screens: it submits, changes and sends bills and loads a bill's detail, all
 * through one BuildingModel. The four methods follow the same pattern. Each checks the view, shows
 * loading and subscribes to the model call. It then routes code 0 to the matching success callback
 * and any other code or a throwable to showError, and passes the disposable to addSubscription.
 * Every callback goes through mRootView?.run, so a view that is detached before the response
 * arrives receives nothing.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.PutBillVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

import okhttp3.RequestBody

class PutBillPersenter:BasePresenter<PutBillVeiw.View>(), PutBillVeiw.Presenter{

    /**
     * Created on first use and shared by all four requests.
     */
    private val buildingModel : BuildingModel by lazy {
        BuildingModel()
    }

    override fun putBillMsg(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.run { showLoading() }
        // The message goes through toString(), so a null msg reaches the view as the text "null".
        val mDisposable = buildingModel.putBillMsg(msgBody).subscribe({ it ->
            mRootView?.run {
                if(it.code ==0){
                    putBillMsgSuccess(it)
                }else{
                    showError(it.msg.toString(),it.code)
                }
                // On the response path, loading is dismissed after the success or error callback.
                // On the failure path below, it is dismissed before showError.
                dismissLoading()
            }
        }, {throwable ->
            mRootView?.run {
                dismissLoading()
                showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
            }

        })
        // The disposable is handed to the base presenter here. Without this call, this presenter
        // keeps no reference to the subscription.
        addSubscription(mDisposable)
    }

    override fun changeBillMsg(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.run { showLoading() }
        // The response is handled exactly as in putBillMsg; only the model call and the success
        // callback differ.
        val mDisposable = buildingModel.changeBillMsg(msgBody).subscribe({ it ->
            mRootView?.run {
                if(it.code ==0){
                    changeBillMsgSuccess(it)
                }else{
                    showError(it.msg.toString(),it.code)
                }
                dismissLoading()
            }
        }, {throwable ->
            mRootView?.run {
                dismissLoading()
                showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
            }

        })
        addSubscription(mDisposable)
    }

    override fun sendPersonBill(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.run { showLoading() }
        // A code of 0 triggers sendPersonBillSuccess. A code such as 3 shows the server msg with
        // code 3.
        val mDisposable = buildingModel.sendPersonBill(msgBody).subscribe({ it ->
            mRootView?.run {
                if(it.code ==0){
                    sendPersonBillSuccess(it)
                }else{
                    showError(it.msg.toString(),it.code)
                }
                dismissLoading()
            }
        }, {throwable ->
            mRootView?.run {
                dismissLoading()
                showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
            }

        })
        addSubscription(mDisposable)
    }

    /**
     * Unlike the other three requests, this one takes only an operator_id string rather than a
     * request body.
     */
    override fun getBillDetail(operator_id: String) {
        checkViewAttached()
        mRootView?.run { showLoading() }
        val mDisposable = buildingModel.getBillDetail(operator_id).subscribe({ it ->
            mRootView?.run {
                if(it.code ==0){
                    getBillDetailSuccess(it)
                }else{
                    showError(it.msg.toString(),it.code)
                }
                dismissLoading()
            }
        }, {throwable ->
            mRootView?.run {
                dismissLoading()
                // The error code comes from ExceptionHandle, not from a server response, because
                // no response was received.
                showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
            }

        })
        addSubscription(mDisposable)
    }


}
