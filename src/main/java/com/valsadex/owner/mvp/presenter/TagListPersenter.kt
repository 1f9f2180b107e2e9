/*
 * Fetches two tag lists, advantage tags and requirement tags, through one lazily created
 * BuildingModel and hands each list to its own view callback. Both methods show loading and
 * subscribe. They send code 0 to the success callback and everything else to showError, then
 * register the subscription with addSubscription. The two requests do not depend on each other,
 * and each one shows and dismisses loading by itself.
 */
package com.valsadex.owner.mvp.presenter

import com.valsadex.owner.mvp.model.BuildingModel
import com.valsadex.owner.mvp.view.TagListVeiw
import com.valsadex.xqwkpm.util.ExceptionHandle

class TagListPersenter : BasePresenter<TagListVeiw.View>(), TagListVeiw.Presenter {

    private val buildingModel: BuildingModel by lazy { BuildingModel() }

    override fun getAdvantageTagList() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getAdvantageTagList()
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        getAdvantageTagListSuccess(it)
                    } else {
                        showError(it.msg.toString(), it.code)
                    }
                    dismissLoading()
                }
            }, {
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            })
        // Without this call, the disposable would be held only in this local variable and not by
        // the base presenter.
        addSubscription(disposable)
    }

    override fun getRequireTagList() {
        checkViewAttached()
        mRootView?.showLoading()
        val disposable = buildingModel.getRequireTagList()
            .subscribe({
                mRootView?.apply {
                    if (it.code == 0) {
                        // Requirement tags are delivered to getRequireListBeanSuccess, a name that
                        // does not follow the request method's name.
                        getRequireListBeanSuccess(it)
                    } else {
                        showError(it.msg.toString(), it.code)
                    }
                    dismissLoading()
                }
            }, {
                // The error path matches getAdvantageTagList: loading is dismissed first, then the
                // handled message and ExceptionHandle.errorCode are shown.
                mRootView?.apply {
                    dismissLoading()
                    showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
                }
            })
        addSubscription(disposable)
    }

}
