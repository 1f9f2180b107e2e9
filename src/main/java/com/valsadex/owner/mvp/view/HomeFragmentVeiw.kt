/*
 * Contract for the home screen counts: the presenter requests them by operator id, and the View
 * receives a HomeNumberBean wrapped in BaseBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.HomeNumberBean

interface HomeFragmentVeiw {
    //activity
    interface View : IBaseView {
        fun getHomeNumberSuccess(result: BaseBean<HomeNumberBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getHomeNumber(operator_id: String)
    }
}
