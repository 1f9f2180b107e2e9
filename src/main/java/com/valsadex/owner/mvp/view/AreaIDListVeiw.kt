/*
 * Contract for loading a meter list for one area. The area id is passed separately from the query
 * map.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.MeterWoterListBean

interface AreaIDListVeiw {
    interface View : IBaseView {
       /**
        * The result arrives as a MeterWoterListBean.
        */
       fun getAreaIDListSuccess(result:BaseBean<MeterWoterListBean>)
    }

    interface Presenter : IPresenter<AreaIDListVeiw.View> {
       fun getAreaIDList(area_id:String,getMeterMap: Map<String, String>)
    }

}
