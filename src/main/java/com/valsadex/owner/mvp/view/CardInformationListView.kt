/*
 * Contract for a paged list of card information. It is filtered by card id and, when one is given,
 * by building.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.CardInformationBean

class CardInformationListView {
    interface View : IBaseView{
        fun getCardInformationBeanSuccess(result:BaseBean<CardInformationBean>)
    }
    interface Presenter : IPresenter<View>{
        /**
         * The building id may be null. The page and page size are strings.
         */
        fun getCardInformationList(building_id:String?,cardid:String,page:String,pagesize:String)
    }
}
