/*
 * Contract for the tenant form: tenant data is added or changed from request bodies, an
 * apartment's devices are listed by apartment id, and meter readings are fetched for a house with
 * an option string.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.GetMeterReadBean
import com.valsadex.owner.network.response.TenantRoomDeviceBean
import okhttp3.RequestBody

interface PutTenantVeiw {
    //activity
    interface View : IBaseView {
        fun addTenantMsgSuccess(result: BaseBean<EmptyBean>)
        fun changeTenantMsgSuccess(result: BaseBean<EmptyBean>)
        fun getTentantRoomDeviceListSuccess(result: BaseBean<TenantRoomDeviceBean>)
        fun getMeterReadSuccess(result: BaseBean<GetMeterReadBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun addTenantMsg(msgBody: RequestBody)
        fun changeTenantMsg(msgBody: RequestBody)
        fun getTentantRoomDeviceList(apartment_id:String)
        /**
         * Same signature and result type as getMeterRead in MeterDetailVeiw.
         */
        fun getMeterRead(house_id: String, option:String)
    }
}
