/*
 * Contract for posting a renewal as a prepared request body; the View's single callback receives
 * the wrapped EmptyBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import okhttp3.RequestBody

interface PutRenewalVeiw {
    //activity
    interface View : IBaseView {
        fun addRenewalSuccess(result: BaseBean<EmptyBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun addRenewal(msgBody: RequestBody)
    }
}
