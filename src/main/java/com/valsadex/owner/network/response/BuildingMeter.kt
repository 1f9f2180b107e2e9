package com.valsadex.owner.network.response

/**
 * Generated equals and hashCode cover every field, so two snapshots of one meter compare unequal
 * once its reading, read time or any status changes.
 */
data class BuildingMeter(
    val uid: String,   //id编号
    val unit_name: String,    //表具所在单元名称
    val meter_type_code: String,  //表具类型编码
    val meter_type_name: String,  //表具类型名称
    val area_id: String,   //区域id
    val area_name: String, //所属区域名称
    val bind_status: Int,   //绑定状态
    val building_id: String,   //建筑id
    val building_name: String,     //建筑物名称
    val createtime: String,      //表具创建时间
    val device_type: Int,    //表具类型
    val house_id: String,   //房屋id
    val house_name: String,   //房屋名称
    val last_read_meter_time: String,   //最后抄表时间
    val last_read_meter_value: Double,  //最后抄表数值
    val lock_status: Int,
    val meter_id: String,
    val meter_name: String,
    val online_status: Int,
    val open_status: Int   //开关状态
)
