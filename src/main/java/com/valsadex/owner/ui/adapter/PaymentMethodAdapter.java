/*
 * Binds one payee account into a card row with load-more paging. info_type picks the card: 2 is
 * Alipay, 3 is a bank, and any other value is WeChat. The QR code image loads through Glide for
 * every type.
 */
package com.valsadex.owner.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valsadex.owner.R;
import com.valsadex.owner.network.response.PayeeInfoBeasn;

import java.util.List;

/**
 * description: 收款方式列表
 */
public class PaymentMethodAdapter extends BaseQuickAdapter<PayeeInfoBeasn.Payee_info_listBean, BaseViewHolder> implements LoadMoreModule {

    private ImageView imageView;

    public PaymentMethodAdapter(List<PayeeInfoBeasn.Payee_info_listBean> data) {
        super(R.layout.activity_add_make, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PayeeInfoBeasn.Payee_info_listBean item) {
        String name;
        // Default account text is info_id; only the bank branch replaces it.
        String cardCode = item.getInfo_id();
        int typeImg;
        int cardImg;
        // make_yhcard is hidden first so reused rows never keep a bank number visible.
        holder.setVisible(R.id.make_yhcard,false);
        if (item.getInfo_type() == 2) {
            typeImg = R.mipmap.zhfb;
            cardImg = R.mipmap.bz;
            name = "支付宝";
            cardCode = item.getInfo_id();
        } else if (item.getInfo_type() == 3) {
            typeImg = R.mipmap.gh;
            cardImg = R.mipmap.bh;
            name = item.getBank_name();
            cardCode = item.getBank_node();
            holder.setVisible(R.id.make_yhcard,true);
        } else {
            typeImg = R.mipmap.wx;
            cardImg = R.mipmap.bg;
            name = "微信";
        }
        // A transparent placeholder and error image leave the QR area blank while loading or when
        // the URL fails.
        RequestOptions option = new RequestOptions();
        option.placeholder(R.color.transparent);
        option.error(R.color.transparent);
        Glide.with(getContext()).load(item.getQr_code_image_url()).apply(option).into((ImageView) holder.getView(R.id.img_qrcode));
        //设置文本
        holder.setText(R.id.make_name, name);
        holder.setText(R.id.make_card, cardCode);
        holder.setImageResource(R.id.make_img, typeImg);
        holder.setImageResource(R.id.payee_bg, cardImg);
        // Set for every row, but seen only when the bank branch made it visible.
        holder.setText(R.id.make_yhcard, item.getInfo_id());

    }
}
