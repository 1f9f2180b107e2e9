/*
 * Each method forwards a caller-built request body, or an id or map, to the matching ApiService
 * call and composes the result with SchedulerUtils.ioToMain(). Most replies arrive wrapped in
 * BaseBean, but psdLoginWX yields a BaseMsgBean and getappUpdateMessage a bare UpdateBean, so
 * callers must read those two differently. The service is made lazily, so the calls need no set-up
 * or order.
 */
package com.valsadex.owner.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.valsadex.owner.network.ApiService
import com.valsadex.owner.network.RetrofitFactory
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BaseMsgBean
import com.valsadex.owner.network.response.CapacityBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.FirstSetPsdResponse
import com.valsadex.owner.network.response.LoginResponse
import com.valsadex.owner.network.response.UpdateBean
import com.valsadex.owner.network.response.UserMsgBean
import io.reactivex.Observable
import okhttp3.RequestBody

class LoginModel {
    /**
     * Created on first access through RetrofitFactory and reused by every call on this LoginModel.
     */
    val apiService: ApiService by lazy {
        RetrofitFactory.getInstance().create(ApiService::class.java)
    }

    /**
     * This layer adds no fields to the body, so the phone number and any other parameters must
     * already be in it.
     */
    fun sendAutoCode(sendAutoCodeBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.sendAutoCode(sendAutoCodeBody)
            .compose(SchedulerUtils.ioToMain())
    }

    fun psdLogin(msgBody: RequestBody): Observable<BaseBean<LoginResponse>> {
        return apiService.psdLogin(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }

    fun wxBindPhone(msgBody: RequestBody): Observable<BaseBean<LoginResponse>> {
        return apiService.wxBindPhone(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     * The reply is typed as BaseMsgBean rather than BaseBean<LoginResponse>, so no LoginResponse
     * can be read from this call's result.
     */
    fun psdLoginWX(msgBody: RequestBody): Observable<BaseMsgBean> {
        return apiService.psdLoginWX(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }

    fun phoneLogin(msgBody: RequestBody): Observable<BaseBean<LoginResponse>> {
        return apiService.phoneLogin(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Unlike setPsd, this call returns a FirstSetPsdResponse payload rather than EmptyBean.
     */
    fun firstLoginSetPsd(msgBody: RequestBody): Observable<BaseBean<FirstSetPsdResponse>> {
        return apiService.firstLoginSetPsd(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }

    fun registerUser(msgBody: RequestBody): Observable<BaseBean<LoginResponse>> {
        return apiService.registerUser(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }

    fun setPsd(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.setPsd(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }

    fun addCapacity(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.addCapacity(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }

    fun addRenewal(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.addRenewal(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * operator_id is sent as given, the same key style that HomeModel's queries use.
     */
    fun getCapacity(operator_id: String): Observable<BaseBean<CapacityBean>> {
        return apiService.getCapacity(operator_id)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * userid is forwarded unchecked, and the profile comes back inside BaseBean<UserMsgBean>.
     */
    fun getUserMsg(userid: String): Observable<BaseBean<UserMsgBean>> {
        return apiService.getUserMsg(userid)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * userid picks the record and msgBody carries the changed fields; both go through as given.
     */
    fun changeMsg(userid: String, msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.changeMsg(userid, msgBody)
                .compose(SchedulerUtils.ioToMain())
    }

    //检测版本是否需要更新
    fun getappUpdateMessage(upadateMap: Map<String, String>): Observable<UpdateBean> {
        // upadateMap is sent as the request's key-value set.
        return apiService.getappUpdateMessage(upadateMap)
            .compose(SchedulerUtils.ioToMain())
    }
}
