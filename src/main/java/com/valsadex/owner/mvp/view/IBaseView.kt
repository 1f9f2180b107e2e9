/*
 * Loading and error hooks that every View contract here extends.
 */
package com.valsadex.owner.mvp.view

/**
 * 基本的View
 */
interface IBaseView {
    fun showLoading()
    fun dismissLoading()
    fun showError(errorMsg: String, errorCode: Int)
}
