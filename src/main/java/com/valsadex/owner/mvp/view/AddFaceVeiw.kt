/*
 * Contract for the face-entry flow. It loads floors, houses and resident data for a building, then
 * submits a face record.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.FloorInfoBean
import com.valsadex.owner.network.response.HouseInfoForFaceBean
import com.valsadex.owner.network.response.UserInfoForFaceBean
import okhttp3.RequestBody

interface AddFaceVeiw {
    interface View : IBaseView {
      /**
       * Called with the houses found for the floor and filter map passed to getFaceHouse.
       */
      fun getFaceHouseSuccess(result:BaseBean<HouseInfoForFaceBean>)
      fun getFaceUserinfoSuccess(result:BaseBean<UserInfoForFaceBean>)
        fun addFaceSuccess(result: BaseBean<EmptyBean>)
        fun getFaceUnitFloorSuccess(result: BaseBean<FloorInfoBean>)

    }

    interface Presenter : IPresenter<AddFaceVeiw.View> {
        /**
         * The floor is a separate argument, and the remaining query values go in the map.
         */
        fun getFaceHouse(floor:String,getFaceHouseMap: Map<String, String>)
        fun getFaceUserinfo(house_id:String)
        fun addFace(msgBody: RequestBody)
        /**
         * Loads the floor list for one building, which getFaceUnitFloorSuccess receives.
         */
        fun getFaceUnitFloor(building_id: String)

    }

}
