/*
 * Lets the add-meter view add meters, add meter IDs, change a meter, list a building's meter IDs
 * and look up a meter type, all through one lazily built DeviceModel. All five methods follow the
 * same path: call checkViewAttached, show loading, subscribe to the model call, then hide loading
 * once a result or error arrives. A result with code 0 goes to the matching success callback,
 * while any other code or a thrown error goes to showError. Each Disposable is handed to
 * addSubscription.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.DeviceModel
import com.valsadex.owner.mvp.view.AddMeterVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class AddMeterPersenter :BasePresenter<AddMeterVeiw.View>(),AddMeterVeiw.Presenter{

    /**
     * Built on first use and then shared by all five requests, so a presenter that never sends a
     * request never builds a DeviceModel.
     */
    private val meterModel by lazy { DeviceModel() }

    override fun addMeter(addMeterMap: Map<String, String>) {
        // Called before any view method, so the check runs before loading is shown.
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = meterModel.addMeter(addMeterMap)
            .subscribe({
                // mRootView is read again when the result arrives; if it is null by then, the safe
                // call skips hiding loading and reporting.
                mRootView?.apply {
                    dismissLoading()
                    // Only code 0 counts as success. A response with code 0 reaches
                    // addMeterSuccess, while code 1 with a message reaches showError(message, 1).
                    if (it.code == 0) {
                        addMeterSuccess(it)
                    } else {
                        // If msg has a nullable type, toString() passes the text "null" rather
                        // than a null value.
                        showError(it.msg.toString(), it.code)
                    }
                }
            },{ throwable ->
                mRootView?.apply {
                    dismissLoading()
                    // Kotlin evaluates arguments left to right, so errorCode is read only after
                    // handleException has run on this throwable.
                    showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                }
            })
        // The Disposable goes to addSubscription and is kept with the presenter rather than
        // dropped.
        addSubscription(disposable)
    }

    /**
     * Follows the same flow as addMeter, with addMeterIDSuccess as the success target.
     */
    override fun addMeterID(addMeterIDMap: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = meterModel.addMeterID(addMeterIDMap)
            .subscribe({
                mRootView?.apply {
                    dismissLoading()
                    if (it.code == 0) {
                        addMeterIDSuccess(it)
                    } else {
                        showError(it.msg.toString(), it.code)
                    }
                }
            },{ throwable ->
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    /**
     * The uid goes to the model separately from the map of changed fields.
     */
    override fun changeMeter(uid: String, changeMeterMap: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = meterModel.changeMeter(uid, changeMeterMap)
            .subscribe({
                mRootView?.apply {
                    dismissLoading()
                    if (it.code == 0) {
                        changeMeterSuccess(it)
                    } else {
                        showError(it.msg.toString(), it.code)
                    }
                }
            },{ throwable ->
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    /**
     * Calls the model's getMeterIDAllList and passes the building id separately from the query
     * map.
     */
    override fun getMeterIDList(building_id: String, getMeterIdListMap: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = meterModel.getMeterIDAllList(building_id, getMeterIdListMap)
            .subscribe({
                mRootView?.apply {
                    dismissLoading()
                    if (it.code == 0) {
                        getMeterIDListSuccess(it)
                    } else {
                        showError(it.msg.toString(), it.code)
                    }
                }
            },{ throwable ->
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    /**
     * Follows the same flow, but sends a single device_type string instead of a map.
     */
    override fun seletMeterType(device_type: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = meterModel.seletMeterType(device_type)
            .subscribe({
                mRootView?.apply {
                    dismissLoading()
                    if (it.code == 0) {
                        seletMeterTypeSuccess(it)
                    } else {
                        showError(it.msg.toString(), it.code)
                    }
                }
            },{ throwable ->
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(throwable), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }
}
