/*
 * Declares two lookups for one apartment_id: tenant details and the room's devices. Each result
 * reaches View through a separate callback, wrapped in BaseBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.TenantDetailListBean
import com.valsadex.owner.network.response.TenantRoomDeviceBean

interface TenantListVeiw {
   interface View: IBaseView{
       fun getTentantListSuccess(result: BaseBean<TenantDetailListBean>)
       fun getTentantRoomDeviceListSuccess(result: BaseBean<TenantRoomDeviceBean>)
    }

    interface Presenter: IPresenter<View> {
        fun getTentantList(apartment_id:String)
        fun getTentantRoomDeviceList(apartment_id:String)
    }
}
