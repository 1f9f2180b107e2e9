/*
 * Contract for a facility list: getFacilityList takes no arguments, and FacilityListSuccess
 * receives the list wrapped in BaseBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.FacilityListBean

interface FacilityListVeiw {
    //activity
    interface View : IBaseView {
        fun FacilityListSuccess(result: BaseBean<FacilityListBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getFacilityList()
    }
}
