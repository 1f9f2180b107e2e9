package com.valsadex.owner.network.response

/**
 * 功能：租户列表
 */
data class CardInformationBean(
    val card_list_door: List<Card_Information_listBean>
) {
 /**
  * One card row; card_status codes arrive as Strings, so compare them as text, not as Int.
  */
 data class Card_Information_listBean(
     val holder_name : String , // 持卡人
     val card_id: String, // 卡号
     val info_id: String, // 用户卡明细ID
     val card_status: String, //卡状态 1. 注册卡 2.挂失卡 3.注销卡 4.即时授权卡 5.快过期卡 6.已过期卡 7.取消卡
     val duration: String, // 持卡时长
     val apartment_name: String,// 公寓名
     var expiry_date: String,// 卡过期时间戳
     var type: Int
 )
}
