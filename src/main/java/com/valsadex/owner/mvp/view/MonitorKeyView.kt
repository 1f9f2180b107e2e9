/*
 * Contract for fetching a monitoring key by village id; success receives the MonitorKeyBean
 * directly rather than wrapped in BaseBean, and failure has its own callback.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.MonitorKeyBean

/**
 * 获取监控密钥View
 */
interface MonitorKeyView {
    //view
    interface View : IBaseView {
        fun getMonitorKeySuccess(result: MonitorKeyBean)

        fun getMonitorKeyFailed(errorMessage: String?,errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        fun getMonitorKey(villageid:String)
    }
}
