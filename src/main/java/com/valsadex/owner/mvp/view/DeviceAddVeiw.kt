/*
 * Contract for adding and configuring devices. It reads a device from a QR code id, then adds,
 * changes or replaces it, or uploads its offline setup for a location.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.DeciveConfigMsgBean
import com.valsadex.owner.network.response.DeviceQrBean
import com.valsadex.owner.network.response.EmptyBean
import okhttp3.RequestBody

interface DeviceAddVeiw {
    interface View : IBaseView {
     fun getQRmessageSuccess(result:BaseBean<DeviceQrBean>)
     fun changeDeviceSuccess(result:BaseBean<EmptyBean>)
     fun replaceDeviceSuccess(result:BaseBean<EmptyBean>)
     fun putDeviceSuccess(result:BaseBean<EmptyBean>)
     /**
      * This callback gets a bare DeciveConfigMsgBean rather than one wrapped in BaseBean, unlike
      * the other callbacks.
      */
     fun putOffLineMessageSuccess(result: DeciveConfigMsgBean)

    }

    interface Presenter : IPresenter<DeviceAddVeiw.View> {
        fun getQRmessage(qrcodeid:String)
        /**
         * Takes only a location id, while adding, changing and replacing a device take request
         * bodies.
         */
        fun putOffLineMessage(location_id:String)
        fun changeDevice(msgBody: RequestBody)
        fun replaceDevice(msgBody: RequestBody)
        fun putDevice(msgBody: RequestBody)

    }

}
