/*
 * Binds one bill of a tenant's bill list into a row. The row shows the date range and a type
 * label, the apartment, unit and tenant name, and the sum. A colour on name_bill separates payable
 * bills from all others.
 */
package com.valsadex.owner.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valsadex.owner.R;
import com.valsadex.owner.network.response.BillListBean;

import java.util.List;

/**
 * description: 租客房间-账单列表
 */
public class BillMonthAdapter extends BaseQuickAdapter<BillListBean.Bill_listBean, BaseViewHolder> {

    private ImageView imageView;

    public BillMonthAdapter(List<BillListBean.Bill_listBean> data) {
        super(R.layout.activity_bill_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BillListBean.Bill_listBean item) {
        String name = "应收账单";
        // Defaults cover bill_type 1 and any unlisted type: the receivable label in blue.
        int another_tvId = R.color.sumTextColorblue;
        // Only type 2 changes both label and colour, to green.
        if (item.getBill_type() == 2) {
            name = "应付账单";
            another_tvId = R.color.sumTextColorgreen;
        }
        // Types 3 and 4 change only the label and keep the blue colour.
        if (item.getBill_type() == 3) {
            name = "月结账单";
        }
        if (item.getBill_type() == 4) {
            name = "纯记录";
        }
        //设置文本
        holder.setText(R.id.bill_type, "账单类型：" + item.getStart_time() + "至" + item.getClearing_time() + "   " + name);
        holder.setText(R.id.apartmentUN_name, item.getApartment_name() + item.getUnit_name() + "-" + item.getName());
        holder.setTextColorRes(R.id.name_bill, another_tvId);
        holder.setText(R.id.sum, "账单金额： ¥" + item.getSum());
    }
}
