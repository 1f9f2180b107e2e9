/*
 * Page states carried by State and switched on by BaseLifeCycleFragment's loadState observer.
 */
package com.valsadex.owner.common.state

enum class StateType {
    SUCCESS, ERROR, EMPTY, TIP, NETWORK_ERROR
}
