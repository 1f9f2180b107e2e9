/*
 * Flat record pairing a person's house, mobile, user and face image URL.
 */
package com.valsadex.owner.network.response

data class MyHousePersonFaceimage(
 val house_name:String,
 val mobile:String,
 val face_image_url:String,
 val uid:String,
 val user_name:String
)
