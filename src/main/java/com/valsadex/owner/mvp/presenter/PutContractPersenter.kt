/*
 * Presenter for adding and changing contract data. Both operations send request bodies through a
 * BuildingModel held in loginModel. Each request shows loading, sends a code-0 response to its
 * success callback, and sends anything else, including thrown errors, to showError. It then
 * dismisses loading and registers the disposable.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.PutContractVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

import okhttp3.RequestBody

class PutContractPersenter:BasePresenter<PutContractVeiw.View>(), PutContractVeiw.Presenter{


    /**
     * Created on the first contract request and shared by both methods.
     */
    private val loginModel : BuildingModel by lazy {
        BuildingModel()
    }

    override fun changeContractMsg(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.run { showLoading() }
        val mDisposable = loginModel.changeContractMsg(msgBody).subscribe({ it ->
            mRootView?.run {
                // Non-zero codes are treated as errors: the server's msg and code go to showError.
                if(it.code ==0){
                    changeContractMsgSuccess(it)
                }else{
                    showError(it.msg.toString(), it.code)
                }
                dismissLoading()
            }
        }, { throwable ->
            mRootView?.run {
                dismissLoading()
                // The error branch dismisses loading first, so the indicator is gone before the
                // message appears.
                showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
            }

        })
        addSubscription(mDisposable)
    }

    override fun addContractMsg(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.run { showLoading() }
        val mDisposable = loginModel.addContractMsg(msgBody).subscribe({ it ->
            mRootView?.run {
                if(it.code ==0){
                    // A code of 0 reaches addContractMsgSuccess with the whole response.
                    addContractMsgSuccess(it)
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
        // Registered with the base presenter like the other requests.
        addSubscription(mDisposable)
    }


}
