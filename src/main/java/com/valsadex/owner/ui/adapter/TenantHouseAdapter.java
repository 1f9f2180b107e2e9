/*
 * Binds one tenant into a paged tenant list row. The date label, interval visibility and interval
 * colour depend on the list type string given through setType and on the tenant status.
 */
package com.valsadex.owner.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valsadex.owner.R;
import com.valsadex.owner.network.response.TenantAllListBean;

import java.util.List;

/**
 * description: 租客列表
 */
public class TenantHouseAdapter extends BaseQuickAdapter<TenantAllListBean.Tenant_listBean, BaseViewHolder> implements LoadMoreModule {
    private Boolean isShowLiveIn,isShowDay;
    private String time;
    private Integer tvColor;
    private String type,star_time;
    private ImageView imageView;

    public TenantHouseAdapter(List<TenantAllListBean.Tenant_listBean> data) {
        super(R.layout.adapter_tenant_house, data);
    }


    /**
     * Must be called before any row binds, because convert calls type.equals directly.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, TenantAllListBean.Tenant_listBean item) {
        // These shared fields are reset on each bind so one row's choices never carry into the
        // next.
        isShowLiveIn = true;
        isShowDay = false;
        time = "到租:";
        star_time = item.getStart_time();
        tvColor = R.color.color_red_tv;
        // "tenant_list_life" is the only mode that shows the interval text.
        if (type.equals("tenant_list_life")) {
            isShowDay = true;
            star_time = item.getEnd_time();
        } else if (type.equals("tenant_list_centent")) {
            if (item.getStatus() == 3) {
                tvColor = R.color.color_chick_box;
            }
        } else {

            // Any other type labels the date as 起租, and status 2 picks the checkbox colour.
            time = "起租:";
            if (item.getStatus() == 2) tvColor = R.color.color_chick_box;
        }
        if (item.getStatus() == 2) {
            isShowLiveIn = false;
        }
        //设置文本
        holder.setText(R.id.building_name, item.getBuilding_name() + "-" + item.getUnit_name());
        // The date shown always comes from getStart_time; only its label prefix changes by mode.
        holder.setText(R.id.start_time, time + item.getStart_time());
        holder.setText(R.id.namePho, item.getName() + " " + item.getPhone());
        holder.setText(R.id.interval, item.getInterval());
        holder.setTextColorRes(R.id.interval, tvColor);
        // setGone takes "hide" as true, so the interval is hidden unless isShowDay was set.
        holder.setGone(R.id.interval, !isShowDay);

    }
}
