/*
 * ViewModel base that builds its repository by reflection from the class's first type argument. It
 * hands the repository loadState so repository calls can post page state, and it releases the
 * repository's subscriptions when cleared.
 */
package com.valsadex.owner.base.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.valsadex.owner.base.repository.BaseRepository
import com.valsadex.owner.common.state.State
import java.lang.reflect.ParameterizedType

/**
 * ViewModel基类：按泛型参数创建仓库，仓库构造参数为 loadState
 */
open class BaseViewModel<R : BaseRepository>(application: Application) : AndroidViewModel(application) {

    val loadState = MutableLiveData<State>()

    /**
     * Must stay declared after loadState: property initializers run in order, so an earlier
     * position would pass null to the repository.
     */
    val mRepository: R = createRepository()

    @Suppress("UNCHECKED_CAST")
    private fun createRepository(): R {
        val clazz = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<R>
        // The repository class needs a public constructor taking exactly one MutableLiveData;
        // otherwise getConstructor throws NoSuchMethodException.
        return clazz.getConstructor(MutableLiveData::class.java).newInstance(loadState)
    }

    override fun onCleared() {
        super.onCleared()
        mRepository.unSubscribe()
    }
}
