/*
 * Runs card operations for a CardWriteView.View. Each public method shows the view's loading
 * indicator, calls the matching method on a CardWriteListModel and subscribes to the stream it
 * returns. Results reach the view through an operation-specific success callback. Nonzero response
 * codes and stream errors go to showError instead, where the method checks codes. Loading is
 * dismissed on both paths, every subscription is passed to addSubscription, and callbacks run only
 * while mRootView is non-null.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.CardWriteListModel
import com.valsadex.owner.mvp.view.CardWriteView
import com.valsadex.xqwkpm.util.ExceptionHandle

import okhttp3.RequestBody

class CardWritePresenter : BasePresenter<CardWriteView.View>(), CardWriteView.Presenter {

    /**
     * Built on first use and then reused by every operation of this presenter.
     */
    private val cardInformationListModel: CardWriteListModel by lazy {
        CardWriteListModel()
    }

    /**
     * The response is handed to getCardWriteBeanSuccess as is, with no check of its code here.
     */
    override fun getCardWrite(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        // Because of the ?. chain, a null stream from the model means nothing is subscribed and
        // nothing is registered with addSubscription.
        cardInformationListModel.addCard(msgBody)?.subscribe({
            mRootView?.apply {
                getCardWriteBeanSuccess(it)
                dismissLoading()
            }
        }, {
            mRootView?.apply {
                dismissLoading()
                // Kotlin evaluates arguments left to right, so errorCode is read only after
                // handleException(it) has run for this error.
                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            }
        })?.let { addSubscription(it) }
    }

    override fun delCard(cardid: String?, building_id: String?) {
        checkViewAttached()
        mRootView?.showLoading()
        cardInformationListModel.delCard(cardid,building_id)?.subscribe({
            mRootView?.apply {
                // Only code 0 counts as success. Any other code, for example 1, sends the
                // response's msg and that same code to showError.
                if (it.code == 0) {
                    delCardSuccess(it)
                } else {
                    showError(it.msg.toString(), it.code)
                }
                // Runs after either branch, so the indicator closes whether the server accepted or
                // rejected the request.
                dismissLoading()
            }
        }, {
            mRootView?.apply {
                // On a stream error the indicator is dismissed first, then the message mapped by
                // ExceptionHandle is shown.
                dismissLoading()
                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            }
        })?.let { addSubscription(it) }
    }
    /**
     * No checkViewAttached call comes before this request, and the same holds for glCard and
     * readglCard below.
     */
    override fun CardUpdate(msgBody: RequestBody) {
        mRootView?.showLoading()
        cardInformationListModel.updateCard(msgBody)?.subscribe({
            mRootView?.apply {
                if (it.code == 0) {
                    updateCardSuccess(it)
                } else {
                    showError(it.msg.toString(), it.code)
                }
                dismissLoading()
            }
        }, {
            mRootView?.apply {
                dismissLoading()
                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            }
        })?.let { addSubscription(it) }
    }

    override fun glCard(userid: String) {
        mRootView?.showLoading()
        cardInformationListModel.glCard(userid)?.subscribe({
            mRootView?.apply {
                if (it.code == 0) {
                    glCardSuccess(it)
                } else {
                    showError(it.msg.toString(), it.code)
                }
                dismissLoading()
            }
        }, {
            mRootView?.apply {
                dismissLoading()
                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            }
        })?.let { addSubscription(it) }
    }

    /**
     * cardid may be null and is passed to the model unchanged alongside userid.
     */
    override fun readglCard(userid: String, cardid: String?) {
        mRootView?.showLoading()
        cardInformationListModel.readglCard(userid, cardid)?.subscribe({
            mRootView?.apply {
                if (it.code == 0) {
                    readglCardSuccess(it)
                } else {
                    showError(it.msg.toString(), it.code)
                }
                dismissLoading()
            }
        }, {
            mRootView?.apply {
                dismissLoading()
                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            }
        })?.let { addSubscription(it) }
    }

    /**
     * As in getCardWrite, the response goes to CardReplacementSuccess without its code being
     * checked.
     */
    override fun cardReplacement(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        cardInformationListModel.cardReplacement(msgBody)?.subscribe({
            mRootView?.apply {
                CardReplacementSuccess(it)
                dismissLoading()
            }
        }, {
            mRootView?.apply {
                dismissLoading()
                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            }
        })?.let { addSubscription(it) }
    }

    /**
     * torf is forwarded untouched with cardid and building_id. On code 0 the result goes to
     * CardWriteBeanSuccess, a different callback from getCardWriteBeanSuccess.
     */
    override fun addCardOK(cardid: String?, building_id: String?, torf: String?) {
        checkViewAttached()
        mRootView?.showLoading()
        cardInformationListModel.addCardOK(cardid, building_id,torf)?.subscribe({
            mRootView?.apply {
                if (it.code == 0) {
                    CardWriteBeanSuccess(it)
                } else {
                    showError(it.msg.toString(), it.code)
                }
                dismissLoading()
            }
        }, {
            mRootView?.apply {
                dismissLoading()
                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            }
        })?.let { addSubscription(it) }
    }

}
