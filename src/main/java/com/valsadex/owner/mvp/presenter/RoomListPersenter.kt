/*
 * Loads a building's room list, deletes a room and fetches building details through BuildingModel,
 * then routes each response to the attached view. Every method runs the same steps. It checks that
 * the view is attached, shows loading and subscribes to the model call. A response with code 0
 * goes to the matching success callback. Any other code goes to showError. Stream errors pass
 * through ExceptionHandle before reaching showError. Each subscription is then handed to
 * addSubscription from BasePresenter.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.RoomListVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class RoomListPersenter : BasePresenter<RoomListVeiw.View>(), RoomListVeiw.Presenter {

    /**
     * The model is created on the first request and reused by all three requests of this
     * presenter.
     */
    private val buildingModel: BuildingModel by lazy { BuildingModel() }

    /**
     * The paging values are passed to the model as strings, unchanged and unchecked.
     */
    override fun getRoomList(building_id: String, page: String, pagesize: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getRoomList(building_id, page, pagesize)
            .subscribe({
                // mRootView is read again when the result arrives. If it is null by then, the
                // result is dropped and neither the callback nor dismissLoading runs.
                mRootView?.apply {
                    if (it.code == 0) {
                        getRoomListSuccess(it)
                    } else {
                        // Any non-zero code, for example 1, lands here together with the response
                        // message.
                        showError(it.msg.toString(), it.code)
                    }
                    dismissLoading()
                }
            }, {
                mRootView?.apply {
                    dismissLoading()
                    // On this path dismissLoading runs before showError, while the success path
                    // dismisses loading only after its callback.
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun delRoom(operator_id: String, apartment_id: String, operator_type: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.delRoom(operator_id, apartment_id, operator_type)
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        delRoomSuccess(it)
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

    override fun getBuildMsg(operator_id: String, building_id: String) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getBuildMsg(operator_id, building_id)
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        getBuildMsgSuccess(it)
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
