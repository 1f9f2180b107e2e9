/*
 * Requests the monitor key for a village through a lazily created DeviceModel and hands the result
 * to the attached view. Unlike the other presenters, both a nonzero reply code and a stream error
 * go to getMonitorKeyFailed rather than showError.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.DeviceModel
import com.valsadex.owner.mvp.view.MonitorKeyView
import com.valsadex.xqwkpm.util.ExceptionHandle

class MonitorKeyPresenter : BasePresenter<MonitorKeyView.View>() ,MonitorKeyView.Presenter{

    private val mPutTokenModel: DeviceModel by lazy { DeviceModel() }


    override fun getMonitorKey(villageid: String) {

        checkViewAttached()
        mRootView?.showLoading()
        val disposable = mPutTokenModel.getMonitorKey(villageid)
            .subscribe(
                {bean ->
                    mRootView?.apply {
                        // Only code 0 means success; for code 2 the view gets getMonitorKeyFailed
                        // with the reply's msg and 2, and loading is dismissed afterwards.
                        if (bean.code == 0){
                            getMonitorKeySuccess(bean)
                        }else{
                            getMonitorKeyFailed(bean.msg.toString(),bean.code)
                        }
                        dismissLoading()
                    }

                },
                {error ->
                    mRootView?.apply {
                        dismissLoading()
                        getMonitorKeyFailed(ExceptionHandle.handleException(error),
                            ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }


}
