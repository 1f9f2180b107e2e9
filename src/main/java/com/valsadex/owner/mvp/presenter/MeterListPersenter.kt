/*
 * Runs the meter list screen's four requests, each along one path: show loading, call the matching
 * method on a lazily created DeviceModel, then pass the reply to the attached view. In every
 * handler loading is dismissed before the reply is routed, so the view's callbacks run with
 * loading already gone. Code 0 goes to the operation's success callback. Other codes go to
 * showError with the reply's message. Stream errors also go to showError, with a message and code
 * from ExceptionHandle.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.DeviceModel
import com.valsadex.owner.mvp.view.MeterListVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle
import okhttp3.RequestBody

class MeterListPersenter :BasePresenter<MeterListVeiw.View>(), MeterListVeiw.Presenter{


    /**
     * One DeviceModel per presenter, created on the first request and shared by all four
     * operations.
     */
    private val meterModel : DeviceModel by lazy { DeviceModel() }

    /**
     * Loads meters for building_id, passing the entries of getMeterMap along with it.
     */
    override fun getMeterList(building_id: String, getMeterMap: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = meterModel.getMeterList(building_id,getMeterMap)
            .subscribe(
                {bean ->
                    mRootView?.apply {
                        // Called before the code check, so loading has already ended even if the
                        // success callback throws.
                        dismissLoading()
                        // A nonzero code such as -1 is shown through showError with the reply's
                        // msg and -1, and getMeterListSuccess is not called.
                        if (bean.code == 0){
                            getMeterListSuccess(bean)
                        }else{
                            showError(bean.msg.toString(),bean.code)
                        }
                    }

                },
                {error ->
                    mRootView?.apply {
                        dismissLoading()
                        // Arguments evaluate left to right, so errorCode is read only after
                        // handleException has processed this error.
                        showError(ExceptionHandle.handleException(error),
                            ExceptionHandle.errorCode)
                    }
                })
        // Registered with the base presenter; this method keeps no reference of its own.
        addSubscription(disposable)
    }

    /**
     * Deletes the meter meter_id and reports code 0 through delMeterSuccess.
     */
    override fun delMeter(meter_id: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = meterModel.delMeter(meter_id)
            .subscribe(
                {bean ->
                    mRootView?.apply {
                        dismissLoading()
                        if (bean.code == 0){
                            delMeterSuccess(bean)
                        }else{
                            showError(bean.msg.toString(),bean.code)
                        }
                    }

                },
                {error ->
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(error),
                            ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Sends msgBody unchanged; building the request body is up to the caller.
     */
    override fun meterReplace(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = meterModel.meterReplace(msgBody)
            .subscribe(
                {bean ->
                    mRootView?.apply {
                        dismissLoading()
                        if (bean.code == 0){
                            meterReplaceSuccess(bean)
                        }else{
                            showError(bean.msg.toString(),bean.code)
                        }
                    }

                },
                {error ->
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(error),
                            ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Follows the same path as getMeterList but calls getMeterRoomList and reports through
     * getMeterRoomListSuccess.
     */
    override fun getMeterRoomList(
        building_id: String,
        getMeterMap: Map<String, String>
    ) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = meterModel.getMeterRoomList(building_id,getMeterMap)
            .subscribe(
                {bean ->
                    mRootView?.apply {
                        dismissLoading()
                        if (bean.code == 0){
                            getMeterRoomListSuccess(bean)
                        }else{
                            showError(bean.msg.toString(),bean.code)
                        }
                    }

                },
                {error ->
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(error),
                            ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }


}
