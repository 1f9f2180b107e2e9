/*
 * Fetches a person list for one operator, with query values passed as a string map, and reports
 * the result to a GetPersonListVeiw.View. Loading is shown first. Code 0 goes to
 * getPersonMsgSuccess, and any other code or an error goes to showError. The Disposable is passed
 * to addSubscription.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.GetPersonListVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class GetPersonListPersenter : BasePresenter<GetPersonListVeiw.View>(), GetPersonListVeiw.Presenter {

    private val buildingModel: BuildingModel by lazy {
        BuildingModel()
    }

    override fun getPersonMsg(operator_id: String, map: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getPersonMsg(operator_id, map)
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        getPersonMsgSuccess(it)
                    } else {
                        showError(it.msg.toString(), it.code)
                    }
                    // Runs after either branch, so loading ends even when the code is not 0.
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
