/*
 * Wraps a single file URL string; the field cannot be null.
 */
package com.valsadex.owner.network.response

data class ImgFileBean(val file_url:String)
