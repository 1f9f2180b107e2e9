/*
 * Contract for room detail: the detail is read by operator id and apartment id.
 * putChangeMoreApartment and putSingleRoom each post a request body, and both of their View
 * callbacks receive a BaseBean typed with EmptyBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.RoomDetailBean
import okhttp3.RequestBody

interface RoomDetailVeiw {
    //activity
    interface View : IBaseView {
        fun getRoomDetailSuccess(result: BaseBean<RoomDetailBean>)
        fun putChangeMoreApartmentSuccess(result: BaseBean<EmptyBean>)
        fun putSingleRoomSuccess(result: BaseBean<EmptyBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getRoomDetail(operator_id: String, apartment_id: String)
        fun putChangeMoreApartment(msgBody: RequestBody)
        fun putSingleRoom(msgBody: RequestBody)
    }
}
