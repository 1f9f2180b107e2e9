/*
 * Requests payment parameters for two payment paths from ApiService, composing each Observable
 * with SchedulerUtils.ioToMain(). Both replies are unwrapped beans, not BaseBean.
 */
package com.valsadex.owner.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.valsadex.owner.network.ApiService
import com.valsadex.owner.network.RetrofitFactory
import com.valsadex.owner.network.response.WeiXinPayBean
import com.valsadex.owner.network.response.ZiFuBaoPayBean
import io.reactivex.Observable
import okhttp3.RequestBody

class PackingPaymentModel {

    val apiService: ApiService by lazy {
        RetrofitFactory.getInstance().create(ApiService::class.java)
    }

    /**
     * This path takes a prepared request body.
     */
    fun getWeiXinPayMessage(msgBody: RequestBody): Observable<WeiXinPayBean> {
        return apiService.getWeiXinPayMessage(msgBody)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * This path takes a string map instead of a body, so callers build the two requests
     * differently.
     */
    fun getZiFuBaoPayMessage(ziFuBaoPayMap: Map<String, String>): Observable<ZiFuBaoPayBean> {
        return apiService.getZiFuBaoPayMessage(ziFuBaoPayMap)
                .compose(SchedulerUtils.ioToMain())
    }

}
