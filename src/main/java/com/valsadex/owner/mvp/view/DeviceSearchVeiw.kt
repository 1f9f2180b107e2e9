/*
 * Contract for a room search by building: the presenter receives a building id and a mutable map
 * of query values, and the View gets the floor result wrapped in BaseBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.DeviceSearchFloorBean

interface DeviceSearchVeiw {
    //activity
    interface View : IBaseView {
        fun devicesSearchRoomSuccess(result: BaseBean<DeviceSearchFloorBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun devicesSearchRoom(building_id:String, getMeterMap: MutableMap<String, String>)
    }
}
