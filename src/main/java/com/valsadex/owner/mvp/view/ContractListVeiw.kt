/*
 * Contract for loading the contracts of one apartment under an operator.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.ContractListBean

interface ContractListVeiw {
    interface View : IBaseView {
       /**
        * The whole result arrives as a ContractListBean.
        */
       fun getContractListSuccess(result:BaseBean<ContractListBean>)
    }

    interface Presenter : IPresenter<ContractListVeiw.View> {
       fun getContractList(operator_id:String,apartment_id:String)
    }

}
