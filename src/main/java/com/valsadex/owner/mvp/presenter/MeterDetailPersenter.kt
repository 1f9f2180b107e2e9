/*
 * Runs a meter detail screen's requests through one shared DeviceModel: switching a meter off or
 * on, reading meters for a house with an option, and fetching a meter's details. All four methods
 * follow one pattern. They check the view, show loading, subscribe, and on any result dismiss
 * loading before anything else. They call the matching success callback only for response code 0
 * and otherwise pass the message and code to showError. Failures go through ExceptionHandle, and
 * each disposable goes to addSubscription.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.DeviceModel
import com.valsadex.owner.mvp.view.MeterDetailVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class MeterDetailPersenter : BasePresenter<MeterDetailVeiw.View>(), MeterDetailVeiw.Presenter {

    override fun meterOff(meter_id: String) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = meterModel.meterOff(meter_id)
            .subscribe({
                // If mRootView is null when the response arrives, ?.run skips everything,
                // including dismissLoading.
                mRootView?.run {
                    // Dismissing before the branch, unlike LoginPersenter's success paths, means
                    // loading is already gone when an error is shown.
                    dismissLoading()
                    if (0 == it.code) {
                        meterOffSuccess(it)
                    } else {
                        // Example: a response with code 2 never reaches meterOffSuccess, and its
                        // msg as text and 2 go to showError.
                        showError(it.msg.toString(), it.code)
                    }
                }
            }, {
                mRootView?.run {
                    dismissLoading()
                    // Arguments are evaluated left to right, so errorCode is read after
                    // handleException(it) has run for this throwable.
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun meterOn(meter_id: String) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable = meterModel.meterOn(meter_id)
            .subscribe({
                mRootView?.run {
                    dismissLoading()
                    if (0 == it.code) {
                        meterOnSuccess(it)
                    } else {
                        showError(it.msg.toString(), it.code)
                    }
                }
            }, {
                mRootView?.run {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun getMeterRead(house_id: String, option: String) {
        checkViewAttached()
        mRootView?.showLoading()

        // house_id and option are passed unchanged to DeviceModel.getMeterRead.
        val disposable =
            meterModel.getMeterRead(house_id, option)
                .subscribe({
                    mRootView?.run {
                        dismissLoading()
                        if (0 == it.code) {
                            getMeterReadSuccess(it)
                        } else {
                            showError(it.msg.toString(), it.code)
                        }
                    }
                }, {
                    mRootView?.run {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

    override fun getMeterDetail(meter_id: String) {
        checkViewAttached()
        mRootView?.showLoading()

        val disposable =
            meterModel.getMeterDetail(meter_id)
                .subscribe({
                    mRootView?.run {
                        dismissLoading()
                        if (0 == it.code) {
                            getMeterDetailSuccess(it)
                        } else {
                            showError(it.msg.toString(), it.code)
                        }
                    }
                }, {
                    mRootView?.run {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Built on the first request and shared by all four methods.
     */
    private val meterModel: DeviceModel by lazy {
        DeviceModel()
    }
}
