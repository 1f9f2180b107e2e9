/*
 * Contract for adding capacity data from a prepared request body; the View's only callback
 * receives the wrapped EmptyBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import okhttp3.RequestBody

interface PutCapacityVeiw {
    //activity
    interface View : IBaseView {
        fun addCapacitySuccess(result: BaseBean<EmptyBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun addCapacity(msgBody: RequestBody)
    }
}
