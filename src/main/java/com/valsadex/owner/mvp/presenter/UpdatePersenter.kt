/*
 * Presenter that asks for app update information. getappUpdateMessage passes the query map to a
 * lazily created LoginModel and shows loading while it waits. A code-0 reply goes to
 * getappUpdateMessageSuccess; any other code, and any stream error, goes to showError.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.LoginModel
import com.valsadex.owner.mvp.view.UpdateView
import com.valsadex.xqwkpm.util.ExceptionHandle

class UpdatePersenter : BasePresenter<UpdateView.View>(),  UpdateView.Presenter{

   /**
    * A LoginModel, built on first use, serves the update request.
    */
   private  val mUpdateModel: LoginModel by lazy {
        LoginModel()
    }
    override fun getappUpdateMessage(upadateMap: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mUpdateModel.getappUpdateMessage(upadateMap)
                .subscribe({
                    mRootView?.apply {
                        // Loading is dismissed before either branch, so the callbacks run with it
                        // already gone.
                        dismissLoading()
                        if (it.code == 0) {
                            getappUpdateMessageSuccess(it)
                        }
                        else {
                            showError(it.msg.toString(),it.code)
                        }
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
