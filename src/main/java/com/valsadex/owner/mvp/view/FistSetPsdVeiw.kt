/*
 * Contract for setting a password on first login: the presenter posts a prepared request body, and
 * the View receives a FirstSetPsdResponse wrapped in BaseBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.FirstSetPsdResponse
import okhttp3.RequestBody

interface FistSetPsdVeiw {
    //activity
    interface View : IBaseView {
        fun firstLoginSetPsdSuccess(result: BaseBean<FirstSetPsdResponse>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun firstLoginSetPsd(msgBody: RequestBody)
    }
}
