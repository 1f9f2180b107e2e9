/*
 * Requests the building list and deletes buildings, reporting status through the loadState
 * LiveData supplied at construction. The list result goes to a caller-supplied LiveData through
 * BaseObserver. A deletion is handled inline: its response code selects a tip, an error or
 * nothing. Both requests subscribe on the io scheduler and deliver on the Android main thread.
 */
package com.valsadex.owner.mvp.model

import androidx.lifecycle.MutableLiveData
import com.valsadex.owner.base.observer.BaseObserver
import com.valsadex.owner.base.repository.ApiRepository
import com.valsadex.owner.common.state.State
import com.valsadex.owner.common.state.StateType
import com.valsadex.owner.mvp.view.DeleteBuildingState
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BuildingListBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.xqwkpm.util.ExceptionHandle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 房间列表
 */
class RoomListRepository(val loadState: MutableLiveData<State>) : ApiRepository(){
    /**
     * page and pagesize are passed as strings. BaseObserver receives the target LiveData, the
     * shared loadState and this repository.
     */
    fun getRoomList(operator_id:String,page:String,pagesize:String,liveData: MutableLiveData<BaseBean<BuildingListBean>>) {
         apiService.getBuildingList(operator_id, page, pagesize)
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(BaseObserver<BaseBean<BuildingListBean>>(liveData,loadState,this))
    }
    fun delBuilding(operator_id:String,building_id:String) {
        // Transport failures reach the second Consumer, which posts an ERROR state holding the
        // text that ExceptionHandle.handleException builds from the throwable.
        apiService.delBuilding(operator_id,building_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseBean<EmptyBean>> {
                    // Code 0 means success: a TIP state is posted, and
                    // DeleteBuildingState.deleteSuccess is called with the response code and
                    // message.
                    when(it.code){
                        0 ->{
                            loadState.postValue(State(StateType.TIP,"删除成功"))
                                 DeleteBuildingState.deleteSuccess(it.code,it.msg)
                        }
                        // A 401 response posts nothing to loadState and calls nothing else.
                        401 ->{
                        }
                        else ->
                            loadState.postValue(State(StateType.ERROR,it.msg))
                    }
                }, Consumer { loadState.postValue(State(StateType.ERROR, ExceptionHandle.handleException(it))) })
    }
}
