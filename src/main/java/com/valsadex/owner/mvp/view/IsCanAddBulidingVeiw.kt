/*
 * Contract for the add-building check. The request takes no arguments, and success carries only a
 * wrapped EmptyBean. getIsCanAddFailed reports failure with a nullable message and a code,
 * separately from showError.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean

/**
 * 获取是否可以添加楼栋View
 */
interface IsCanAddBulidingVeiw {
    //view
    interface View : IBaseView {
        fun getIsCanAddBuildingSuccess(result: BaseBean<EmptyBean>)
        fun getIsCanAddFailed(errorMessage: String?,errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        fun getIsCanAddBuilding()
    }
}
