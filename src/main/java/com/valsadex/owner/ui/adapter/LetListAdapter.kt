/*
 * Binds rental listings to tenant_let rows. Each bind works out status icons, texts and colours
 * from the item, loads the first apartment image, then writes everything to the holder in one
 * chain. A zero area or an empty phone string hides values the row would otherwise show.
 */
package com.valsadex.owner.ui.adapter

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.LetListBean

class LetListAdapter(datas: MutableList<LetListBean.Let_listBean>) : BaseQuickAdapter<LetListBean.Let_listBean, BaseViewHolder>(R.layout.tenant_let, datas), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: LetListBean.Let_listBean) {
        // let_status 2 picks tenant_xian, and any other value picks tenant_zu.
        val img_Let_status: Int = if (item.let_status == 2) R.mipmap.tenant_xian else R.mipmap.tenant_zu
        //发布图标
        var status_publish: String = ""
        var textStatus_publish_color: Int = R.color.white
        var img_status_publish: Int = R.mipmap.tenant_zzu
        // publish 2 is the only value shown as "未招租". Every other value shows "在招租" in white text
        // on tenant_zzu.
        if (item.publish == 2){//未招租
            status_publish = "未招租"
            img_status_publish = R.mipmap.let_item_bg
            textStatus_publish_color = R.color.colorPrimary
        }else{//在招租
            status_publish = "在招租"
            img_status_publish = R.mipmap.tenant_zzu
            textStatus_publish_color = R.color.white
        }
        //房间信息
        val status_ct: String
        //房间面积
        val area: String
        //房型文字颜色
        var textStatus_color: Int = R.color.colorPrimary

        //图标状态
        var img_status: Int = R.mipmap.tenant_dx

        // This is built for every row, before the area check. For example, cycle_deposit 1 and
        // cycle_rent 3 give "1押3租".
        val rentType: String = item.cycle_deposit.toString() + "押" + item.cycle_rent + "租"
        //如果一个房型都没配置房间会带不出来，所以按面积等于0做判断
        if (item.area == 0) {
            // For a zero area, the room-type text becomes "未配置" in textColorPrimary on a
            // transparent background instead of tenant_dx. The area becomes "0㎡", which setGone
            // hides further down.
            status_ct = "未配置"
            area = (item.area.toString() + "㎡")
            textStatus_color = R.color.textColorPrimary
            img_status = R.color.transparent
        }else{
            // For example, rooms 2, parlors 1 and toilets 1 give "2房1厅1卫", and area 85 gives
            // "85㎡".
            status_ct = (item.rooms.toString() + "房" + item.parlors + "厅" + item.toilets + "卫")
            area = (item.area.toString() + "㎡")
        }

        val rent: String = "￥${item.rent}"//租金
        var rentTypeMsg: String = "\t " + rentType
        // Only the exact string "" matches here. It swaps the deposit/rent text for "未配置招租要求" and,
        // in the chain below, hides the rent amount. A null phone keeps both.
        if (item.phone == "") {
            rentTypeMsg = "未配置招租要求"
        }
        //设置图片
        try {
            // Only the first image is loaded. Any exception in this block is caught and dropped,
            // so the text fields below are still set.
            if (item.apartment_image.size > 0) {
                val options = RequestOptions()
                options.placeholder(R.mipmap.tenant_zwzp)
                options.error(R.mipmap.tenant_zwzp)
                Glide.with(context).load(item.apartment_image[0]).apply(options).into(holder.getView<ImageView>(R.id.img_let))
            } else {
                holder.getView<ImageView>(R.id.img_let).setImageResource(R.mipmap.tenant_zwzp)
            }

        }catch (exception: Exception){}

        // The colour variables hold resource ids, so ContextCompat resolves them first, because
        // setTextColor takes the colour value itself.
        holder.setText(R.id.tv_let_build_name, item.building_name)//楼栋名称
                .setText(R.id.tv_let_floor_name, item.unit_name + item.apartment_name)//单元+房号
                .setText(R.id.tv_let_publish_status,status_publish)//在招售
                .setTextColor(R.id.tv_let_publish_status, ContextCompat.getColor(context,textStatus_publish_color))
                .setText(R.id.tv_room_type_status,status_ct)//房型
                .setTextColor(R.id.tv_room_type_status, ContextCompat.getColor(context, textStatus_color))
                .setBackgroundResource(R.id.tv_room_type_status, img_status)
                .setText(R.id.tv_let_area, area)//面积
                .setGone(R.id.tv_let_area, area.equals("0㎡"))
                .setText(R.id.tv_let_rent_type, rentTypeMsg)
                .setText(R.id.tv_let_rent_cost, rent)
                .setGone(R.id.tv_let_rent_cost, item.phone == "")
                .setImageResource(R.id.img_let_status, img_Let_status)//现组图标
                .setImageResource(R.id.img_let_publish_status_bg,img_status_publish)

    }
}
