/*
 * Contract for payee records: the presenter loads payee info without arguments, adds or changes a
 * payee from a request body, and deletes one by uid. Only the load returns typed data; the three
 * writes return EmptyBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.PayeeInfoBeasn
import okhttp3.RequestBody

interface PayeeVeiw {
    //activity
    interface View : IBaseView {
        fun getPayeeInfoSuccess(result: BaseBean<PayeeInfoBeasn>)
        fun putPayeeSuccess(result: BaseBean<EmptyBean>)
        fun changePayeeSuccess(result: BaseBean<EmptyBean>)
        fun delPayeeSuccess(result: BaseBean<EmptyBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getPayeeInfo()
        fun putPayee(msgBody: RequestBody)
        fun changePayee(msgBody: RequestBody)
        fun delPayee(uid: String)
    }
}
