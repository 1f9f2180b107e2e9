/*
 * Lists bills with load-more paging, showing the clearing time with the bill type, the name, the
 * due time, the send count and the sum. pay_status drives the row in two ways: 1 shows the
 * img_bill_over image, and 3 turns the due time red.
 */
package com.valsadex.owner.ui.adapter

import android.text.SpannableStringBuilder
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.BillListBean
import com.valsadex.owner.utils.SpannableStringUtils

class TrenantBillListAdapter ( datas: MutableList<BillListBean.Bill_listBean>): BaseQuickAdapter<BillListBean.Bill_listBean, BaseViewHolder>(R.layout.adapter_bill_meet, datas)
    , LoadMoreModule{

    override fun convert(holder: BaseViewHolder, item: BillListBean.Bill_listBean) {
        var texttime =  SpannableStringBuilder()
        var sendNumber = "${item.send_number}"

        // setGone hides the view when passed true, so the image is visible only when pay_status is
        // 1.
        val isImgOver : Boolean
        if (item.pay_status == 1) {
            isImgOver = false
        }else {
           isImgOver = true
        }
        texttime = SpannableStringUtils.getBuilder(item.over_time).setForegroundColor(ContextCompat.getColor(context, R.color.textColorPrimary)).create()

        //是否已逾期
        if (item.pay_status == 3) {
            texttime = SpannableStringUtils.getBuilder(item.over_time).setForegroundColor(ContextCompat.getColor(context, R.color.color_red_tv)).create()
        }

        var type = ""
        // bill_type 2 and 3 have their own labels; any other value, including unknown ones, gets
        // the receivable label.
        when(item.bill_type) {
            2 ->{
                type = "应付账单"
            }
            3 ->{
                type = "月账单"
            }
            else ->{
                type = "应收账单"
            }
        }
        // The type label follows the clearing time after two spaces; a send_number of 2 shows
        // "已发送2次".
        holder.setText(R.id.tv_time_status_bill, item.clearing_time + "  " + type)
            .setText(R.id.tv_meet_name, item.name)
            .setText(R.id.tv_bill_end_time, texttime)
            .setGone(R.id.img_bill_over,isImgOver)
            .setText(R.id.tv_bill_sent_time, "已发送" + sendNumber + "次")
            .setText(R.id.tv_bill_number, item.sum.toString())
    }


}
