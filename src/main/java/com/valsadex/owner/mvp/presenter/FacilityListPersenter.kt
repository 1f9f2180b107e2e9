/*
 * Loads the facility list from a lazily built BuildingModel with no parameters and shows loading
 * while the request runs. A reply with code 0 goes to FacilityListSuccess, while any other code or
 * a thrown error goes to showError.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.FacilityListVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.FacilityListBean
import com.valsadex.xqwkpm.util.ExceptionHandle
import io.reactivex.disposables.Disposable

class FacilityListPersenter : BasePresenter<FacilityListVeiw.View>(), FacilityListVeiw.Presenter {

    private val buildingModel: BuildingModel by lazy {
        BuildingModel()
    }


    override fun getFacilityList() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable: Disposable = buildingModel.getFacilityList()
            .subscribe({ t: BaseBean<FacilityListBean> ->
                mRootView?.apply {
                    if (t.code==0) {
                        FacilityListSuccess(t)
                    } else {
                        // A non-zero code means the request was answered but failed, so the
                        // server's msg is shown instead of an exception text.
                        showError(t.msg.toString(), t.code)
                    }
                    dismissLoading()
                }
            }, { t: Throwable ->
                // 处理异常
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

}
