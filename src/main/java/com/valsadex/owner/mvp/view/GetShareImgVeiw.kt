/*
 * Contract for fetching share image data by uid; the View receives a ShareImgBean wrapped in
 * BaseBean through its only callback.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.ShareImgBean

interface GetShareImgVeiw {
    //activity
    interface View : IBaseView {
        fun getShareImgViewSuccess(result: BaseBean<ShareImgBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun getShareImgView(uid: String)
    }
}
