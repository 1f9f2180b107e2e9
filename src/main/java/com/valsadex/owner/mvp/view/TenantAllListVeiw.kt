/*
 * Declares a tenant list query and a move-in update, each answered by its own View callback with a
 * BaseBean result.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.TenantAllListBean
import okhttp3.RequestBody

interface TenantAllListVeiw {
    interface View : IBaseView {
        fun getTentantAllListSuccess(result: BaseBean<TenantAllListBean>)
        fun putTenantLiveInSuccess(result: BaseBean<EmptyBean>)
    }
    interface Presenter : IPresenter<View> {
        fun getTentantAllList(apartment_id:String,params: Map<String, String>)
        /**
         * The caller builds the okhttp3 RequestBody, so the caller sets both its content and its
         * media type.
         */
        fun putTenantLiveIn(msgBody: RequestBody)
    }
}
