/*
 * Declares two separate tag requests with no arguments, one for require tags and one for advantage
 * tags. Each is reported through its own View callback with a BaseBean result.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.AdvantageListBean
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.RequireListBean

interface TagListVeiw {
   interface View: IBaseView{
       fun getRequireListBeanSuccess(result: BaseBean<RequireListBean>)
       fun getAdvantageTagListSuccess(result: BaseBean<AdvantageListBean>)
    }

    interface Presenter: IPresenter<View> {
        fun getRequireTagList()
        fun getAdvantageTagList()
    }
}
