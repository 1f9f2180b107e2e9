/*
 * Fetches payment messages for two payment channels from PackingPaymentModel and forwards them to
 * the view. Both methods show loading, subscribe, and dismiss loading before reporting, so the
 * view's success or failure handler runs with the indicator already hidden. Each subscription is
 * registered with addSubscription.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.PackingPaymentModel
import com.valsadex.owner.mvp.view.PackingPaymentPayView
import com.valsadex.owner.network.response.WeiXinPayBean
import com.valsadex.owner.network.response.ZiFuBaoPayBean
import com.valsadex.xqwkpm.util.ExceptionHandle

import io.reactivex.functions.Consumer

import okhttp3.RequestBody

/**
 * 支付
 */
class PackingPaymentPayPersenter : BasePresenter<PackingPaymentPayView.View>(),
    PackingPaymentPayView.Presenter {

    /**
     * Built lazily on the first payment request.
     */
    private val packingPaymentModel by lazy {
        PackingPaymentModel()
    }

    override fun getWeiXinPayMessage(msgBody: RequestBody) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = packingPaymentModel.getWeiXinPayMessage(msgBody)
            .subscribe(Consumer<WeiXinPayBean> { bean ->
                mRootView?.run {
                    dismissLoading()
                    // Only code 0 counts as success. Any other code, for example 1, goes to
                    // getWeiXinPayMessageFailed with the server msg and that code.
                    if (bean.code == 0)getWeiXinPayMessageSuccess(bean) else getWeiXinPayMessageFailed(bean.msg, bean.code)
                }
            }, Consumer<Throwable> { e ->
                mRootView?.run {
                    dismissLoading()
                    getWeiXinPayMessageFailed(
                        ExceptionHandle.handleException(e),
                        ExceptionHandle.errorCode
                    )
                }
            })
        addSubscription(disposable)
    }

    override fun getZiFuBaoPayMessage(ziFuBaoPayMap: Map<String, String>) {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = packingPaymentModel.getZiFuBaoPayMessage(ziFuBaoPayMap)
            .subscribe(Consumer<ZiFuBaoPayBean> { bean ->
                mRootView?.run {
                    dismissLoading()
                    // There is no code check here, unlike the WeiXin path. Every delivered bean
                    // reaches the success handler, and only a stream error reaches the failure
                    // handler.
                    getZiFuBaoPayMessageSuccess(bean)
                }
            }, Consumer<Throwable> { e ->
                mRootView?.run {
                    dismissLoading()
                    // handleException(e) is evaluated before errorCode is read, because arguments
                    // run left to right.
                    getZiFuBaoPayMessageFailed(
                        ExceptionHandle.handleException(e),
                        ExceptionHandle.errorCode
                    )
                }
            })
        addSubscription(disposable)

    }

}
