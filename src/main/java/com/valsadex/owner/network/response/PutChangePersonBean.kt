package com.valsadex.owner.network.response

/**
 * 修改个人信息 (PUT userinfo/{id})：icon 为头像文件名，nick 为用户名
 */
data class PutChangePersonBean(
    val icon: String,
    val nick: String
)
