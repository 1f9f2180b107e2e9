/*
 * Ties a device-list screen to its presenter. The presenter issues the device query, delete,
 * unbind and update requests. For each one, the View has a success callback with the same name
 * stem that takes the response wrapped in BaseBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.DeviceListBean
import com.valsadex.owner.network.response.EmptyBean
import okhttp3.RequestBody

interface DeviceListVeiw {
    //activity
    interface View : IBaseView {
        fun getDeviceMsgSuccess(result: BaseBean<DeviceListBean>)
        fun delDeviceSuccess(result: BaseBean<EmptyBean>)
        fun putUnbindDeviceSuccess(result: BaseBean<EmptyBean>)
        fun updateDeviceSuccess(result: BaseBean<EmptyBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getDeviceMsg(vid:String, getDeviceMsgMap: Map<String, String>)
        fun delDevice(uid: String, building_id:String)
        fun putUnbindDevice(uid: String,msgBody: RequestBody)
        fun updateDevice(msgBody: RequestBody)
    }
}
