/*
 * Contract for managing meter IDs in a building: the presenter lists them with a query map,
 * deletes one by uid, updates one by uid with a value map, and changes them per device type with a
 * map. Each request has its own View success callback.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.MeterIDAllListBean

interface MeterIDAllListVeiw {
    //activity
    interface View : IBaseView {
        fun getMeterIDAllListSuccess(result: BaseBean<MeterIDAllListBean>)
        fun delMeterIDSuccess(result: BaseBean<EmptyBean>)
        fun putMeterIDSuccess(result: BaseBean<EmptyBean>)
        fun changeMeterIDSuccess(result: BaseBean<EmptyBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getMeterIDAllList(building_id: String, getMeterIdListMap: Map<String, String>)
        fun delMeterID(uid: String)
        fun putMeterID(uid: String, putMeterIdMap: Map<String, String>)
        fun changeMeterID(device_type: String, addMeterIdMap: Map<String, String>)
    }
}
