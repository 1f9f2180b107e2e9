/*
 * Contract for meter lists: meters and rooms are each listed by building id plus a query map, a
 * meter is deleted by its id, and a replacement is posted as a request body. Each request has a
 * View success callback.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.MeterRoomListBean
import com.valsadex.owner.network.response.MeterWoterListBean
import okhttp3.RequestBody

interface MeterListVeiw {
    //activity
    interface View : IBaseView {
        fun getMeterListSuccess(result: BaseBean<MeterWoterListBean>)
        fun getMeterRoomListSuccess(result: BaseBean<MeterRoomListBean>)
        fun delMeterSuccess(result: BaseBean<EmptyBean>)
        fun meterReplaceSuccess(result: BaseBean<EmptyBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getMeterList(building_id: String, getMeterMap: Map<String, String>)
        fun getMeterRoomList(building_id: String, getMeterMap: Map<String, String>)
        fun delMeter(meter_id: String)
        fun meterReplace(msgBody: RequestBody)
    }
}
