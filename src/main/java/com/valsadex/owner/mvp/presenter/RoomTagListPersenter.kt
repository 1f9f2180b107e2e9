/*
 * Fetches the room tag list through a lazily created BuildingModel and passes it to the attached
 * view, with loading shown while the request runs. Code 0 goes to getRoomTagListSuccess. Other
 * codes and stream errors go to showError, and the subscription is handed to addSubscription.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.RoomTagListVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class RoomTagListPersenter : BasePresenter<RoomTagListVeiw.View>(), RoomTagListVeiw.Presenter {

    private val buildingModel: BuildingModel by lazy { BuildingModel() }

    override fun getRoomTagList() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getRoomTagList()
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        getRoomTagListSuccess(it)
                    } else {
                        showError(it.msg.toString(), it.code)
                    }
                    dismissLoading()
                }
            }, {
                mRootView?.apply {
                    dismissLoading()
                    // Arguments are evaluated left to right, so ExceptionHandle.errorCode is read
                    // after handleException(it) has run.
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

}
