/*
 * Wraps a response holding a list of building entries.
 */
package com.valsadex.owner.network.response

/**
 * 功能：APARTMENT
 */
data class CardApartmentBean(
    val card_door_amount: List<Card_apartment_listBean>
){
 /**
  * One building entry; amount is a String, so it needs converting before arithmetic.
  */
 data class Card_apartment_listBean(
     val building_id: String,// 公寓ID
     val building_name: String,// 公寓名
     val amount: String,// 在住租客数
     var building_type: Int
 )
}
