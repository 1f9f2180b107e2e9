/*
 * Declares one paged tenant query whose result reaches View as a BaseBean of TenantListBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.TenantListBean

interface TenantRoomListVeiw {
   interface View: IBaseView{
       fun getTentantListSuccess(result: BaseBean<TenantListBean>)
    }

    interface Presenter: IPresenter<View> {
        /**
         * All four arguments are strings, including page and pagesize, so the caller formats them.
         */
        fun getTentantList(operator_id:String,page:String,pagesize:String,select_type:String)
    }
}
