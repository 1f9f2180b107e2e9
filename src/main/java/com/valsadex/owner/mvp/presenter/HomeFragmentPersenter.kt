/*
 * Asks HomeModel for the home figures of one operator id and hands the result to the bound view. A
 * loading indicator shows while the request runs. A response code of 0 goes to
 * getHomeNumberSuccess, and any other code or a stream error goes to showError.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.HomeModel
import com.valsadex.owner.mvp.view.HomeFragmentVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class HomeFragmentPersenter:BasePresenter<HomeFragmentVeiw.View>(),HomeFragmentVeiw.Presenter {

    private  val homeModel by lazy { HomeModel() }

    override fun getHomeNumber(operator_id: String) {
        //确认View已绑定
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = homeModel.getHomeNumber(operator_id)
            .subscribe(
                { bean ->
                    mRootView?.apply {
                        if (bean.code == 0) {
                            getHomeNumberSuccess(bean)
                        }else{
                            // Any nonzero code, say 3, is passed to showError with the response's
                            // own message and that same 3.
                            showError(bean.msg.toString(),bean.code)
                        }
                        dismissLoading()
                    }
                },{ error ->
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(error),ExceptionHandle.errorCode)
                    }
                }
            )
        addSubscription(disposable)
    }

}
