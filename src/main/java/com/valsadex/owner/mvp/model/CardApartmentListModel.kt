/*
 * Exposes two apartment-related server queries as observables. Each call runs the request on an IO
 * scheduler and delivers the result on the main thread.
 */
package com.valsadex.owner.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.valsadex.owner.network.ApiService
import com.valsadex.owner.network.RetrofitFactory
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.CardApartmentBean
import com.valsadex.owner.network.response.apartmentNnameBean

import io.reactivex.Observable

class CardApartmentListModel {
    /**
     * The service proxy is created on first access and then reused by both calls.
     */
    val apiService: ApiService by lazy {
        RetrofitFactory.getInstance().create(ApiService::class.java)
    }

    fun getCardApartment(): Observable<BaseBean<CardApartmentBean>> {
        return apiService.getCardApartment().compose(SchedulerUtils.ioToMain())
    }

    /**
     * The building id is passed straight through to the service.
     */
    fun getapartmentName(building_id: String): Observable<BaseBean<apartmentNnameBean>> {
        return apiService.getapartmentName(building_id).compose(SchedulerUtils.ioToMain())
    }

}
