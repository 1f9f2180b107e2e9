/*
 * Contract for a paged building list under one operator.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingListBean

interface BuildingListVeiw {
    interface View : IBaseView {
      fun getBuildingListSuccess(result:BaseBean<BuildingListBean>)
    }

    interface Presenter : IPresenter<BuildingListVeiw.View> {
        /**
         * The page number and page size are passed as strings.
         */
        fun getBuildingList(operator_id:String,page:String,pagesize:String)
    }

}
