package com.valsadex.owner.network.response

/**
 * msg is the only mutable field; every other value stays as received.
 */
data class Card_Update_Bean(
    val block: String, //扇区标记
    val card_password: String,//卡密码
    val cardid: String, //cardID
    val information: String, //硬件卡数据
    val key: String, //modbus密码
    var msg: String,
    val sector: String, //扇区数
) {
}
