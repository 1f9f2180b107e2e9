/*
 * Forwards an operator id to ApiService for the HomeNumberBean and BuildingListBean queries,
 * composing each Observable with SchedulerUtils.ioToMain().
 */
package com.valsadex.owner.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.valsadex.owner.network.ApiService
import com.valsadex.owner.network.RetrofitFactory
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingListBean
import com.valsadex.owner.network.response.HomeNumberBean
import io.reactivex.Observable

class HomeModel {

    /**
     * Lazily built per HomeModel instance on first use.
     */
    val apiService: ApiService by lazy {
        RetrofitFactory.getInstance().create(ApiService::class.java)
    }

    fun getHomeNumber(operator_id: String): Observable<BaseBean<HomeNumberBean>> {
        return apiService.getHomeNumber(operator_id)
                .compose(SchedulerUtils.ioToMain())
    }


    /**
     * Paging values are strings, so callers convert numbers themselves; for example, page 1 with
     * 20 rows is sent as "1" and "20".
     */
    fun getBuildingList(operator_id: String, page: String, pagesize: String): Observable<BaseBean<BuildingListBean>> {
        return apiService.getBuildingList(operator_id,  page, pagesize)
                .compose(SchedulerUtils.ioToMain())
    }
}
