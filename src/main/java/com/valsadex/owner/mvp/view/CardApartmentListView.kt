/*
 * Contract for the card apartment screen. The class only groups its two nested interfaces.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.CardApartmentBean
import com.valsadex.owner.network.response.apartmentNnameBean

class CardApartmentListView {
    interface View : IBaseView{
        fun getApartmentListSuccess(result:BaseBean<apartmentNnameBean>)
        fun getCardApartmentBeanSuccess(result:BaseBean<CardApartmentBean>)
    }
    interface Presenter : IPresenter<View>{
        /**
         * Loads apartment names for one building.
         */
        fun getApartmentNameList(building_id:String)
        /**
         * Takes no arguments and answers through getCardApartmentBeanSuccess.
         */
        fun getCardApartmentList()
    }
}
