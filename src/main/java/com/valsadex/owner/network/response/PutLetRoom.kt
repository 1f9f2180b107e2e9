/*
 * Groups the details of a rental listing: rent, area, layout, rent and deposit cycles, contact,
 * earliest move-in date, plus mutable allocation, advantage and requirement lists. Every property
 * is var, so callers can fill or change it after construction.
 */
package com.valsadex.owner.network.response

/**
 * Only facing has a default (1), so every other argument must be passed when constructing.
 */
data class PutLetRoom(
    /**
     * 运营人员id
     */
    var operator_id: String,
    /**
     * 公寓id
     */
    var apartment_id: String,
    /**
     * 房源朝向
     */
    var facing: Int = 1,
    /**
     * 租金
     */
    var rent: Int,
    /**
     * 面积
     */
    var area: Int,
    /**
     * 几厅(客厅)
     */
    var parlors: Int,
    var rooms: Int,
    var toilets: Int,
    /**
     * 租金周期
     */
    var cycle_rent: Int,
    /**
     * 押金周期
     */
    var cycle_deposit: Int,
    /**
     * 公寓图片
     */
    var apartment_image: String,
    /**
     * 是否发布
     */
    var publish: Int,
    /**
     * 出租物类型
     */
    var let_type: Int,
    /**
     * 联系人名称
     */
    var contacts: String,
    /**
     * 联系人电话
     */
    var phone: String,
    /**
     * 最早入住时间
     */
    var earliest_date: String,
    /**
     * 联系人性别
     */
    var contacts_gender: Int,
    var allocation_list: MutableList<AllocationListBean.Allocation_listBean>,
    var advantage_list: MutableList<AdvantageListBean.Advantage_listBean>,
    var require_list: MutableList<RequireListBean.Require_listBean>
)
