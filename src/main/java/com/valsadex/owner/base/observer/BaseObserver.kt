/*
 * An RxJava Observer that turns each BaseBean response into updates on two LiveData objects: the
 * loaded response and a load State. Its subscription is handed to the repository when the stream
 * starts. onNext chooses the state from response.code, and onError turns any failure into
 * NETWORK_ERROR. postValue is used throughout, so results can arrive on any thread.
 */
package com.valsadex.owner.base.observer

import androidx.lifecycle.MutableLiveData

import com.valsadex.owner.base.repository.BaseRepository
import com.valsadex.owner.common.state.State
import com.valsadex.owner.common.state.StateType
import com.valsadex.owner.network.response.BaseBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class BaseObserver<T : BaseBean<*>>(
    private val liveData: MutableLiveData<T>,
    private val loadState: MutableLiveData<State>,
    private val repository: BaseRepository
 ) : Observer<T> {
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
        // The Disposable is not kept here; it is passed to the repository's addSubscribe.
        repository.addSubscribe(d)
    }

    override fun onNext(response: T) {

        when (response.code) {
            0 -> {
                //需要判断数据是否为空
                when (val data = response.data) {
                    //List类型数据的结果返回为空
                    is List<*> -> {
                        // For example, a code 0 response whose data is emptyList() posts EMPTY and
                        // returns without touching liveData, so observers keep their previous
                        // value.
                        if (data.isEmpty()) {
                            loadState.postValue(State(StateType.EMPTY))
                            return
                        } else {
                            loadState.postValue(State(StateType.SUCCESS))
                            liveData.postValue(response)
                        }
                    }
                    else -> {
                        loadState.postValue(State(StateType.SUCCESS))
                        liveData.postValue(response)
                    }
                }
            }
            // A 401 posts the same ERROR state with msg as any other non-zero code. The numeric
            // code itself is not carried into State.
            401 -> {
                loadState.postValue(State(StateType.ERROR, response.msg))
            }
            else -> {
                //错误信息
                loadState.postValue(State(StateType.ERROR, response.msg))
            }
        }


    }

    override fun onError(t: Throwable) {
        // Any Throwable that reaches onError maps to NETWORK_ERROR with no message, and liveData
        // is left unchanged.
        loadState.postValue(State(StateType.NETWORK_ERROR))
    }
}
