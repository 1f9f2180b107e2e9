/*
 * Retrofit interface for the camera service's POST endpoints. Each method puts its map entries
 * into the URL as query parameters and returns an RxJava Observable of the matching response bean.
 * The paths are relative, so the base URL set on the Retrofit instance decides the host.
 */
package com.valsadex.owner.network.response

import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface MonitorDetailGetTokenBean {

    @POST("api/lapp/device/list")
    fun getDeviceList(@QueryMap params: Map<String,String>): Observable<MonitorDeviceListBean>

    @POST("api/lapp/camera/list")
    fun getCameraList(@QueryMap params: Map<String,String>): Observable<MonitorCamerListBean>

    @POST("api/lapp/token/get")
    fun getMonitorToken(@QueryMap params: Map<String,String>): Observable<MonitorTokenBean>

    /**
     * The pan-tilt start and stop calls both return SuccessDeviceBean.
     */
    @POST("api/lapp/device/ptz/start")
    fun startDeviceControl(@QueryMap params: Map<String,String>): Observable<SuccessDeviceBean>


    @POST("api/lapp/device/ptz/stop")
    fun stopDeviceControl(@QueryMap params: Map<String,String>): Observable<SuccessDeviceBean>


    @POST("api/lapp/device/capture")
    fun catchDevicePicture(@QueryMap params: Map<String,String>): Observable<MonitorCatchBean>


    @POST("api/lapp/video/by/time")
    fun getDevicePicList(@QueryMap params: Map<String,String>): Observable<MonitorDevicePicBean>
}
