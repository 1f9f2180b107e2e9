/*
 * Handles four requests to FaceModel: submitting a face record, and looking up a building's
 * floors, a floor's houses and a house's user information. Each method shows loading and
 * subscribes. A code-0 response goes to that method's own success callback, while any other code
 * or a thrown error goes to showError, and loading is dismissed on both paths. Each Disposable
 * goes to addSubscription, and the presenter keeps no state of its own between calls.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.FaceModel
import com.valsadex.owner.mvp.view.AddFaceVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.FloorInfoBean
import com.valsadex.owner.network.response.HouseInfoForFaceBean
import com.valsadex.owner.network.response.UserInfoForFaceBean
import com.valsadex.xqwkpm.util.ExceptionHandle
import io.reactivex.functions.Consumer
import okhttp3.RequestBody

class AddFacePersenter : BasePresenter<AddFaceVeiw.View>(),AddFaceVeiw.Presenter{

    /**
     * Holds a FaceModel, built lazily on first use and shared by all four requests.
     */
    private val buildingModel by lazy {
        FaceModel()
    }

    /**
     * The caller builds the RequestBody, and it is forwarded unchanged.
     */
    override fun addFace(msgBody: RequestBody) {
        this.checkViewAttached()
        mRootView?.showLoading()
        val disposable=buildingModel.addFace(msgBody)
                .subscribe(Consumer<BaseBean<EmptyBean>> {
                    // When mRootView is null, both the callbacks and dismissLoading are skipped.
                    mRootView?.apply {
                        if(it?.code == 0){
                            addFaceSuccess(it)
                        }else{
                            showError(it.msg.toString(),it.code)
                        }
                        dismissLoading()
                    }
                },Consumer {
                    // On a thrown error, loading is dismissed before the message is shown, which
                    // is the reverse of the order on the response path.
                    mRootView?.apply {
                        dismissLoading()
                        showError(ExceptionHandle.handleException(it),ExceptionHandle.errorCode)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Requests floor data for building_id. The result reaches getFaceUnitFloorSuccess only when
     * code is 0.
     */
    override fun getFaceUnitFloor(building_id: String) {
        this.checkViewAttached()
        mRootView?.showLoading()
        val disposable=buildingModel.getFaceUnitFloor(building_id)
                .subscribe(Consumer<BaseBean<FloorInfoBean>> {
                    mRootView?.apply {
                        if(it?.code == 0){
                            getFaceUnitFloorSuccess(it)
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

    /**
     * floor and getFaceHouseMap are forwarded exactly as given; the presenter neither reads nor
     * checks the map.
     */
    override fun getFaceHouse(floor: String,getFaceHouseMap:Map<String, String>) {
        this.checkViewAttached()
        mRootView?.showLoading()
        val disposable=buildingModel.getFaceHouse(floor,getFaceHouseMap)
                .subscribe(Consumer<BaseBean<HouseInfoForFaceBean>> {
                    mRootView?.apply {
                        if(it?.code == 0){
                            getFaceHouseSuccess(it)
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

    /**
     * Looks up user info for one house. A non-zero code, for example 1, shows the server message
     * together with that code.
     */
    override fun getFaceUserinfo(house_id:String) {
        this.checkViewAttached()
        mRootView?.showLoading()
        val disposable=buildingModel.getFaceUserinfo(house_id)
                .subscribe(Consumer<BaseBean<UserInfoForFaceBean>> {
                    mRootView?.apply {
                        if(it?.code == 0){
                            getFaceUserinfoSuccess(it)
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
