/*
 * Helpers for network results and click wiring. dataConvert unwraps a BaseBean while posting the
 * matching page State, and two setOnClickListener variants attach one listener to several views,
 * skipping nulls.
 */
package com.valsadex.owner.network

import android.view.View

import androidx.lifecycle.MutableLiveData

import com.valsadex.owner.common.state.State
import com.valsadex.owner.common.state.StateType
import com.valsadex.owner.network.response.BaseBean

/**
 * A non-zero code posts ERROR and throws with msg. An empty list posts EMPTY and is still returned.
 */
fun <T> BaseBean<T>.dataConvert(loadState: MutableLiveData<State>): T {
    // Posting ERROR before throwing lets the observer show the message while the Rx chain also
    // receives the error.
    if (code != 0) {
        loadState.postValue(State(type = StateType.ERROR, msg = msg))
        throw Exception(msg)
    }
    // Only list payloads can be EMPTY. An empty list posts EMPTY and no SUCCESS; a non-list
    // payload or a non-empty list posts SUCCESS.
    if (data is List<*>) {
        if ((data as List<*>).isEmpty()) {
            loadState.postValue(State(type = StateType.EMPTY))
            return data
        }
    }
    loadState.postValue(State(type = StateType.SUCCESS))
    return data
}

fun View.OnClickListener.setOnClickListener(vararg ids: View?) {
    ids.filterNotNull().forEach { it.setOnClickListener(this) }
}

/**
 * JvmName keeps this function's JVM signature apart from the extension above, which compiles to
 * the same static parameter types.
 */
@JvmName("setOnClickListenerOf")
fun setOnClickListener(listener: View.OnClickListener, vararg ids: View?) {
    ids.filterNotNull().forEach { it.setOnClickListener(listener) }
}
