/*
 * Contract for a screen that submits one monitor key as a request body. On success the view
 * receives an empty payload.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import okhttp3.RequestBody

interface AddMonitorKeyView {
    interface View : IBaseView {
     fun addMonitorKeySuccess(result: BaseBean<EmptyBean>)

    }

    interface Presenter : IPresenter<AddMonitorKeyView.View> {
        /**
         * The request body is built by the caller.
         */
        fun addMonitorKey(msgBody: RequestBody)


    }

}
