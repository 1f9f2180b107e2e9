/*
 * Requests building names for a building id and a city name from BuildingModel and delivers them
 * to the attached view. It shows loading, subscribes, and sends code 0 to
 * getBuildingNameListSuccess. Any other code or a stream error reaches showError. Loading is
 * dismissed in both outcomes, provided the view is still attached.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.SeleteRandNameVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class SeleteRandNamePersenter : BasePresenter<SeleteRandNameVeiw.View>(), SeleteRandNameVeiw.Presenter {

    private val buildingModel: BuildingModel by lazy { BuildingModel() }

    override fun getBuildingNameList(building_id: String,city_name : String) {
        checkViewAttached()
        mRootView?.showLoading()
        // Both strings go to the model unchanged, with no check for empty values.
        val disposable = buildingModel.getBuildingNameList(building_id,city_name)
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        getBuildingNameListSuccess(it)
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
