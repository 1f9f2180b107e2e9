/*
 * Declares an app update query that takes a string map. Its result reaches View as a bare
 * UpdateBean, not wrapped in BaseBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.UpdateBean

interface UpdateView {
    interface View : IBaseView {
        fun getappUpdateMessageSuccess(result:  UpdateBean)
    }
    interface Presenter : IPresenter<View> {
        fun getappUpdateMessage(upadateMap: Map<String, String>)
    }
}
