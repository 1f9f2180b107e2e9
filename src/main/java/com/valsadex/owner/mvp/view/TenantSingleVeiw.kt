/*
 * Declares one query for a single tenant by apartment_id plus a string map of further parameters,
 * returning TenantDetailBean to View wrapped in BaseBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.TenantDetailBean

interface TenantSingleVeiw {
    interface View : IBaseView {
        fun getSingleTentantSuccess(result: BaseBean<TenantDetailBean>)
    }
    interface Presenter : IPresenter<View> {
        fun getSingleTentant(apartment_id:String,params: Map<String, String>)
    }
}
