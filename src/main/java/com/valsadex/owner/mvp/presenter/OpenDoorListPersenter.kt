/*
 * Loads the door list and sends door-open requests, relaying each result to the attached view.
 * Each call checks the view, shows loading, subscribes to a DeviceModel stream and registers the
 * disposable with addSubscription. A reply counts as success only when its code is 0.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.DeviceModel
import com.valsadex.owner.mvp.view.OpenDoorListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.OpenDoorListBean
import com.valsadex.owner.network.response.OpenDoorResultBean
import com.valsadex.xqwkpm.util.ExceptionHandle

import io.reactivex.functions.Consumer

import okhttp3.RequestBody

/**
 * 开门
 */
class OpenDoorListPersenter : BasePresenter<OpenDoorListVeiw.View>(), OpenDoorListVeiw.Presenter {

    /**
     * Created on first use, then shared by both requests.
     */
    private val buildingModel by lazy {
        DeviceModel()
    }

    override fun getOpenDoorList() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getOpenDoorList()
            .subscribe(Consumer<BaseBean<OpenDoorListBean>> { bean ->
                mRootView?.run {
                    // Here the result handler runs before the loading indicator is hidden, while
                    // the error path hides it first. For example, a reply with code 3 goes to
                    // showError with its msg and 3.
                    if (bean.code == 0)getOpenDoorListSuccess(bean) else showError(bean.msg.toString(), bean.code)
                    dismissLoading()
                }
            }, Consumer<Throwable> { e ->
                mRootView?.run {
                    dismissLoading()
                    // Arguments evaluate left to right, so errorCode is read after
                    // handleException(e) has run.
                    showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun putOpenDoor(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.putOpenDoor(msgBody)
            .subscribe(Consumer<OpenDoorResultBean> { bean ->
                mRootView?.run {
                    if (bean.code == 0)putOpenDoorSuccess(bean) else showError(bean.msg.toString(), bean.code)
                    dismissLoading()
                }
            }, Consumer<Throwable> { e ->
                mRootView?.run {
                    dismissLoading()
                    // Stream errors go to putOpenDoorFile rather than to showError, which handles
                    // a nonzero code above.
                    putOpenDoorFile(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }
}
