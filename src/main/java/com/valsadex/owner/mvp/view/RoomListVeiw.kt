/*
 * Declares room-list, building-info and room-deletion requests for a presenter bound to View
 * through IPresenter. Each request has a matching View success callback that receives its result
 * wrapped in BaseBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.RoomListBean

interface RoomListVeiw {
   interface View: IBaseView{
       fun getRoomListSuccess(result: BaseBean<RoomListBean>)
       fun getBuildMsgSuccess(result: BaseBean<BuildingBean>)
       fun delRoomSuccess(result: BaseBean<EmptyBean>)
   }

    interface Presenter: IPresenter<View> {
        /**
         * page and pagesize are strings, so callers format the numbers themselves.
         */
        fun getRoomList(building_id:String,page:String,pagesize:String)
        fun getBuildMsg(operator_id:String,building_id:String)
        fun delRoom(operator_id:String,apartment_id:String,operator_type:String)
    }
}
