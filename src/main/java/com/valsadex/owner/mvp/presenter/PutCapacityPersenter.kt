/*
 * Presenter that submits capacity data through LoginModel.addCapacity and reports the outcome to
 * PutCapacityVeiw.View, showing loading while the request is open.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.LoginModel
import com.valsadex.owner.mvp.view.PutCapacityVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

import okhttp3.RequestBody

class PutCapacityPersenter:BasePresenter<PutCapacityVeiw.View>(), PutCapacityVeiw.Presenter{

    /**
     * Created on the first addCapacity call.
     */
    private val loginModel : LoginModel by lazy {
        LoginModel()
    }

    override fun addCapacity(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.run { showLoading() }
        val mDisposable = loginModel.addCapacity(msgBody).subscribe({ it ->
            mRootView?.run {
                // Code 0 calls addCapacitySuccess. Any other code, for example 2, is shown with
                // the server message and that code.
                if(it.code ==0){
                    addCapacitySuccess(it)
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
        // Stores the disposable with the base presenter.
        addSubscription(mDisposable)
    }


}
