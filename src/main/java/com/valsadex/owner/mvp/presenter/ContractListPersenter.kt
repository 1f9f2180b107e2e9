/*
 * Loads the contract list for an operator and apartment through a BuildingModel and reports it to
 * a ContractListVeiw.View. Loading is shown first and dismissed on success, rejection and error
 * alike.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.ContractListVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class ContractListPersenter : BasePresenter<ContractListVeiw.View>(), ContractListVeiw.Presenter {

    /**
     * Created on the first request and reused for every later one.
     */
    private val loginModel: BuildingModel by lazy {
        BuildingModel()
    }
    override fun getContractList(operator_id: String, apartment_id: String) {
        checkViewAttached()
        mRootView?.showLoading()
        // The result is subscribed without a null check. Code 0 goes to getContractListSuccess,
        // any other code goes to showError, and the Disposable is registered via addSubscription.
        loginModel.getContractList(operator_id, apartment_id)
                .subscribe({
                    mRootView?.apply {
                        if (it.code == 0) {
                            getContractListSuccess(it)
                        } else {
                            showError(it.msg.toString(), it.code)
                        }
                        dismissLoading()
                    }
                }, {
                    mRootView?.apply {
                        dismissLoading()
                        // errorCode is read after handleException(it) runs, because Kotlin
                        // evaluates arguments in order.
                        showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                    }
                }).let { addSubscription(it) }
    }

}
