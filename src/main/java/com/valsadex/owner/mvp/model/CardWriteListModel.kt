/*
 * Wraps the service's card write, confirm, replacement, delete, update, glCard and readglCard
 * calls as observables. Each call is composed with the IO-to-main transformer, so subscribers
 * receive results on the main thread. No request starts until a caller subscribes. All calls share
 * one lazily created service proxy and keep no state of their own.
 */
package com.valsadex.owner.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.valsadex.owner.network.ApiService
import com.valsadex.owner.network.RetrofitFactory
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.Card_Update_Bean
import com.valsadex.owner.network.response.Card_Write_Bean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.glCardBean

import io.reactivex.Observable

import okhttp3.RequestBody

class CardWriteListModel {
    /**
     * The proxy is built on first use, so constructing the model does no network setup.
     */
    val apiService: ApiService by lazy {
        RetrofitFactory.getInstance().create(ApiService::class.java)
    }

    /**
     * The caller builds the request body; this class neither encodes nor checks it.
     */
    fun addCard(msgBody: RequestBody): Observable<BaseBean<Card_Write_Bean>> {
        return apiService.addCard(msgBody).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Null ids and a null torf value are forwarded to the service unchanged.
     */
    fun addCardOK(cardid: String?, building_id: String?, torf: String?): Observable<BaseBean<EmptyBean>> {
        return apiService.addCardOK(cardid, building_id, torf).compose(SchedulerUtils.ioToMain())
    }

    fun cardReplacement(msgBody: RequestBody): Observable<BaseBean<Card_Write_Bean>> {
        return apiService.cardReplacement(msgBody).compose(SchedulerUtils.ioToMain())
    }

    fun delCard(cardid: String?, building_id: String?): Observable<BaseBean<EmptyBean>> {
        return apiService.delCard(cardid, building_id).compose(SchedulerUtils.ioToMain())
    }

    fun updateCard(msgBody: RequestBody): Observable<BaseBean<Card_Update_Bean>> {
        return apiService.updateCard(msgBody).compose(SchedulerUtils.ioToMain())
    }

    fun glCard(userid: String): Observable<BaseBean<glCardBean>> {
        return apiService.glCard(userid).compose(SchedulerUtils.ioToMain())
    }

    /**
     * This is the same as glCard, with an added card id that may be null.
     */
    fun readglCard(userid: String, cardid: String?): Observable<BaseBean<glCardBean>> {
        return apiService.readglCard(userid, cardid).compose(SchedulerUtils.ioToMain())
    }

}
