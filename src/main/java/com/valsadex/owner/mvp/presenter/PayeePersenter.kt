/*
 * Runs the payee account requests (info, put, change and delete), each as one PayModel call. All
 * four methods share one shape: check the view, show loading, subscribe, and register the
 * disposable with addSubscription. A reply with code 0 calls the matching success handler, and any
 * other code calls showError with the server msg and code. A stream error calls showError with the
 * text and code from ExceptionHandle.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.PayModel
import com.valsadex.owner.mvp.view.PayeeVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.PayeeInfoBeasn
import com.valsadex.xqwkpm.util.ExceptionHandle

import io.reactivex.functions.Consumer

import okhttp3.RequestBody

/**
 * 收款账户
 */
class PayeePersenter : BasePresenter<PayeeVeiw.View>(), PayeeVeiw.Presenter {


    /**
     * One PayModel, created on the first request and reused by all four calls.
     */
    private val payModel by lazy {
        PayModel()
    }

    override fun delPayee(uid: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // The payee to remove is identified only by uid, and the reply body is typed EmptyBean.
        val disposable = payModel.delPayee(uid)
            .subscribe(Consumer<BaseBean<EmptyBean>> { bean ->
                mRootView?.run {
                    // On a reply, the handler runs before dismissLoading; on a stream error the
                    // order is reversed.
                    if (bean.code == 0)delPayeeSuccess(bean) else showError(bean.msg.toString(), bean.code)
                    dismissLoading()
                }
            }, Consumer<Throwable> { e ->
                mRootView?.run {
                    dismissLoading()
                    // errorCode is read after handleException(e), because arguments evaluate left
                    // to right.
                    showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun changePayee(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = payModel.changePayee(msgBody)
            .subscribe(Consumer<BaseBean<EmptyBean>> { bean ->
                mRootView?.run {
                    if (bean.code == 0)changePayeeSuccess(bean) else showError(bean.msg.toString(), bean.code)
                    dismissLoading()
                }
            }, Consumer<Throwable> { e ->
                mRootView?.run {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun getPayeeInfo() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = payModel.getPayeeInfo()
            .subscribe(Consumer<BaseBean<PayeeInfoBeasn>> { bean ->
                mRootView?.run {
                    // For example, a reply with code 2 goes to showError with its msg and 2, and
                    // getPayeeInfoSuccess is skipped.
                    if (bean.code == 0)getPayeeInfoSuccess(bean) else showError(bean.msg.toString(), bean.code)
                    dismissLoading()
                }
            }, Consumer<Throwable> { e ->
                mRootView?.run {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

    override fun putPayee(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        // putPayee and changePayee both post a RequestBody and handle the reply the same way; only
        // the PayModel call differs.
        val disposable = payModel.putPayee(msgBody)
            .subscribe(Consumer<BaseBean<EmptyBean>> { bean ->
                mRootView?.run {
                    if (bean.code == 0)putPayeeSuccess(bean) else showError(bean.msg.toString(), bean.code)
                    dismissLoading()
                }
            }, Consumer<Throwable> { e ->
                mRootView?.run {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }
}
