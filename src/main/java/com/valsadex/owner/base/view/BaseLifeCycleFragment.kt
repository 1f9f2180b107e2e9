/*
 * Fragment base that creates its ViewModel from the class's first type argument and maps the
 * ViewModel's loadState to loading and error feedback. In onCreate it observes loadState with the
 * fragment as lifecycle owner and then calls initDataObserver; initData runs later, from
 * onViewCreated.
 */
package com.valsadex.owner.base.view

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.valsadex.owner.base.viewmodel.BaseViewModel
import com.valsadex.owner.common.state.State
import com.valsadex.owner.common.state.StateType
import com.valsadex.owner.utils.showToast
import java.lang.reflect.ParameterizedType

/**
 * 带 ViewModel 的 Fragment，ViewModel 类型取自泛型参数
 */
abstract class BaseLifeCycleFragment<VM : BaseViewModel<*>> : BaseFragment() {

    @Suppress("UNCHECKED_CAST")
    protected val mViewModel: VM by lazy {
        // genericSuperclass is a ParameterizedType only when the concrete fragment extends this
        // class directly with a type argument; a subclass of such a subclass gets a
        // ClassCastException here.
        val clazz = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        // Scoped to this fragment, so the same ViewModel comes back after a configuration change.
        // The factory needs a constructor taking only an Application, and requireActivity throws
        // if this is first read before attach.
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(clazz)
    }

    /** 监听 ViewModel 的数据 */
    abstract fun initDataObserver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed once per fragment, before initData asks for anything.
        mViewModel.loadState.observe(this, Observer<State> { state ->
            when (state.type) {
                StateType.SUCCESS, StateType.EMPTY -> dismissLoading()
                // TIP only shows the message and leaves any loading indicator up.
                StateType.TIP -> showToast(state.msg ?: "")
                // The -1 passed below matches no code in BaseFragment.showError, so the error
                // reaches the user through the toast unless a subclass overrides showError.
                StateType.ERROR, StateType.NETWORK_ERROR -> {
                    dismissLoading()
                    // State keeps no response code.
                    showError(state.msg ?: "", -1)
                    showToast(state.msg ?: "")
                }
            }
        })
        initDataObserver()
    }
}
