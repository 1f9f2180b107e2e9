/*
 * Requests one page of card information through a lazily built CardInformationListModel and routes
 * the result to the attached view. Code 0 goes to getCardInformationBeanSuccess, while any other
 * code or a stream error goes to showError, and loading is dismissed in both cases.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.CardInformationListModel
import com.valsadex.owner.mvp.view.CardInformationListView
import com.valsadex.xqwkpm.util.ExceptionHandle

/*
 * 当定义presenter时所有的publish方法都 定义在 view中
*/
class CardInformationListPresenter : BasePresenter<CardInformationListView.View>(),
    CardInformationListView.Presenter {
    private val cardInformationListModel: CardInformationListModel by lazy {
        CardInformationListModel()
    }

    /**
     * building_id may be null and is passed to the model unchanged; page and pagesize are strings,
     * not numbers.
     */
    override fun getCardInformationList(
        building_id: String?, cardid:String,
        page: String, pagesize: String
    ) {
        this.checkViewAttached()

        mRootView?.showLoading()

        val disposable= cardInformationListModel.getCardInformation(building_id,cardid,page,pagesize)
                ?.subscribe({
                    mRootView?.apply {
                        if (it.code==0) {
                            getCardInformationBeanSuccess(it)

                        }else{
                            showError(it.msg.toString(),it.code)
                        }
                        dismissLoading()
                    }
                },{
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })

        // Registration is skipped when the model returned null instead of a stream.
        if (disposable != null) {
            addSubscription(disposable)
        }

    }


}
