/*
 * Contract for reading an operator's capacity data and a user's profile, and for changing that
 * profile from a request body. Each presenter request has a View success callback that takes the
 * wrapped response.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.CapacityBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.UserMsgBean
import okhttp3.RequestBody
import java.text.ParseException

interface GetCapacityVeiw {
    //activity
    interface View : IBaseView {
        /**
         * Declares ParseException for Java callers only; Kotlin does not make implementers or
         * callers catch it.
         */
        @Throws(ParseException::class)
        fun getCapacitySuccess(result: BaseBean<CapacityBean>)
        fun getUserMsgSuccess(result: BaseBean<UserMsgBean>)
        fun changeMsgSuccess(result: BaseBean<EmptyBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getCapacity(operator_id: String)
        fun getUserMsg(userid: String)
        fun changeMsg(userid: String,msgBody: RequestBody)
    }
}
