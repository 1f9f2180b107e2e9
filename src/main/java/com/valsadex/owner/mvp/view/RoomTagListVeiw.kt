/*
 * Declares one request with no arguments for a room tag list, whose result reaches View as a
 * BaseBean of AllocationListBean.
 */
package com.valsadex.owner.mvp.view

import com.valsadex.owner.mvp.presenter.IPresenter
import com.valsadex.owner.network.response.AllocationListBean
import com.valsadex.owner.network.response.BaseBean

interface RoomTagListVeiw {
   interface View: IBaseView{
       fun getRoomTagListSuccess(result: BaseBean<AllocationListBean>)
    }

    interface Presenter: IPresenter<View> {
        fun getRoomTagList()
    }
}
