/*
 * Wraps the payee endpoints of ApiService (list, add, modify, delete) and the WeChat share-image
 * request, returning each as an Observable with the SchedulerUtils.ioToMain() transformer already
 * applied. All five methods use one lazily built service instance. None of them subscribes, so
 * subscribing and disposing are left to the caller.
 */
package com.valsadex.owner.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.valsadex.owner.network.ApiService
import com.valsadex.owner.network.RetrofitFactory
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.PayeeInfoBeasn
import com.valsadex.owner.network.response.ShareImgBean
import io.reactivex.Observable
import okhttp3.RequestBody

class PayModel {
    /**
     * Created from the RetrofitFactory singleton on the first method call and reused by every
     * later call on this instance.
     */
    private val apiService by lazy {
        RetrofitFactory.getInstance().create(ApiService::class.java)
    }

    /**
     * 获取收款人列表
     */
     fun getPayeeInfo():Observable<BaseBean<PayeeInfoBeasn>>{
        return apiService.getPayeeInfo()
                .compose(SchedulerUtils.ioToMain())
    }
    /**
     * 增加收款人
     */
    fun putPayee(msgBody:RequestBody):Observable<BaseBean<EmptyBean>>{
        // The caller builds the whole RequestBody, and it is forwarded unchanged; changePayee does
        // the same.
        return apiService.putPayee(msgBody)
                .compose(SchedulerUtils.ioToMain())
    }
    /**
     * 修改收款人
     */
    fun changePayee(msgBody:RequestBody):Observable<BaseBean<EmptyBean>>{
        return apiService.changePayee(msgBody)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除收款人
     */
    fun delPayee(uid:String):Observable<BaseBean<EmptyBean>>{
        // The uid is passed straight through, with no check for an empty value.
        return apiService.delPayee(uid)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 微信分享
     */
    fun getShareWX(uid: String):Observable<BaseBean<ShareImgBean>>{
        return apiService.getShareWX(uid)
                .compose(SchedulerUtils.ioToMain())
    }
}
