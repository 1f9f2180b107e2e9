/*
 * Contract for adding or changing contract data: both requests take a prepared request body, and
 * both View callbacks receive a BaseBean typed with EmptyBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import okhttp3.RequestBody

interface PutContractVeiw {
    //activity
    interface View : IBaseView {
        fun addContractMsgSuccess(result: BaseBean<EmptyBean>)
        fun changeContractMsgSuccess(result: BaseBean<EmptyBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun addContractMsg(msgBody: RequestBody)
        fun changeContractMsg(msgBody: RequestBody)
    }
}
