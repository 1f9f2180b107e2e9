/*
 * Contract for a password login step: the presenter sends a prepared request body, and the View
 * receives a LoginResponse wrapped in BaseBean through psdLoginSuccess.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.LoginResponse
import okhttp3.RequestBody

interface FirstSettingPsdVeiw {
    //activity
    interface View : IBaseView {
        fun psdLoginSuccess(result: BaseBean<LoginResponse>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun psdLogin(msgBody: RequestBody)
    }
}
