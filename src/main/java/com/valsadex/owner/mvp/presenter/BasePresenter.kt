/*
 * Holds a nullable view reference between attachView and detachView, and collects Rx subscriptions
 * that detachView disposes while it drops the view. checkViewAttached throws IllegalStateException
 * when no view is attached.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.view.IBaseView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Presenter基类：持有View，detachView时取消所有订阅
 */
open class BasePresenter<T : IBaseView> : IPresenter<T> {

    var mRootView: T? = null
        private set

    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mRootView: T) {
        this.mRootView = mRootView
    }

    override fun detachView() {
        mRootView = null
        // Uses clear rather than dispose, so subscriptions added after a later attachView are
        // still tracked instead of being disposed as they are added.
        compositeDisposable.clear()
    }

    fun checkViewAttached() {
        if (mRootView == null) throw IllegalStateException("请先调用 attachView(IBaseView)")
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
