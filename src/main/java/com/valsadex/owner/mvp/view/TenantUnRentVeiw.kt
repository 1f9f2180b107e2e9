/*
 * Declares three tenant unrent operations, a read of the unrent message and two writes. Each has
 * its own View success callback that receives a BaseBean result.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.UnRentMsgBean
import okhttp3.RequestBody

interface TenantUnRentVeiw {
    interface View : IBaseView {
        fun gettenantUnrentMsgSuccess(result: BaseBean<UnRentMsgBean>)
        fun putTenantUnrentMsgSuccess(result: BaseBean<EmptyBean>)
        fun tenantUnrentSuccess(result: BaseBean<EmptyBean>)
    }
    interface Presenter : IPresenter<View> {
        fun gettenantUnrentMsg(operator_id:String,userid:String,apartment_id:String)
        /**
         * Both writes take a RequestBody built by the caller, so the caller sets its content and
         * media type.
         */
        fun putTenantUnrentMsg(msgBody: RequestBody)
        fun tenantUnrent(msgBody: RequestBody)
    }
}
