/*
 * Callback invoked when a building deletion finishes, with a result code and message.
 */
package com.valsadex.owner.mvp.view

interface  DeleteBuildingListener{
    fun deleteBuildingSuccess(code:Int,msg:String)
}
