/*
 * Contract for two list queries scoped to a building, one for rooms and one for units. Each takes
 * a building id plus a read-only map of query values, and each has its own View success callback
 * with a differently typed BaseBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.HomeListBean
import com.valsadex.owner.network.response.UnitListBean

interface GetRoomAllListVeiw {
    //activity
    interface View : IBaseView {
        fun getAllRoomListSuccess(result: BaseBean<HomeListBean>)
        fun getUnitListSuccess(result: BaseBean<UnitListBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getAllRoomList(building_id: String, getMeterMap: Map<String, String>)
        fun getUnitList(building_id: String,getUnitListMap: Map<String, String>)
    }
}
