/*
 * Each method hands its arguments unchanged to the ApiService call of the same name and passes the
 * returned Observable through SchedulerUtils.ioToMain() before giving it back for the caller to
 * subscribe to. The service is made on first use, so the methods need no set-up call or order.
 * Writes come back as BaseBean<EmptyBean>, and reads come back as BaseBean holding floor, house,
 * user or list beans.
 */
package com.valsadex.owner.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.valsadex.owner.network.ApiService
import com.valsadex.owner.network.RetrofitFactory
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.FaceListBean
import com.valsadex.owner.network.response.FloorInfoBean
import com.valsadex.owner.network.response.HouseInfoForFaceBean
import com.valsadex.owner.network.response.UserInfoForFaceBean
import io.reactivex.Observable
import okhttp3.RequestBody

class FaceModel {
    /**
     * Built from RetrofitFactory.getInstance() on first access and kept for this FaceModel;
     * Kotlin's default lazy is synchronized, so concurrent first callers share one instance.
     */
    val apiService: ApiService by lazy {
        RetrofitFactory.getInstance().create(ApiService::class.java)
    }

    /**
     * The body is sent as given, so the caller must build its fields and content type.
     */
    fun addFace(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.addFace(msgBody)
                .compose(SchedulerUtils.ioToMain())
    }

    // 获取单元楼
    fun getFaceUnitFloor(building_id: String): Observable<BaseBean<FloorInfoBean>> {
        // building_id is forwarded without any empty or null check.
        return apiService.getFaceUnitFloor(building_id)
                .compose(SchedulerUtils.ioToMain())
    }

    // 获取房间
    fun getFaceHouse(floor: String, getFaceHouseMap: Map<String, String>): Observable<BaseBean<HouseInfoForFaceBean>> {
        // floor travels apart from getFaceHouseMap, whose entries are forwarded exactly as the
        // caller filled them.
        return apiService.getFaceHouse(floor, getFaceHouseMap)
                .compose(SchedulerUtils.ioToMain())
    }

    // 根据房间Id获取 信息
    fun getFaceUserinfo(house_id: String): Observable<BaseBean<UserInfoForFaceBean>> {
        return apiService.getFaceUserinfo(house_id)
                .compose(SchedulerUtils.ioToMain())
    }

    // 获取人脸列表
    fun getFaceList(getFaceMap: MutableMap<String, String>): Observable<BaseBean<FaceListBean>> {
        // The map goes through as given, so any paging or filter keys must already be in it.
        return apiService.getFaceList(getFaceMap)
                .compose(SchedulerUtils.ioToMain())
    }

    // 修改人脸图片
    fun changeFace(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.changeFace(msgBody)
                .compose(SchedulerUtils.ioToMain())
    }

    // 删除人脸
    fun deleteFaceItem(uid: String): Observable<BaseBean<EmptyBean>> {
        // uid is passed straight through, so an unknown id yields whatever reply the service
        // returns.
        return apiService.deleteFaceItem(uid)
                .compose(SchedulerUtils.ioToMain())
    }
}
