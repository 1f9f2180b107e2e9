/*
 * Binds one roommate into a card showing name, mobile, ID number and the front and back ID photos.
 * Each photo loads through Glide with its own fallback image. A missing or failed image then shows
 * the matching blank card side instead of the previous row's photo.
 */
package com.valsadex.owner.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valsadex.owner.R;
import com.valsadex.owner.network.response.PutTenantBean;

import java.util.List;

/**
 * description: 租客信息卡片adpter
 */
public class TenantCardAdapter extends BaseQuickAdapter<PutTenantBean.RoommateBean, BaseViewHolder> {
    private ImageView imageView;
    public TenantCardAdapter(List<PutTenantBean.RoommateBean> data) {
        super(R.layout.adapter_tenant_card, data);
    }



    @Override
    protected void convert(BaseViewHolder holder, PutTenantBean.RoommateBean item) {

        //设置文本
        holder.setText(R.id.tenant_namepho, item.getName() + "   " + item.getMobile());
        holder.setText(R.id.tenant_card,item.getPapers_number());
        // The front photo falls back to tenant_cardimg both while loading and on error.
        RequestOptions option = new RequestOptions();
        option.placeholder(R.mipmap.tenant_cardimg);
        option.error(R.mipmap.tenant_cardimg);
        // A separate options object is needed because the back photo uses a different fallback,
        // tenant_cardbimg.
        RequestOptions option2 = new RequestOptions();
        option2.placeholder(R.mipmap.tenant_cardbimg);
        option2.error(R.mipmap.tenant_cardbimg);
            // Context comes from the adapter, so these loads are tied to its context.
            Context context = super.getContext();
            Glide.with(context).load(item.getPapers_image1()).apply(option).into((ImageView) holder.getView(R.id.tenant_cardz));
            Glide.with(context).load(item.getPapers_image2()).apply(option2).into((ImageView) holder.getView(R.id.tenant_cardb));

    }
}
