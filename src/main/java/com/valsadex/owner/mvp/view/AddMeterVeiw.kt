/*
 * Contract for adding and changing meters. It picks a meter type, registers a meter ID, lists IDs
 * for a building, and saves the meter.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.MeterIDAllListBean
import com.valsadex.owner.network.response.MeterTypeBean

interface AddMeterVeiw {
    interface View : IBaseView {
       fun seletMeterTypeSuccess(result:BaseBean<MeterTypeBean>)
       fun addMeterIDSuccess(result:BaseBean<EmptyBean>)
       /**
        * Delivers the meter IDs requested for one building by getMeterIDList.
        */
       fun getMeterIDListSuccess(result:BaseBean<MeterIDAllListBean>)
       fun addMeterSuccess(result:BaseBean<EmptyBean>)
       fun changeMeterSuccess(result:BaseBean<EmptyBean>)

    }

    interface Presenter : IPresenter<AddMeterVeiw.View> {
       fun seletMeterType(device_type: String)
       fun addMeterID(addMeterIDMap: Map<String, String>)
       /**
        * The building id is separate from the filter map.
        */
       fun getMeterIDList(building_id:String,getMeterIdListMap:Map<String, String>)
       fun addMeter(addMeterMap:Map<String, String>)
       /**
        * Changing a meter needs its uid together with the new values in the map.
        */
       fun changeMeter(uid:String,changeMeterMap:Map<String, String>)


    }

}
