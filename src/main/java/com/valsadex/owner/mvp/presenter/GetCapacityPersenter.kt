/*
 * Sends three LoginModel requests for one view: capacity by operator id, user data by user id, and
 * a change to that data as a RequestBody. Each method shows loading and subscribes. A reply with
 * code 0 goes to that method's own success callback, and any other code or a thrown error goes to
 * showError. The Disposable is then given to addSubscription.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.LoginModel
import com.valsadex.owner.mvp.view.GetCapacityVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

import okhttp3.RequestBody

class GetCapacityPersenter : BasePresenter<GetCapacityVeiw.View>(), GetCapacityVeiw.Presenter {

    /**
     * Created on first use, when the first request runs.
     */
    private val loginModel: LoginModel by lazy {
        LoginModel()
    }

    override fun getCapacity(operator_id: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = loginModel.getCapacity(operator_id = operator_id)
            .subscribe({
                mRootView?.apply {
                    // Only code 0 counts as success. A reply with any other code still arrives
                    // here as a normal item, so it is shown as an error with the server's own
                    // message and code.
                    if (it.code == 0) {
                        getCapacitySuccess(it)
                    } else {
                        // If msg is null, toString() yields the text "null".
                        showError(it.msg.toString(), it.code)
                    }
                    dismissLoading()
                }
            }, {
                mRootView?.apply {
                    dismissLoading()
                    // Kotlin evaluates arguments left to right, so errorCode is read after
                    // handleException(it) has run on this throwable.
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun getUserMsg(userid: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = loginModel.getUserMsg(userid)
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        getUserMsgSuccess(it)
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

    override fun changeMsg(userid: String, msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = loginModel.changeMsg(userid, msgBody)
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        changeMsgSuccess(it)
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
