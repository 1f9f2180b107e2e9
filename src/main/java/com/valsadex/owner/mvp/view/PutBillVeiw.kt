/*
 * Contract for bill editing: one detail request by operator id and three writes from request
 * bodies, for adding a bill, changing a bill and sending a bill to a person. All four View
 * callbacks are typed with EmptyBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import okhttp3.RequestBody

interface PutBillVeiw {
    //activity
    interface View : IBaseView {
        fun getBillDetailSuccess(result: BaseBean<EmptyBean>)
        fun putBillMsgSuccess(result: BaseBean<EmptyBean>)
        fun changeBillMsgSuccess(result: BaseBean<EmptyBean>)
        fun sendPersonBillSuccess(result: BaseBean<EmptyBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getBillDetail(operator_id: String)
        fun changeBillMsg(msgBody: RequestBody)
        fun putBillMsg(msgBody: RequestBody)
        fun sendPersonBill(msgBody: RequestBody)
    }
}
