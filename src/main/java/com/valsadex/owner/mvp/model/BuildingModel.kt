/*
 * Wraps the ApiService endpoints for buildings, rooms, tenants, bills, contracts and meters, with
 * one method per endpoint call. Every method passes its arguments unchanged to the matching
 * ApiService method, which sometimes has a different name. It then applies
 * SchedulerUtils.ioToMain() to the returned Observable and hands that back. The only state is the
 * lazily built apiService, so calls can come in any order and nothing is cached between them.
 * Results and errors reach the caller through the Observable's subscriber.
 */
package com.valsadex.owner.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.valsadex.owner.network.ApiService
import com.valsadex.owner.network.RetrofitFactory
import com.valsadex.owner.network.response.AdvantageListBean
import com.valsadex.owner.network.response.AllocationListBean
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BillAllListBean
import com.valsadex.owner.network.response.BuildingBean
import com.valsadex.owner.network.response.BuildingListBean
import com.valsadex.owner.network.response.BuildingNameListBean
import com.valsadex.owner.network.response.ContractListBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.FacilityListBean
import com.valsadex.owner.network.response.GetMeterReadBean
import com.valsadex.owner.network.response.ImgFileBean
import com.valsadex.owner.network.response.LetListBean
import com.valsadex.owner.network.response.PersonBean
import com.valsadex.owner.network.response.PutBuildingIDBean
import com.valsadex.owner.network.response.PutRoomConfigBean
import com.valsadex.owner.network.response.RequireListBean
import com.valsadex.owner.network.response.RoomDetailBean
import com.valsadex.owner.network.response.RoomListBean
import com.valsadex.owner.network.response.TenantAllListBean
import com.valsadex.owner.network.response.TenantDetailBean
import com.valsadex.owner.network.response.TenantDetailListBean
import com.valsadex.owner.network.response.TenantListBean
import com.valsadex.owner.network.response.TenantRoomDeviceBean
import com.valsadex.owner.network.response.UnRentMsgBean

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Holds no data besides the service object. Each instance builds its own apiService, so creating
 * several BuildingModel objects means several create() calls.
 */
class BuildingModel {
    /**
     * Built from RetrofitFactory.getInstance() on first access and then reused by every method of
     * this instance. Kotlin's default lazy mode synchronizes that first creation, so concurrent
     * first calls still share one object.
     */
    val apiService: ApiService by lazy {
        RetrofitFactory.getInstance().create(ApiService::class.java)
    }

    /**
     * Paged list of rooms in one building. page and pagesize go through as strings with no parsing
     * or range check, so any numeric limits are left to the server.
     */
    fun getRoomList(
        building_id: String,
        page: String,
        pagesize: String
    ): Observable<BaseBean<RoomListBean>> {
        // The compose call applies the ioToMain transformer to the upstream. The same step ends
        // every method below, so changing how all these calls are scheduled means changing that
        // one transformer.
        return apiService.getRoomList(building_id, page, pagesize)
            .compose(SchedulerUtils.ioToMain())
    }

    fun getBuildMsg(
        operator_id: String,
        apartment_id: String
    ): Observable<BaseBean<BuildingBean>> {
        return apiService.getBuildMsg(operator_id, apartment_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * The target here is getFacilityTagList. The four tag-list methods take no arguments and
     * differ only in the endpoint they call and the response type.
     */
    fun getFacilityList(): Observable<BaseBean<FacilityListBean>> {
        return apiService.getFacilityTagList().compose(SchedulerUtils.ioToMain())
    }

    fun getRoomTagList(): Observable<BaseBean<AllocationListBean>> {
        return apiService.getRoomTagList().compose(SchedulerUtils.ioToMain())
    }

    fun getAdvantageTagList(): Observable<BaseBean<AdvantageListBean>> {
        return apiService.getAdvantageTagList().compose(SchedulerUtils.ioToMain())
    }

    fun getRequireTagList(): Observable<BaseBean<RequireListBean>> {
        return apiService.getRequireTagList().compose(SchedulerUtils.ioToMain())
    }

    fun getBuildingNameList(
        building_id: String,
        city_name: String
    ): Observable<BaseBean<BuildingNameListBean>> {
        return apiService.getBuildingNameList(building_id, city_name).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Methods that take a RequestBody forward a body the caller built, so its content type and
     * fields are set by the caller. addBuilding answers with PutBuildingIDBean, while
     * changeBuilding answers with EmptyBean.
     */
    fun addBuilding(msgBody: RequestBody): Observable<BaseBean<PutBuildingIDBean>> {
        return apiService.addBuilding(msgBody).compose(SchedulerUtils.ioToMain())
    }

    /**
     * The payload is typed EmptyBean, so anything the caller learns from this call comes from the
     * BaseBean wrapper.
     */
    fun getIsCanAddBuilding(): Observable<BaseBean<EmptyBean>> {
        return apiService.getIsCanAddBuilding().compose(SchedulerUtils.ioToMain())
    }

    fun changeBuilding(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.changeBuilding(msgBody).compose(SchedulerUtils.ioToMain())
    }

    /**
     * addRoomApartment answers with PutRoomConfigBean, whereas addRoomMoreApartment below returns
     * EmptyBean. A caller that needs the returned configuration must use this method.
     */
    fun addRoomApartment(msgBody: RequestBody): Observable<BaseBean<PutRoomConfigBean>> {
        return apiService.addRoomApartment(msgBody).compose(SchedulerUtils.ioToMain())
    }

    fun addRoomMoreApartment(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.addRoomMoreApartment(msgBody).compose(SchedulerUtils.ioToMain())
    }

    fun putChangeMoreApartment(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.putChangeMoreApartment(msgBody).compose(SchedulerUtils.ioToMain())
    }

    fun putSingleRoom(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.putSingleRoom(msgBody).compose(SchedulerUtils.ioToMain())
    }

    fun getRoomDetail(
        operator_id: String,
        apartment_id: String
    ): Observable<BaseBean<RoomDetailBean>> {
        return apiService.getRoomDetail(operator_id, apartment_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Sends all parts in one request. An empty list is forwarded as is, with no check here.
     */
    fun putImgFile(list: List<MultipartBody.Part>): Observable<BaseBean<ImgFileBean>> {
        return apiService.putImgFile(list).compose(SchedulerUtils.ioToMain())
    }

    /**
     * operator_type is passed through as the third argument with no validation in this class.
     */
    fun delRoom(
        operator_id: String,
        apartment_id: String,
        operator_type: String
    ): Observable<BaseBean<EmptyBean>> {
        return apiService.delRoom(operator_id, apartment_id, operator_type)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * select_type is forwarded verbatim, together with the paging strings.
     */
    fun getLetList(
        operator_id: String,
        page: String,
        pagesize: String,
        select_type: String
    ): Observable<BaseBean<LetListBean>> {
        return apiService.getLetList(operator_id, page, pagesize, select_type)
            .compose(SchedulerUtils.ioToMain())
    }

    fun putLetRoom(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.putLetRoom(msgBody).compose(SchedulerUtils.ioToMain())
    }

    fun getBuildingList(
        operator_id: String,
        page: String,
        pagesize: String
    ): Observable<BaseBean<BuildingListBean>> {
        return apiService.getBuildingList(operator_id, page, pagesize)
            .compose(SchedulerUtils.ioToMain())
    }

    fun changeTenantMsg(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.changeTenantMsg(msgBody).compose(SchedulerUtils.ioToMain())
    }

    fun addTenantMsg(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.addTenantMsg(msgBody).compose(SchedulerUtils.ioToMain())
    }

    /**
     * This method is called putBillMsg but calls apiService.addBillMsg, so searching for the
     * endpoint's name will not find this wrapper.
     */
    fun putBillMsg(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.addBillMsg(msgBody).compose(SchedulerUtils.ioToMain())
    }

    fun changeBillMsg(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.changeBillMsg(msgBody).compose(SchedulerUtils.ioToMain())
    }

    fun sendPersonBill(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.sendPersonBill(msgBody).compose(SchedulerUtils.ioToMain())
    }

    /**
     * The result payload is typed EmptyBean, so this method's signature exposes no detail fields
     * even though it takes an operator_id.
     */
    fun getBillDetail(operator_id: String): Observable<BaseBean<EmptyBean>> {
        return apiService.getBillDetail(operator_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Two overloads share the name getTentantList. This four-argument one calls getTentantRoomList
     * and yields TenantListBean. The one-argument overload below calls getTentantList and yields
     * TenantDetailListBean. The argument count decides which one a call reaches.
     */
    fun getTentantList(
        operator_id: String,
        page: String,
        pagesize: String,
        select_type: String
    ): Observable<BaseBean<TenantListBean>> {
        return apiService.getTentantRoomList(operator_id, page, pagesize, select_type)
            .compose(SchedulerUtils.ioToMain())
    }

    fun getTentantList(apartment_id: String): Observable<BaseBean<TenantDetailListBean>> {
        return apiService.getTentantList(apartment_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Takes only apartment_id and returns TenantRoomDeviceBean, with no paging or filter
     * arguments.
     */
    fun getTentantRoomDeviceList(apartment_id: String): Observable<BaseBean<TenantRoomDeviceBean>> {
        return apiService.getTentantRoomDeviceList(apartment_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * The map goes to ApiService unchanged, together with apartment_id. Which keys matter is
     * decided outside this class, and an empty map is passed through as well.
     */
    fun getSingleTentant(
        apartment_id: String,
        map: Map<String, String>
    ): Observable<BaseBean<TenantDetailBean>> {
        return apiService.getSingleTentant(apartment_id, map).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Same shape as getSingleTentant: apartment_id plus a free-form map, returning
     * TenantAllListBean instead.
     */
    fun getTentantAllList(
        apartment_id: String,
        map: Map<String, String>
    ): Observable<BaseBean<TenantAllListBean>> {
        return apiService.getTentantAllList(apartment_id, map).compose(SchedulerUtils.ioToMain())
    }

    fun putTenantLiveIn(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.putTenantLiveIn(msgBody).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Bills use the same apartment_id-plus-map pattern. Any paging or filter keys must already be
     * in the map the caller supplies.
     */
    fun getBillAllList(
        apartment_id: String,
        map: Map<String, String>
    ): Observable<BaseBean<BillAllListBean>> {
        return apiService.getBillAllList(apartment_id, map).compose(SchedulerUtils.ioToMain())
    }

    /**
     * house_id and option go through unchanged; this is the only method keyed by house_id rather
     * than an operator or apartment id.
     */
    fun getMeterRead(
        house_id: String,
        option: String
    ): Observable<BaseBean<GetMeterReadBean>> {
        return apiService.getMeterRead(house_id, option).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Contract reads take both identifiers. addContractMsg and changeContractMsg below send
     * caller-built bodies and return EmptyBean.
     */
    fun getContractList(
        operator_id: String,
        apartment_id: String
    ): Observable<BaseBean<ContractListBean>> {
        return apiService.getContractList(operator_id, apartment_id).compose(SchedulerUtils.ioToMain())
    }

    fun addContractMsg(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.addContractMsg(msgBody).compose(SchedulerUtils.ioToMain())
    }

    fun changeContractMsg(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.changeContractMsg(msgBody).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Reads unrent data using three identifiers. putTenantUnrentMsg and tenantUnrent below each
     * send a caller-built body and return EmptyBean, so the order between them is up to the
     * caller.
     */
    fun gettenantUnrentMsg(
        operator_id: String,
        userid: String,
        apartment_id: String
    ): Observable<BaseBean<UnRentMsgBean>> {
        return apiService.gettenantUnrentMsg(operator_id, userid, apartment_id)
            .compose(SchedulerUtils.ioToMain())
    }

    fun putTenantUnrentMsg(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.putTenantUnrentMsg(msgBody).compose(SchedulerUtils.ioToMain())
    }

    fun tenantUnrent(msgBody: RequestBody): Observable<BaseBean<EmptyBean>> {
        return apiService.tenantUnrent(msgBody).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Like the other methods that take a map, this forwards the map untouched alongside
     * operator_id and returns PersonBean.
     */
    fun getPersonMsg(
        operator_id: String,
        map: Map<String, String>
    ): Observable<BaseBean<PersonBean>> {
        return apiService.getPersonMsg(operator_id, map).compose(SchedulerUtils.ioToMain())
    }
}
