/*
 * Backs a card screen with two independent requests on a lazily built CardApartmentListModel: one
 * loads the card apartment list, and the other loads the apartment names of a given building. Both
 * follow the same sequence of checking the view, showing loading, subscribing and registering the
 * disposable. Both treat code 0 as success and anything else as an error for showError.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.CardApartmentListModel
import com.valsadex.owner.mvp.view.CardApartmentListView
import com.valsadex.xqwkpm.util.ExceptionHandle

/*
 * 当定义presenter时所有的publish方法都 定义在 view中
*/
class CardApartmentListPresenter : BasePresenter<CardApartmentListView.View>(),
    CardApartmentListView.Presenter {
    private val cardApartmentListModel: CardApartmentListModel by lazy {
        CardApartmentListModel()
    }

    override fun getCardApartmentList() {
        this.checkViewAttached()

        mRootView?.showLoading()
        // The model can return null here, hence the safe call; disposable is then null and neither
        // subscribe callback ever runs.
        val disposable= cardApartmentListModel.getCardApartment()
                ?.subscribe({
                    // mRootView is read again when the callback runs, so if it has become null by
                    // then, no view method is called.
                    mRootView?.apply {
                        if (it.code==0) {
                            getCardApartmentBeanSuccess(it)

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

        if (disposable != null) {
            addSubscription(disposable)
        }

    }

    override fun getApartmentNameList(building_id: String) {
        this.checkViewAttached()
        mRootView?.showLoading()
        val disposable= cardApartmentListModel.getapartmentName(building_id)
                ?.subscribe({
                    mRootView?.apply {
                        if (it.code==0) {
                            getApartmentListSuccess(it)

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

        if (disposable != null) {
            addSubscription(disposable)
        }
    }


}
