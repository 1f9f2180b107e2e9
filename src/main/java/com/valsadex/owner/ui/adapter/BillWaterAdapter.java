/*
 * Binds one bill into a flow (water) row with load-more paging. The icon and amount colour follow
 * add_or_sub. The type label follows bill_type on its own, so the two can disagree.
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
public class BillWaterAdapter extends BaseQuickAdapter<BillInfoInfo, BaseViewHolder> implements LoadMoreModule {

    private ImageView imageView;

    public BillWaterAdapter(List<BillInfoInfo> data) {
        super(R.layout.adapter_bill_water, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BillInfoInfo item) {

        int imageId = R.mipmap.water_shou;
        int another_tvId = R.color.sumTextColorblue;
        // add_or_sub 2 switches to the payable icon and green amount; any other value keeps the
        // receivable icon and blue.
        if (item.getAdd_or_sub() == 2) {
            imageId = R.mipmap.water_fu;
            another_tvId = R.color.sumTextColorgreen;
        }
        String type="应收账单";
        if (item.getBill_type() == 2 ) { //1: 应收账单 2: 应付账单 3: 月账单 4: 纯记录 其他: 退租账单
            type = "应付账单";
        }else if (item.getBill_type() == 1 ){
            type = "应收账单";
        }else if (item.getBill_type() == 3){
            type = "月账单";
        }else if (item.getBill_type() == 4){
            type = "纯记录";
        }
        else {
            // Types outside 1 to 4 fall through to the move-out label.
            type = "退租账单";
        }
        //设置文本
        holder.setImageResource(R.id.img_shou, imageId);
        holder.setText(R.id.clearing_timeType, item.getPlan_pay_date() + "    " + type);
        holder.setText(R.id.apartmentUN_name, item.getTenant_info());
        // The colour is set per row, because reused holders would otherwise keep the previous
        // row's colour.
        holder.setTextColorRes(R.id.sum, another_tvId);
        holder.setText(R.id.sum, item.getBill_sum() + "");
    }
}
