/*
 * Contract for loading every bill of an apartment. The apartment id is passed separately from the
 * query map.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BillAllListBean

interface BillListVeiw {
    interface View : IBaseView {
       fun getBillAllListSuccess(result:BaseBean<BillAllListBean>)
    }

    interface Presenter : IPresenter<BillListVeiw.View> {
       /**
        * The map carries the remaining query values.
        */
       fun getBillAllList(apartment_id:String,billMap: Map<String, String>)
    }

}
