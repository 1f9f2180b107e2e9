package com.valsadex.owner.common.state

/**
 * 页面状态，msg 为提示文字
 */
data class State(val type: StateType, val msg: String? = "")
