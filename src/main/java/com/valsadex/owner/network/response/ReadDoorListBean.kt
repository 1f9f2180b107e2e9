/*
 * Pairs a mutable isTop flag with a readglCard_listBean and a door_list_bean, all reassignable.
 */
package com.valsadex.owner.network.response

data class ReadDoorListBean(var isTop: Boolean, var glCardBean:readglCardBean.readglCard_listBean, var doorlistBean: readglCardBean.readglCard_listBean.door_list_bean)
