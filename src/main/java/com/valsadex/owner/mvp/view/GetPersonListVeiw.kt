/*
 * Contract for a person list: the presenter takes an operator id plus a map of query values, and
 * the View receives a PersonBean wrapped in BaseBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.PersonBean

interface GetPersonListVeiw {
    //activity
    interface View : IBaseView {
        fun getPersonMsgSuccess(result: BaseBean<PersonBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getPersonMsg(operator_id: String, getPersonMap: Map<String, String>)
    }
}
