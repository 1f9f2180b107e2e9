/*
 * Contract between the add-building screen and its presenter, covering both creating and editing a
 * building.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.PutBuildingIDBean
import okhttp3.RequestBody

interface AddBulidingVeiw {
    interface View : IBaseView {
     /**
      * Receives the PutBuildingIDBean returned when a building is created.
      */
     fun  addBuildingSuccess(result: BaseBean<PutBuildingIDBean>)
     fun  changeBuildingSuccess(result:BaseBean<EmptyBean>)

    }

    interface Presenter : IPresenter<AddBulidingVeiw.View> {
        fun addBuilding(msgBody: RequestBody)
        /**
         * Editing sends a raw request body and gets back only an empty payload.
         */
        fun changeBuilding(msgBody: RequestBody)

    }

}
