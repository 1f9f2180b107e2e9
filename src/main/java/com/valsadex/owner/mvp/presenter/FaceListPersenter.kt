/*
 * Drives face-related requests, such as listing, changing, loading unit floors and deleting,
 * through a single FaceModel. Each method checks the view, shows loading, subscribes to the
 * model's stream and registers the returned Disposable with addSubscription. Replies with code 0
 * go to a matching success callback on the view. Other codes and thrown errors go to showError,
 * and loading is dismissed in each branch.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.FaceModel
import com.valsadex.owner.mvp.view.FaceListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.FaceListBean
import com.valsadex.owner.network.response.FloorInfoBean
import com.valsadex.xqwkpm.util.ExceptionHandle
import io.reactivex.disposables.Disposable
import okhttp3.RequestBody

class FaceListPersenter : BasePresenter<FaceListVeiw.View>(),FaceListVeiw.Presenter {

    /**
     * Named buildingModel but holds a FaceModel; being lazy, it is built on the first request and
     * shared by all four methods after that.
     */
    private val buildingModel: FaceModel by lazy {
        FaceModel()
    }

    override fun getFaceList(getFaceMap: MutableMap<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        // The query map is passed to the model as given; this presenter adds no keys of its own.
        val disposable: Disposable = buildingModel.getFaceList(getFaceMap)
                .subscribe({ t: BaseBean<FaceListBean> ->
                    mRootView?.apply {
                        if (t.code==0) {
                            getFaceListSuccess(t)
                        } else {
                            showError(t.msg.toString(), t.code)
                        }
                        // Runs after either branch, so loading closes after the success callback
                        // or the error message; if mRootView is null when the reply arrives, none
                        // of this block runs.
                        dismissLoading()
                    }
                }, { t: Throwable ->
                    // 处理异常
                    mRootView?.apply {
                        // On a thrown error, loading is dismissed before the message, which is the
                        // reverse of the reply branch.
                        dismissLoading()
                        // Arguments are evaluated left to right, so errorCode is read only after
                        // handleException(t) has run for this throwable.
                        showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

    override fun changeFace(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = buildingModel.changeFace(msgBody)
            .subscribe({ t: BaseBean<EmptyBean> ->
                mRootView?.apply {
                    if (t.code==0) {
                        changeFaceSuccess(t)
                    } else {
                        showError(t.msg.toString(), t.code)
                    }
                    dismissLoading()
                }
            }, { t: Throwable ->
                // 处理异常
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun getFaceUnitFloor(building_id: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = buildingModel.getFaceUnitFloor(building_id)
            .subscribe({ t: BaseBean<FloorInfoBean> ->
                mRootView?.apply {
                    if (t.code==0) {
                        // The floor reply goes to getFaceHouseSuccess, not to a callback named
                        // after this method.
                        getFaceHouseSuccess(t)
                    } else {
                        showError(t.msg.toString(), t.code)
                    }
                    dismissLoading()
                }
            }, { t: Throwable ->
                // 处理异常
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun deleteFaceItem(uid: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // Only the uid is sent; this presenter keeps no list, so after a delete it only reports
        // success through deleteFaceItemSuccess.
        val disposable: Disposable = buildingModel.deleteFaceItem(uid)
            .subscribe({ t: BaseBean<EmptyBean> ->
                mRootView?.apply {
                    if (t.code==0) {
                        deleteFaceItemSuccess(t)
                    } else {
                        showError(t.msg.toString(), t.code)
                    }
                    dismissLoading()
                }
            }, { t: Throwable ->
                // 处理异常
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

}
