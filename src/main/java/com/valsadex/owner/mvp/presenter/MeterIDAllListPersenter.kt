/*
 * Drives the meter-ID screen: each of the four operations shows loading, calls the matching
 * DeviceModel method, subscribes, and routes the reply back to the attached view. A reply with
 * code 0 goes to that operation's own success callback. Any other code, or a stream error, goes to
 * showError. All four share one lazily created DeviceModel, start with checkViewAttached, and hand
 * their subscription to addSubscription.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.DeviceModel
import com.valsadex.owner.mvp.view.MeterIDAllListVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class MeterIDAllListPersenter :BasePresenter<MeterIDAllListVeiw.View>(), MeterIDAllListVeiw.Presenter{
    /**
     * Built on the first request made by any of the four operations and then reused for the life
     * of this presenter; by lazy synchronizes that first creation by default.
     */
    private val buildingModel : DeviceModel by lazy { DeviceModel() }

    /**
     * Fetches the meter-ID list for building_id, passing the entries of getMeterIdListMap along;
     * the result reaches the view only through getMeterIDAllListSuccess or showError.
     */
    override fun getMeterIDAllList(
        building_id: String,
        getMeterIdListMap: Map<String, String>
    ) {
        checkViewAttached()
        // Each path below ends the loading with dismissLoading, but only while mRootView is
        // non-null, since apply on a null view skips the whole block.
        mRootView?.showLoading()
        val disposable = buildingModel.getMeterIDAllList(building_id,getMeterIdListMap)
            .subscribe(
                {bean ->
                    mRootView?.apply {
                        // Only code 0 counts as success; a reply with code 1 goes to showError
                        // with its msg and 1, and the success callback is not called.
                        if (bean.code == 0){
                            getMeterIDAllListSuccess(bean)
                        }else{
                            showError(bean.msg.toString(),bean.code)
                        }
                        // Runs after either branch, so loading stays visible until the success or
                        // error callback has returned.
                        dismissLoading()
                    }

                },
                {error ->
                    mRootView?.apply {
                        // On a stream error loading is dismissed first, the reverse of the reply
                        // path above.
                        dismissLoading()
                        // Kotlin evaluates arguments left to right, so errorCode is read after
                        // handleException has run on this error.
                        showError(ExceptionHandle.handleException(error),
                            ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Deletes one meter ID by uid, with the same loading, code check and error routing as the list
     * fetch.
     */
    override fun delMeterID(uid: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.delMeterID(uid)
            .subscribe(
                {bean ->
                    mRootView?.apply {
                        if (bean.code == 0){
                            delMeterIDSuccess(bean)
                        }else{
                            showError(bean.msg.toString(),bean.code)
                        }
                        dismissLoading()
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
     * Sends addMeterIdMap for device_type and reports code 0 through changeMeterIDSuccess.
     */
    override fun changeMeterID(
        device_type: String,
        addMeterIdMap: Map<String, String>
    ) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.changeMeterID(device_type,addMeterIdMap)
            .subscribe(
                {bean ->
                    mRootView?.apply {
                        if (bean.code == 0){
                            changeMeterIDSuccess(bean)
                        }else{
                            showError(bean.msg.toString(),bean.code)
                        }
                        dismissLoading()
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
     * Sends putMeterIdMap for uid and reports through putMeterIDSuccess or showError.
     */
    override fun putMeterID(uid: String, putMeterIdMap: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.putMeterID(uid,putMeterIdMap)
            .subscribe(
                {bean ->
                    mRootView?.apply {
                        if (bean.code == 0){
                            putMeterIDSuccess(bean)
                        }else{
                            showError(bean.msg.toString(),bean.code)
                        }
                        dismissLoading()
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
