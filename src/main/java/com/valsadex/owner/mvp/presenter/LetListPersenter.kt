/*
 * Loads one page of the let list for an operator through BuildingModel and passes operator id,
 * page, page size and select type on as strings. It then tells the bound view whether the response
 * code was 0.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.LetListVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class LetListPersenter:BasePresenter<LetListVeiw.View>(),LetListVeiw.Presenter {

    private  val buildingModel by lazy { BuildingModel() }


    /**
     * Every argument is a String, so page numbers and sizes arrive already formatted; asking for
     * page 2 with size 10 means passing "2" and "10".
     */
    override fun getLetList(operator_id: String, page: String, pagesize: String, select_type:String) {
        //确认View已绑定
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getLetList(operator_id,page,pagesize,select_type)
            .subscribe(
                { bean ->
                    mRootView?.apply {
                        if (bean.code == 0) {
                            getLetListSuccess(bean)
                        }else{
                            showError(bean.msg.toString(),bean.code)
                        }
                        dismissLoading()
                    }
                },{ error ->
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(error),ExceptionHandle.errorCode)
                    }
                }
            )
        addSubscription(disposable)
    }
}
