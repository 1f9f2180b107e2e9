package com.valsadex.owner.network.response

/**
 * 微信授权得到的用户信息
 */
data class wxInfoBean(val wx_userinfo: PutWXLogin.Wx_infoBean?)
