/*
 * Fetches every bill of one apartment through a lazily built BuildingModel and passes the result
 * to the attached view. A response with code 0 goes to getBillAllListSuccess, while any other
 * code, or an error from the stream, goes to showError.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.BillListVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

/*
 * 当定义presenter时所有的publish方法都 定义在 view中
*/
class BillListPersenter : BasePresenter<BillListVeiw.View>(), BillListVeiw.Presenter {
    private val buildingModel: BuildingModel by lazy {
        BuildingModel()
    }

    override fun getBillAllList(apartment_id: String,map: Map<String,String>) {
        this.checkViewAttached()

        mRootView?.showLoading()
        val disposable = buildingModel.getBillAllList(apartment_id,map)
                .subscribe({
                    mRootView?.apply {
                        if (it.code==0) {
                            getBillAllListSuccess(it)

                        }else{
                            showError(it.msg.toString(),it.code)
                        }
                        // On the success path, loading is dismissed after the result or error is
                        // shown, whereas the error path below dismisses it first.
                        dismissLoading()
                    }
                },{
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                })

        addSubscription(disposable)

    }


}
