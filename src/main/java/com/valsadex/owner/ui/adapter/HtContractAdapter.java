/*
 * Binds one contract into a paged contract row. The row shows the name and the start–end dates.
 * The status and signed icon are toggled from contract_type and sign_type.
 */
package com.valsadex.owner.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valsadex.owner.R;
import com.valsadex.owner.network.response.ContractListBean;

import java.util.List;

/**
 * description: 合同列表
 */
public class HtContractAdapter extends BaseQuickAdapter<ContractListBean.Contract_listBean, BaseViewHolder> implements LoadMoreModule {

    private ImageView imageView;

    public HtContractAdapter(List<ContractListBean.Contract_listBean> data) {
        super(R.layout.adapter_activity_contract, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContractListBean.Contract_listBean item) {

        // contract_type 1 hides the status and sign_type 1 shows the signed icon. Other rows reset
        // both, because holders are reused.
        holder.setVisible(R.id.contract_status, item.getContract_type() != 1);
        if (item.getSign_type() == 1) {
            holder.setImageResource(R.id.sign_type, R.mipmap.contract_zz);
        } else {
            // Clearing with a null drawable removes the signed icon left over from a reused row.
            holder.setImageDrawable(R.id.sign_type, null);
        }
        //设置文本
        holder.setText(R.id.nameStartEndTime, item.getName() + "      " + item.getStart_time() + "至" + item.getEnd_time());
    }
}
