/*
 * Binds one bill into an unpaid-bill row with load-more paging. The label comes from bill_type.
 * Overdue status colours the status text. Only payable bills (type 2) show the extra layout and
 * arrow.
 */
package com.valsadex.owner.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valsadex.owner.R;
import com.valsadex.owner.network.response.BillInfoInfo;

import java.util.List;

/**
 * description: 账单列表
 */
public class BillUnpaidAdapter extends BaseQuickAdapter<BillInfoInfo, BaseViewHolder> implements LoadMoreModule {

    private ImageView imageView;

    public BillUnpaidAdapter(List<BillInfoInfo> data) {
        super(R.layout.adapter_bill_pay, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BillInfoInfo item) {

        String nameBill = "应收账单";
        Integer OvertimeColor = R.color.textColorPrimary;
        // Both views are hidden first on every bind, because holders are reused and a recycled
        // type-2 row would otherwise keep them shown.
        holder.setGone(R.id.LinearLayout, true);
        holder.setGone(R.id.bill_jt, true);
        // Type 2 is the only branch that reveals LinearLayout and bill_jt.
        if (item.getBill_type() == 2) {
            holder.setGone(R.id.LinearLayout, false);
            holder.setGone(R.id.bill_jt, false);
            nameBill = "应付账单";
        } else if (item.getBill_type() == 1) {
            nameBill = "应收账单";
        } else if (item.getBill_type() == 3) {
            nameBill = "月结账单";
        } else if (item.getBill_type() == 4) {
            nameBill = "纯记录";
        } else {
            nameBill = "退租账单";
        }
        // billtz and billname are hidden for every row regardless of type.
        holder.setVisible(R.id.billtz,false);
        holder.setVisible(R.id.billname,false);
        // pay_status 3 turns the status text red; every other status keeps the primary text colour
        // set above.
        if (item.getPay_status() == 3) OvertimeColor =  R.color.color_red_tenant;
        //设置文本
        holder.setText(R.id.clearing_timeType,  item.getPlan_pay_date() + "    " + nameBill);
        holder.setText(R.id.apartmentUN_name, item.getTenant_info());
        holder.setText(R.id.over_time, item.getPlan_pay_status_info());
        holder.setTextColorRes(R.id.over_time, OvertimeColor);
        holder.setText(R.id.name_bill, item.getBill_sum() + "");
        // The amount colour is fixed, unlike BillWaterAdapter, which colours it by direction.
        holder.setTextColorRes(R.id.name_bill,R.color.text_333333);

    }
}
