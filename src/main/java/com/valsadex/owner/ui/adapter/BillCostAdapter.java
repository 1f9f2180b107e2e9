/*
 * Binds one cost line of a tenant bill into a list row. Callers may set the delete-icon flag and
 * the water and electricity loss figures, and convert reads them for every row. Meter-type costs
 * (cost_type 2) get an extra line with the unit price, the monthly loss, the usage and the reading
 * date. Every other row hides that line and its icon.
 */
package com.valsadex.owner.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valsadex.owner.R;
import com.valsadex.owner.network.response.BillListBean;

import java.util.List;

/**
 * description: 租客房间-费用明细列表
 */
public class BillCostAdapter extends BaseQuickAdapter<BillListBean.Bill_listBean.CostListBean, BaseViewHolder> {
    /**
     * Controls the img_room_config icon; a null value is replaced with true at the first bind and
     * stays true.
     */
    private Boolean isShowDelete;
    private Double electNumber;
    /**
     * Monthly loss amounts quoted in the meter line; null is turned into 0 at bind time, so the
     * text never shows "null".
     */
    private Double waterNumber;//公摊参数
    private String electTV;
    private Boolean isShowElect;
    private ImageView imageView;


    public BillCostAdapter(List<BillListBean.Bill_listBean.CostListBean> data) {
        super(R.layout.adapter_bill_cost, data);
    }


    public void setShowDelete(Boolean showDelete) {
        isShowDelete = showDelete;
    }

    public void setElectNumber(Double electNumber) {
        this.electNumber = electNumber;
    }

    public void setWaterNumber(Double waterNumber) {
        this.waterNumber = waterNumber;
    }

    @Override
    protected void convert(BaseViewHolder holder, BillListBean.Bill_listBean.CostListBean item) {
        // These fields are shared by all rows, so they are reset per row; otherwise a non-meter
        // row would inherit the previous meter row's text and visibility.
        electTV = "";
        isShowElect = false;
        if (electNumber == null) {
            electNumber = 0D;
        }
        if (waterNumber == null) {
            waterNumber = 0D;
        }
        // For readings last=100 and now=130, the usage shown is now minus last, 30, followed by
        // both readings and the record time.
        if (item.getCost_type() == 2) {
            // Water uses waterNumber and electricity uses electNumber; any other meter cost quotes
            // a fixed 0.0 loss.
            if (item.getCost_name().equals("水费")){
                electTV = item.getCost_price() + "元/度, 加" + waterNumber + "度/月损耗\n " + (item.getValue_now() - item.getValue_last()) + "度（上期" + item.getValue_last() + "-本期" + item.getValue_now() + "） " + item.getRecord_time() + "抄表 ";
            }else if (item.getCost_name().equals("电费")){
                electTV = item.getCost_price() + "元/度, 加" + electNumber + "度/月损耗\n " + (item.getValue_now() - item.getValue_last()) + "度（上期" + item.getValue_last() + "-本期" + item.getValue_now() + "） " + item.getRecord_time() + "抄表 ";
            }else {
                electTV = item.getCost_price() + "元/度, 加0.0度/月损耗\n " + (item.getValue_now() - item.getValue_last()) + "度（上期" + item.getValue_last() + "-本期" + item.getValue_now() + "） " + item.getRecord_time() + "抄表 ";
            }
            isShowElect = true;
        }
        if (isShowDelete == null) {
            isShowDelete = true;
        }
        //设置文本
        holder.setText(R.id.cost_name, item.getCost_name() + "");
        holder.setText(R.id.cost_money, item.getCost_money() + "");
        holder.setText(R.id.tv_build_msg,electTV);
        // The meter text and its icon share one flag, so both appear only for cost_type 2.
        holder.setVisible(R.id.tv_build_msg,isShowElect);
        holder.setVisible(R.id.img_un_rent,isShowElect);
        holder.setVisible(R.id.img_room_config, isShowDelete);
    }
}
