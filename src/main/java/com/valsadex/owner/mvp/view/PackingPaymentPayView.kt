/*
 * Contract for fetching payment data over two channels: WeiXin takes a prepared request body and
 * ZiFuBao takes a parameter map. Each channel has a success callback with an unwrapped bean and a
 * failure callback with a nullable message and a code.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.WeiXinPayBean
import com.valsadex.owner.network.response.ZiFuBaoPayBean
import okhttp3.RequestBody

interface PackingPaymentPayView {
    //activity
    interface View : IBaseView {
        fun getWeiXinPayMessageSuccess(result: WeiXinPayBean)//微信支付
        fun getWeiXinPayMessageFailed(errorMessage: String?,errorCode: Int)
        fun getZiFuBaoPayMessageSuccess(result: ZiFuBaoPayBean)
        fun getZiFuBaoPayMessageFailed(errorMessage: String?,errorCode: Int)

    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getWeiXinPayMessage(msgBody: RequestBody)
        fun getZiFuBaoPayMessage(ziFuBaoPayMap: Map<String, String>)
    }
}
