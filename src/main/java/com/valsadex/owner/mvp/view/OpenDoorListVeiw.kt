/*
 * Contract for a door list and an open-door request. The list comes wrapped in BaseBean. The open
 * request reports through putOpenDoorSuccess with an unwrapped OpenDoorResultBean, or through
 * putOpenDoorFile with a message and a code.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.OpenDoorListBean
import com.valsadex.owner.network.response.OpenDoorResultBean
import okhttp3.RequestBody

interface OpenDoorListVeiw {
    //activity
    interface View : IBaseView {
        fun getOpenDoorListSuccess(result: BaseBean<OpenDoorListBean>)
        fun putOpenDoorFile(errorMsg: String,errorCode:Int)
        fun putOpenDoorSuccess(result: OpenDoorResultBean)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getOpenDoorList()
        fun putOpenDoor(msgBody: RequestBody)
    }
}
