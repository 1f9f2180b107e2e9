/*
 * Contract for uploading an image: the presenter takes a list of multipart parts in a single call,
 * and the View receives an ImgFileBean wrapped in BaseBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.ImgFileBean
import okhttp3.MultipartBody

interface ImgFileVeiw {
    //activity
    interface View : IBaseView {
        fun putImgFileSuccess(result: BaseBean<ImgFileBean>)
    }

    //逻辑层
    interface Presenter : IPresenter<View> {
        fun putImgFile(parts: List<MultipartBody.Part>)
    }
}
