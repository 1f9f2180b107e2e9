/*
 * Contract for binding a presenter to one view type V and later releasing it.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.view.IBaseView

interface IPresenter<V:IBaseView> {
    /**
     * 绑定View
     *
     * @param mRootView
     */
    fun attachView(mRootView: V)
    /**
     * 解绑View
     *
     */
    fun detachView()

}
