/*
 * Collects a repository's Rx subscriptions in one CompositeDisposable. unSubscribe disposes them
 * all with clear, which leaves the container usable, so later addSubscribe calls are still
 * tracked.
 */
package com.valsadex.owner.base.repository

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 仓库基类：收集订阅，页面销毁时统一取消
 */
open class BaseRepository {
    private val compositeDisposable = CompositeDisposable()

    fun addSubscribe(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
