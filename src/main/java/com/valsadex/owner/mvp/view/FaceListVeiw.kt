/*
 * Contract for a face list screen. The presenter loads the list from a map of query values, loads
 * floor info for a building, deletes one entry by uid and sends a change as a raw request body.
 * Each request has a View success callback whose BaseBean type matches its result.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.FaceListBean
import com.valsadex.owner.network.response.FloorInfoBean
import okhttp3.RequestBody

interface FaceListVeiw {
    //activity
    interface View : IBaseView {
        fun getFaceListSuccess(result: BaseBean<FaceListBean>)
        fun getFaceHouseSuccess(result: BaseBean<FloorInfoBean>)
        fun deleteFaceItemSuccess(result: BaseBean<EmptyBean>)
        fun changeFaceSuccess(result:BaseBean<EmptyBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getFaceList(getFaceMap: MutableMap<String, String>)
        fun getFaceUnitFloor(building_id: String)
        fun deleteFaceItem(uid:String)
        fun changeFace(msgBody: RequestBody)
    }
}
