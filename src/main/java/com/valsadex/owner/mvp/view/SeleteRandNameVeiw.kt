/*
 * Declares one lookup by building_id and city_name, whose building name list reaches View through
 * getBuildingNameListSuccess, wrapped in BaseBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingNameListBean

interface SeleteRandNameVeiw {
   interface View: IBaseView{
      fun getBuildingNameListSuccess(result: BaseBean<BuildingNameListBean>)
    }

    interface Presenter: IPresenter<View> {
        fun getBuildingNameList(building_id:String,city_name:String)
    }
}
