/*
 * Shows one face-image card per person, with photo, name, location and mobile number. The photo is
 * loaded through Glide, and LoadMoreModule allows paging.
 */
package com.valsadex.owner.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.network.response.MyHousePersonFaceimage

class PictureFaceSelectAdapter(datas: MutableList<MyHousePersonFaceimage>) :
    BaseQuickAdapter<MyHousePersonFaceimage, BaseViewHolder>(
        R.layout.recycle_face_list,
        datas
    ), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: MyHousePersonFaceimage) {
        // Center-crop fills the ImageView, the transparent placeholder leaves the slot blank while
        // loading, and DiskCacheStrategy.ALL keeps both the source and the transformed image on
        // disk.
        val requestOptions = RequestOptions()
            .centerCrop().placeholder(R.color.transparent)
            .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide binds the request to the target view, so loading a new image into a recycled row
        // replaces the request for the previous item.
        Glide.with(context).load(item.face_image_url).apply(requestOptions)
            .into(helper.getView<ImageView>(R.id.img_picture))
        helper.setText(R.id.tv_face_person_type,"姓名：${item.user_name}")
            .setText(R.id.tv_picture_name,"位置：${item.house_name}")
            .setText(R.id.tv_face_person_phone,"手机：${item.mobile}")
    }

}
