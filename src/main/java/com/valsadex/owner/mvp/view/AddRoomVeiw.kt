/*
 * Contract for adding rooms, either one at a time or in bulk.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.PutRoomConfigBean
import okhttp3.RequestBody

interface AddRoomVeiw {
    interface View : IBaseView {
     /**
      * A single added room returns a PutRoomConfigBean.
      */
     fun  addRoomApartmentSuccess(result: BaseBean<PutRoomConfigBean>)
     fun  addRoomMoreApartmentSuccess(result: BaseBean<EmptyBean>)

    }

    interface Presenter : IPresenter<AddRoomVeiw.View> {
        fun addRoomApartment(msgBody: RequestBody)
        /**
         * The bulk call returns only an empty payload.
         */
        fun addRoomMoreApartment(msgBody: RequestBody)

    }

}
