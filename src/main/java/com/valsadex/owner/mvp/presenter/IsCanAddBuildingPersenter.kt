/*
 * Asks BuildingModel whether a building may be added and routes the answer to the bound view.
 * Unlike the other presenters here, a nonzero response code goes to getIsCanAddFailed rather than
 * showError. A refusal and a request failure therefore reach the view through separate callbacks.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.IsCanAddBulidingVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class IsCanAddBuildingPersenter:BasePresenter<IsCanAddBulidingVeiw.View>(),IsCanAddBulidingVeiw.Presenter {

    private  val buildingModel by lazy { BuildingModel() }

    override fun getIsCanAddBuilding() {
        //确认View已绑定
        checkViewAttached()
        mRootView?.showLoading()
        val disposable =buildingModel.getIsCanAddBuilding()
            .subscribe(
                { bean ->
                    mRootView?.apply {
                        if (bean.code == 0) {
                            getIsCanAddBuildingSuccess(bean)
                        }else{
                            getIsCanAddFailed(bean.msg.toString(),bean.code)
                        }
                        dismissLoading()
                    }
                },{ error ->
                    mRootView?.apply {
                        // Here showError runs before dismissLoading, the reverse of the order used
                        // in the other error handlers.
                        showError(ExceptionHandle.handleException(error),ExceptionHandle.errorCode)
                        dismissLoading()
                    }
                }
            )
        addSubscription(disposable)
    }
}
