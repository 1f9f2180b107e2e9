/*
 * Contract for two password logins, psdLogin and psdLoginWX, both sent as request bodies. The
 * first yields a LoginResponse inside BaseBean; the second yields a BaseMsgBean with no BaseBean
 * wrapper.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BaseMsgBean
import com.valsadex.owner.network.response.LoginResponse
import okhttp3.RequestBody

interface PsdLoginVeiw {
    //activity
    interface View : IBaseView {
        fun psdLoginSuccess(result: BaseBean<LoginResponse>)
        fun psdLoginWXSuccess(result: BaseMsgBean)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun psdLogin(msgBody: RequestBody)
        fun psdLoginWX(msgBody: RequestBody)
    }
}
