/*
 * Wraps the Retrofit ApiService endpoints for devices, meters, meter numbers, monitor keys and
 * Wifi door opening, and hands presenters Observables they can subscribe to. Each method passes
 * its arguments unchanged to the ApiService method with the same name. It then applies the
 * SchedulerUtils.ioToMain() transformer and returns the result. No method here subscribes, so no
 * request is sent until the caller subscribes to the returned Observable. The only shared state is
 * the lazily built apiService, and the methods need no call order.
 */
package com.valsadex.owner.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.valsadex.owner.network.ApiService
import com.valsadex.owner.network.RetrofitFactory
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.DeciveConfigMsgBean
import com.valsadex.owner.network.response.DeviceListBean
import com.valsadex.owner.network.response.DeviceQrBean
import com.valsadex.owner.network.response.DeviceRendBean
import com.valsadex.owner.network.response.DeviceSearchFloorBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.GetMeterReadBean
import com.valsadex.owner.network.response.HomeListBean
import com.valsadex.owner.network.response.MeterDetailBean
import com.valsadex.owner.network.response.MeterIDAllListBean
import com.valsadex.owner.network.response.MeterIDListBean
import com.valsadex.owner.network.response.MeterRoomListBean
import com.valsadex.owner.network.response.MeterTypeBean
import com.valsadex.owner.network.response.MeterWoterListBean
import com.valsadex.owner.network.response.MonitorKeyBean
import com.valsadex.owner.network.response.OpenDoorListBean
import com.valsadex.owner.network.response.OpenDoorResultBean
import com.valsadex.owner.network.response.UnitListBean

import io.reactivex.Observable

import okhttp3.RequestBody

/**
 * The only state is the lazy service proxy, so one instance can serve many calls; callers own the
 * subscription and disposal of each Observable it returns.
 */
class DeviceModel {

    /**
     * Built on first use by any method, not at construction; Kotlin's default lazy is
     * synchronized, so concurrent first calls still produce one proxy per DeviceModel instance.
     */
    val apiService by lazy { RetrofitFactory.getInstance().create(ApiService::class.java) }

    ////////////物业设备处理////////////
    //余免开锁及巡更配置
    fun getRendDeviceMsg(): Observable<BaseBean<DeviceRendBean>> {
        // Takes no arguments, so the request carries only what the ApiService declaration and the
        // Retrofit client add.
        return apiService.getRendDeviceMsg()
            .compose(SchedulerUtils.ioToMain())
    }

    //获取设备信息
    fun getDeviceMsg(vid: String, getDeviceMsgMap: Map<String, String>): Observable<BaseBean<DeviceListBean>> {
        // vid is passed as its own argument, while getDeviceMsgMap carries the other parameters;
        // an empty map is passed through as it is.
        return apiService.getDeviceMsg(vid, getDeviceMsgMap)
            .compose(SchedulerUtils.ioToMain())
    }

    //远程离线监测
    fun putOffLineMessage(location_id: String): Observable<DeciveConfigMsgBean> {
        // Unlike most methods here, the result is a bare DeciveConfigMsgBean rather than a
        // BaseBean wrapper, so callers read its fields directly.
        return apiService.putOffLineMessage(location_id)
            .compose(SchedulerUtils.ioToMain())
    }

    //解绑设备（设备维修）
    fun putUnbindDevice(uid: String, msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        // msgBody is an okhttp RequestBody that the caller must build, including its media type;
        // this class neither serialises nor checks it.
        return apiService.putUnbindDevice(uid, msgBody)
            .compose(SchedulerUtils.ioToMain())
    }

    //删除设备
    fun delDevice(uid: String, building_id: String): Observable<BaseBean<EmptyBean>> {
        // Both identifiers are passed on as given; an empty string is not rejected here and
        // reaches the ApiService unchanged.
        return apiService.delDevice(uid, building_id)
            .compose(SchedulerUtils.ioToMain())
    }

    //激活设备
    fun putDevice(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        // Activation, update, move and replace (this method and the next three) differ only in
        // endpoint; each takes a RequestBody built by the caller and yields BaseBean<EmptyBean>,
        // so success is read from the wrapper alone.
        return apiService.putDevice(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }

    //修改设备
    fun updateDevice(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.updateDevice(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }

    //迁移设备
    fun changeDevice(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.changeDevice(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }

    //替换设备
    fun replaceDevice(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.replaceDevice(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }

    //扫描二维码获取设备信息
    fun getQRmessage(qrcodeid: String): Observable<BaseBean<DeviceQrBean>> {
        // qrcodeid is passed unchanged; no decoding or trimming happens before the call.
        return apiService.getQRmessage(qrcodeid)
            .compose(SchedulerUtils.ioToMain())
    }

    //获取猫眼钥匙
    fun getMonitorKey(villageid: String): Observable<MonitorKeyBean> {
        // Returns a bare MonitorKeyBean rather than a BaseBean, like putOffLineMessage and
        // putOpenDoor.
        return apiService.getMonitorKey(villageid)
            .compose(SchedulerUtils.ioToMain())
    }

    //添加猫眼钥匙
    fun addMonitorKey(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.addMonitorKey(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }

    /////////////////////////////////仪表/////////////////////////////////////
    //添加仪表
    fun addMeter(addMeterMap: Map<String, String>): Observable<BaseBean<EmptyBean>> {
        // Every map value is a String, so callers must convert numeric or boolean parameters
        // before building addMeterMap.
        return apiService.addMeter(addMeterMap)
            .compose(SchedulerUtils.ioToMain())
    }

    //设备迁移和关联
    fun changeMeter(uid: String, changeMeterMap: Map<String, String>): Observable<BaseBean<EmptyBean>> {
        return apiService.changeMeter(uid, changeMeterMap)
            .compose(SchedulerUtils.ioToMain())
    }

    //添加仪表编号
    fun addMeterID(addMeterIDMap: Map<String, String>): Observable<BaseBean<EmptyBean>> {
        return apiService.addMeterID(addMeterIDMap)
            .compose(SchedulerUtils.ioToMain())
    }

    //获取仪表类型
    fun seletMeterType(device_type: String): Observable<BaseBean<MeterTypeBean>> {
        // device_type is a plain String passed unchanged; changeMeterID also takes a device_type
        // as its leading argument.
        return apiService.seletMeterType(device_type)
            .compose(SchedulerUtils.ioToMain())
    }

    //获取列表
    fun getMeterIDList(getMeterIdListMap: Map<String, String>): Observable<BaseBean<MeterIDListBean>> {
        return apiService.getMeterIDList(getMeterIdListMap)
            .compose(SchedulerUtils.ioToMain())
    }

    //删除仪表
    fun delMeter(meter_id: String): Observable<BaseBean<EmptyBean>> {
        return apiService.delMeter(meter_id)
            .compose(SchedulerUtils.ioToMain())
    }

    //仪表更换
    fun meterReplace(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.meterReplace(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }

    //关闭阀门
    fun meterOff(meter_id: String): Observable<BaseBean<EmptyBean>> {
        // meterOff and meterOn share no state; each returned Observable runs on its own once
        // subscribed, so any ordering between them is up to the caller.
        return apiService.meterOff(meter_id)
            .compose(SchedulerUtils.ioToMain())
    }

    //打开阀门
    fun meterOn(meter_id: String): Observable<BaseBean<EmptyBean>> {
        return apiService.meterOn(meter_id)
            .compose(SchedulerUtils.ioToMain())
    }

    //获取历史抄表记录
    fun getMeterRead(house_id: String, option: String): Observable<BaseBean<GetMeterReadBean>> {
        // option is passed on untouched; this method does not check its value.
        return apiService.getMeterRead(house_id, option)
            .compose(SchedulerUtils.ioToMain())
    }

    //获取仪表信息
    fun getMeterDetail(meter_id: String): Observable<BaseBean<MeterDetailBean>> {
        return apiService.getMeterDetail(meter_id)
            .compose(SchedulerUtils.ioToMain())
    }

    //获取仪表列表
    fun getMeterList(building_id: String, getMeterMap: Map<String, String>): Observable<BaseBean<MeterWoterListBean>> {
        // getMeterList and getAreaIDList both yield MeterWoterListBean, so a caller can handle
        // both with one result type; they differ in whether the leading id is a building id or an
        // area id.
        return apiService.getMeterList(building_id, getMeterMap)
            .compose(SchedulerUtils.ioToMain())
    }

    //租客智能仪表搜索房间号列表
    fun getMeterRoomList(
        building_id: String,
        getMeterMap: Map<String, String>
    ): Observable<BaseBean<MeterRoomListBean>> {
        return apiService.getMeterRoomList(building_id, getMeterMap)
            .compose(SchedulerUtils.ioToMain())
    }

    //仪表租客列表查询
    fun getAreaIDList(area_id: String, getMeterMap: Map<String, String>): Observable<BaseBean<MeterWoterListBean>> {
        return apiService.getAreaIDList(area_id, getMeterMap)
            .compose(SchedulerUtils.ioToMain())
    }

    //设备关联列表查询
    fun getDeviceRoomList(building_id: String, getMeterMap: Map<String, String>): Observable<BaseBean<HomeListBean>> {
        return apiService.getDeviceRoomList(building_id, getMeterMap)
            .compose(SchedulerUtils.ioToMain())
    }

    //获取单元楼栋分区列表
    fun getUnitList(building_id: String, getUnitListMap: Map<String, String>): Observable<BaseBean<UnitListBean>> {
        return apiService.getUnitList(building_id, getUnitListMap)
            .compose(SchedulerUtils.ioToMain())
    }

    //设备和智能仪表租客搜索房间列表
    fun devicesSearchRoomList(
        building_id: String,
        getMeterMap: Map<String, String>
    ): Observable<BaseBean<DeviceSearchFloorBean>> {
        // Takes the same building id and map as getMeterRoomList, but the response is typed as
        // DeviceSearchFloorBean.
        return apiService.devicesSearchRoomList(building_id, getMeterMap)
            .compose(SchedulerUtils.ioToMain())
    }

    //获取所有仪表编号列表
    fun getMeterIDAllList(
        building_id: String,
        getMeterIdListMap: Map<String, String>
    ): Observable<BaseBean<MeterIDAllListBean>> {
        return apiService.getMeterIDAllList(building_id, getMeterIdListMap)
            .compose(SchedulerUtils.ioToMain())
    }

    //删除编号
    fun delMeterID(uid: String): Observable<BaseBean<EmptyBean>> {
        return apiService.delMeterID(uid)
            .compose(SchedulerUtils.ioToMain())
    }

    //设备编号更换
    fun changeMeterID(device_type: String, addMeterIdMap: Map<String, String>): Observable<BaseBean<EmptyBean>> {
        // Keyed by device_type rather than uid, unlike putMeterID below, which takes a uid to pick
        // an existing number.
        return apiService.changeMeterID(device_type, addMeterIdMap)
            .compose(SchedulerUtils.ioToMain())
    }

    //设备编号修改
    fun putMeterID(uid: String, putMeterIdMap: Map<String, String>): Observable<BaseBean<EmptyBean>> {
        return apiService.putMeterID(uid, putMeterIdMap)
            .compose(SchedulerUtils.ioToMain())
    }

    //获取Wifi开门列表
    fun getOpenDoorList(): Observable<BaseBean<OpenDoorListBean>> {
        return apiService.getOpenDoorList()
            .compose(SchedulerUtils.ioToMain())
    }

    //Wifi开门操作
    fun putOpenDoor(msgBody: RequestBody): Observable<OpenDoorResultBean> {
        // The door-opening outcome comes back as a bare OpenDoorResultBean rather than inside a
        // BaseBean, so callers check its own fields for the result.
        return apiService.putOpenDoor(msgBody)
            .compose(SchedulerUtils.ioToMain())
    }
}
