/*
 * Handles the add-building and edit-building requests. Each call shows loading on the attached
 * view, subscribes to the matching BuildingModel request and reports the outcome through the view.
 * A response with code 0 goes to the success callback, while any other code or a thrown error goes
 * to showError. Each Disposable is handed to addSubscription.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.AddBulidingVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.PutBuildingIDBean
import com.valsadex.xqwkpm.util.ExceptionHandle
import io.reactivex.functions.Consumer
import okhttp3.RequestBody

class AddBuildingPersenter : BasePresenter<AddBulidingVeiw.View>(),AddBulidingVeiw.Presenter{
    /**
     * Built on first use and shared by both requests.
     */
    private val buildingModel by lazy {
        BuildingModel()
    }

    override fun addBuilding(msgBody: RequestBody) {
        this.checkViewAttached()
        mRootView?.showLoading()
        val disposable=buildingModel.addBuilding(msgBody)
                .subscribe(Consumer<BaseBean<PutBuildingIDBean>> {
                    // If mRootView is null when the response arrives, this whole block is skipped,
                    // including dismissLoading.
                    mRootView?.apply {
                        if(it?.code == 0){
                            addBuildingSuccess(it)
                        }else{
                            // A non-zero code passes the server's message and code to the view
                            // unchanged; for example, a 401 reaches showError as 401.
                            showError(it.msg.toString(),it.code)
                        }
                        dismissLoading()
                    }
                },Consumer {
                    mRootView?.apply {
                        dismissLoading()
                        // Kotlin evaluates arguments left to right, so handleException(it) runs
                        // before ExceptionHandle.errorCode is read.
                        showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Same flow as addBuilding, but the success callback receives a response with an EmptyBean
     * body.
     */
    override fun changeBuilding(msgBody: RequestBody) {
        this.checkViewAttached()
        mRootView?.showLoading()
        val disposable=buildingModel.changeBuilding(msgBody)
                .subscribe(Consumer<BaseBean<EmptyBean>> {
                    mRootView?.apply {
                        if(it?.code == 0){
                            changeBuildingSuccess(it)
                        }else{
                            showError(it.msg.toString(),it.code)
                        }
                        dismissLoading()
                    }
                },Consumer {
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }
}
