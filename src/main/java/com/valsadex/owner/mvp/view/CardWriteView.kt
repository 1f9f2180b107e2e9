/*
 * Contract for writing, binding, updating, replacing and deleting cards. The class only groups its
 * nested View and Presenter interfaces.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.Card_Update_Bean
import com.valsadex.owner.network.response.Card_Write_Bean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.glCardBean
import okhttp3.RequestBody

class CardWriteView {
    interface View : IBaseView{
        /**
         * Receives the result of addCardOK.
         */
        fun CardWriteBeanSuccess(result: BaseBean<EmptyBean>)
        fun delCardSuccess(result:BaseBean<EmptyBean>)
        fun updateCardSuccess(result:BaseBean<Card_Update_Bean>)
        fun glCardSuccess(result: BaseBean<glCardBean>)
        /**
         * Receives the result of getCardWrite. It shares Card_Write_Bean with
         * CardReplacementSuccess.
         */
        fun getCardWriteBeanSuccess(result: BaseBean<Card_Write_Bean>)
        fun CardReplacementSuccess(result: BaseBean<Card_Write_Bean>)
        /**
         * Receives the result of readglCard. It returns the same glCardBean type as glCardSuccess.
         */
        fun readglCardSuccess(result: BaseBean<glCardBean>)
    }
    interface Presenter : IPresenter<View>{
        /**
         * All three arguments may be null. Their meaning is left to the implementation.
         */
        fun addCardOK(cardid:String?,building_id:String?,torf:String?)
        fun delCard(cardid:String?,building_id:String?)
        /**
         * CardUpdate, getCardWrite and cardReplacement take prepared request bodies. The other
         * calls take plain ids.
         */
        fun CardUpdate(msgBody: RequestBody)
        fun glCard(userid:String)
        fun getCardWrite(msgBody: RequestBody)
        fun cardReplacement(msgBody: RequestBody)
        /**
         * Unlike glCard, this call also takes a card id, which may be null.
         */
        fun readglCard(userid:String,cardid:String?)


    }
}
