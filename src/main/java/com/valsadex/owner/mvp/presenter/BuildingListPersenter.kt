/*
 * Fetches one page of buildings for an operator through a lazily built BuildingModel and reports
 * the result to the attached view, with page and pagesize passed on unchanged as strings. The call
 * checks the view, shows loading, subscribes, and registers the disposable with the base
 * presenter.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.BuildingListVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

/*
 * 当定义presenter时所有的publish方法都 定义在 view中
*/
class BuildingListPersenter : BasePresenter<BuildingListVeiw.View>(), BuildingListVeiw.Presenter {
    private val buildingModel: BuildingModel by lazy {
        BuildingModel()
    }

    override fun getBuildingList(operator_id: String, page: String, pagesize: String) {
        this.checkViewAttached()

        mRootView?.showLoading()
        val disposable= buildingModel.getBuildingList(operator_id,page, pagesize)
            .subscribe({
                mRootView?.apply {
                    if (it.code==0) {
                        getBuildingListSuccess(it)

                    }else{
                        showError(it.msg.toString(),it.code)
                    }
                    dismissLoading()
                }
            },{
                mRootView?.apply {
                    dismissLoading()
                    // Kotlin evaluates arguments left to right, so errorCode is read only after
                    // handleException(it) has run.
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            })

        addSubscription(disposable)

    }


}
