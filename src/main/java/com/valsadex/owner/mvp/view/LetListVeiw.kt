/*
 * Contract for a paged letting list: page, page size and select type all pass as strings alongside
 * the operator id, and the result arrives wrapped in BaseBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.LetListBean

interface LetListVeiw {
    //activity
    interface View : IBaseView {
        fun getLetListSuccess(result: BaseBean<LetListBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getLetList(operator_id: String,page:String,pagesize:String,select_type:String)
    }
}
