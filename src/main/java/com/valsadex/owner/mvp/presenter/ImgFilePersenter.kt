/*
 * Uploads a list of multipart image parts through BuildingModel and reports the outcome to the
 * bound view. Loading is shown first and dismissed once either callback runs.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.ImgFileVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle
import okhttp3.MultipartBody

class ImgFilePersenter:BasePresenter<ImgFileVeiw.View>(),ImgFileVeiw.Presenter {

    /**
     * Built lazily, so no BuildingModel exists until putImgFile first runs.
     */
    private  val loginModel by lazy { BuildingModel() }

    override fun putImgFile(list: List<MultipartBody.Part>) {
        //确认View已绑定
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = loginModel.putImgFile(list)
            .subscribe(
                { bean ->
                    mRootView?.apply {
                        if (bean.code == 0) {
                            putImgFileSuccess(bean)
                        }else{
                            showError(bean.msg.toString(),bean.code)
                        }
                        dismissLoading()
                    }
                },{ error ->
                    mRootView?.apply {
                        // On a thrown error the loading view closes before the message is shown,
                        // and both the text and the code come from ExceptionHandle.
                        dismissLoading()
                        showError(ExceptionHandle.handleException(error),ExceptionHandle.errorCode)
                    }
                }
            )
        addSubscription(disposable)
    }
}
