/*
 * Contract for the login screen: phone login, auth code sending, registration, password setting
 * and wxBindPhone each post a prepared request body. Phone login, registration and wxBindPhone
 * return LoginResponse, while the other two return EmptyBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.LoginResponse
import okhttp3.RequestBody

interface LoginVeiw {
    //activity
    interface View : IBaseView {
        fun phoneLoginSuccess(result: BaseBean<LoginResponse>)
        /**
         * Shares its name with the presenter request but is the View's callback for it, taking the
         * wrapped EmptyBean.
         */
        fun getAuthcode(result: BaseBean<EmptyBean>)
        fun registerUserSuccess(result: BaseBean<LoginResponse>)
        fun setPsdSuccess(result: BaseBean<EmptyBean>)
        fun wxBindPhoneSuccess(result: BaseBean<LoginResponse>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun phoneLogin(msgBody: RequestBody)
        fun getAuthcode(sendAutoCodeBody: RequestBody)
        fun registerUser(msgBody: RequestBody)
        fun setPsd(msgBody: RequestBody)
        fun wxBindPhone(msgBody: RequestBody)
    }
}
