/*
 * Exposes the room list and building deletion to the UI by forwarding each call to
 * RoomListRepository.
 */
package com.valsadex.owner.mvp.model

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.valsadex.owner.base.viewmodel.BaseViewModel
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingListBean

class RoomListViewModel(application: Application) :BaseViewModel<RoomListRepository>(application) {
    /**
     * Handed to the repository on every getRoomList call as the target for the list response.
     */
    var mgetBuildingList = MutableLiveData<BaseBean<BuildingListBean>>()
    fun getRoomList(operator_id:String,page:String,pagesize:String) {
        mRepository.getRoomList(operator_id, page,pagesize,mgetBuildingList)
    }

    fun delBuilding(operator_id:String,building_id:String) {
        // This catches only exceptions thrown while the request is being set up. Failures of the
        // request itself arrive later, in the repository's error Consumer.
        try {
            mRepository.delBuilding(operator_id,building_id)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
