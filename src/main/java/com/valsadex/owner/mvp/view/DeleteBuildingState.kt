/*
 * Holds a single listener shared by the whole process, and deleteSuccess forwards results to it.
 */
package com.valsadex.owner.mvp.view

object DeleteBuildingState {
    /**
     * Kotlin throws if deleteSuccess runs before any listener is added. Each new registration
     * replaces the earlier one.
     */
    lateinit var  listener:DeleteBuildingListener
    fun addDeleteBuildListener(listeners:DeleteBuildingListener){
        listener = listeners
    }
    fun deleteSuccess(code:Int,msg:String){
        listener.deleteBuildingSuccess(code,msg)
    }

}
