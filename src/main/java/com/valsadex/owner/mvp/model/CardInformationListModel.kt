/*
 * Fetches one page of records for a card and returns them as an observable. The building, card id,
 * page number and page size are all passed as strings.
 */
package com.valsadex.owner.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.valsadex.owner.network.ApiService
import com.valsadex.owner.network.RetrofitFactory
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.CardInformationBean

import io.reactivex.Observable

class CardInformationListModel {
    val apiService: ApiService by lazy {
        RetrofitFactory.getInstance().create(ApiService::class.java)
    }

    fun getCardInformation(
        building_id: String?,
        cardid: String,
        page: String,
        pagesize: String
    ): Observable<BaseBean<CardInformationBean>> {
        // A null building_id is forwarded unchanged, and the page values are not checked here.
        return apiService.getCardInformation(building_id, cardid, page, pagesize).compose(SchedulerUtils.ioToMain())
    }


}
