/*
 * Contract for a single meter: the presenter loads its detail, switches it off or on by meter id,
 * and reads values for a house with an option string. Each request has a View success callback
 * that takes the wrapped response.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.GetMeterReadBean
import com.valsadex.owner.network.response.MeterDetailBean

interface MeterDetailVeiw {
    //activity
    interface View : IBaseView {
        fun getMeterDetailSuccess(result: BaseBean<MeterDetailBean>)
        fun getMeterReadSuccess(result: BaseBean<GetMeterReadBean>)
        fun meterOffSuccess(result: BaseBean<EmptyBean>)
        fun meterOnSuccess(result: BaseBean<EmptyBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getMeterDetail(meter_id: String)
        fun getMeterRead(house_id: String, option:String)
        fun meterOff(meter_id: String)
        fun meterOn(meter_id: String)
    }
}
