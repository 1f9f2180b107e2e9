/*
 * Adapts the banner library's ImageLoader to Glide: each banner image loads its path, of any type
 * Glide accepts, into the given ImageView.
 */
package com.valsadex.owner.utils

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        Glide.with(context)
            .load(path)
            .into(imageView)
    }
}
