/*
 * Contract for a screen that fetches one device list with no arguments and receives it wrapped in
 * BaseBean through its single success callback.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.DeviceRendBean

interface DeviceRendListVeiw {
    //activity
    interface View : IBaseView {
        fun getDeviceRendListSuccess(result: BaseBean<DeviceRendBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getDeviceRendList()
    }
}
