/*
 * Declares, as a Retrofit interface, the HTTP endpoints the owner app calls for login, buildings,
 * rooms, tenants, meters, devices, door cards, face images, payments and uploads. Retrofit builds
 * the implementation at runtime: each method turns its arguments into one request against the
 * configured base URL and hands back an RxJava Observable that emits the parsed response. Callers
 * send data in one of three ways: a prebuilt RequestBody, path segments, or query parameters
 * (single @Query values or a whole @QueryMap). Most responses arrive wrapped in BaseBean<T>, but
 * several endpoints return their bean directly, so the caller's unwrapping must follow each
 * method's return type.
 */
package com.valsadex.owner.network

import com.valsadex.owner.network.response.AdvantageListBean
import com.valsadex.owner.network.response.AllocationListBean
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BaseMsgBean
import com.valsadex.owner.network.response.BillAllListBean
import com.valsadex.owner.network.response.BuildingBean
import com.valsadex.owner.network.response.BuildingListBean
import com.valsadex.owner.network.response.BuildingNameListBean
import com.valsadex.owner.network.response.CapacityBean
import com.valsadex.owner.network.response.CardApartmentBean
import com.valsadex.owner.network.response.CardInformationBean
import com.valsadex.owner.network.response.Card_Update_Bean
import com.valsadex.owner.network.response.Card_Write_Bean
import com.valsadex.owner.network.response.ContractListBean
import com.valsadex.owner.network.response.DeciveConfigMsgBean
import com.valsadex.owner.network.response.DeviceListBean
import com.valsadex.owner.network.response.DeviceQrBean
import com.valsadex.owner.network.response.DeviceRendBean
import com.valsadex.owner.network.response.DeviceSearchFloorBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.FaceListBean
import com.valsadex.owner.network.response.FacilityListBean
import com.valsadex.owner.network.response.FeeListBean
import com.valsadex.owner.network.response.FirstSetPsdResponse
import com.valsadex.owner.network.response.FloorInfoBean
import com.valsadex.owner.network.response.GetMeterReadBean
import com.valsadex.owner.network.response.HomeListBean
import com.valsadex.owner.network.response.HomeNumberBean
import com.valsadex.owner.network.response.HouseInfoForFaceBean
import com.valsadex.owner.network.response.ImgFileBean
import com.valsadex.owner.network.response.LetListBean
import com.valsadex.owner.network.response.LoginResponse
import com.valsadex.owner.network.response.MapListBean
import com.valsadex.owner.network.response.MeterDetailBean
import com.valsadex.owner.network.response.MeterIDAllListBean
import com.valsadex.owner.network.response.MeterIDListBean
import com.valsadex.owner.network.response.MeterRoomListBean
import com.valsadex.owner.network.response.MeterTypeBean
import com.valsadex.owner.network.response.MeterWoterListBean
import com.valsadex.owner.network.response.MonitorKeyBean
import com.valsadex.owner.network.response.OpenDoorListBean
import com.valsadex.owner.network.response.OpenDoorResultBean
import com.valsadex.owner.network.response.PayeeInfoBeasn
import com.valsadex.owner.network.response.PersonBean
import com.valsadex.owner.network.response.PutBuildingIDBean
import com.valsadex.owner.network.response.PutRoomConfigBean
import com.valsadex.owner.network.response.RequireListBean
import com.valsadex.owner.network.response.RoomDetailBean
import com.valsadex.owner.network.response.RoomListBean
import com.valsadex.owner.network.response.ShareImgBean
import com.valsadex.owner.network.response.TenantAllListBean
import com.valsadex.owner.network.response.TenantDetailBean
import com.valsadex.owner.network.response.TenantDetailListBean
import com.valsadex.owner.network.response.TenantListBean
import com.valsadex.owner.network.response.TenantRoomDeviceBean
import com.valsadex.owner.network.response.UnRentMsgBean
import com.valsadex.owner.network.response.UnitListBean
import com.valsadex.owner.network.response.UpdateBean
import com.valsadex.owner.network.response.UserInfoForFaceBean
import com.valsadex.owner.network.response.UserMsgBean
import com.valsadex.owner.network.response.WeiXinPayBean
import com.valsadex.owner.network.response.ZiFuBaoPayBean
import com.valsadex.owner.network.response.apartmentNnameBean
import com.valsadex.owner.network.response.glCardBean

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {

    /**
     * 用户登录
     * 请求方式：POST
     */
    @POST("login/password")
    fun psdLogin(@Body msgBody: RequestBody): Observable<BaseBean<LoginResponse>>

    /**
     * 微信用户绑定手机号
     * 请求方式：POST
     */
    @POST("login/wx_bind_mobile")
    fun wxBindPhone(@Body msgBody: RequestBody): Observable<BaseBean<LoginResponse>>

    /**
     * 用户注册
     * 请求方式：POST
     */
    @POST("user/register")
    fun registerUser(@Body msgBody: RequestBody): Observable<BaseBean<LoginResponse>>

    /**
     * 用户登录
     * 请求方式：POST
     */
    @POST("login/wechat")
    fun psdLoginWX(@Body msgBody: RequestBody): Observable<BaseMsgBean>

    /**
     * 用户登录
     * 请求方式：POST
     */
    @POST("login/authcode")
    fun phoneLogin(@Body msgBody: RequestBody): Observable<BaseBean<LoginResponse>>

    /**
     * 首次登录设置密码
     * 请求方式：POST
     */
    @POST("login/setpassowrd")
    fun firstLoginSetPsd(@Body msgBody: RequestBody): Observable<BaseBean<FirstSetPsdResponse>>

    /**
     * 重置密码
     * 请求方式：PUT
     */
    @PUT("password/reset")
    fun setPsd(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 发送验证码
     * 请求方式：POST
     */
    @POST("send/authcode")
    fun sendAutoCode(@Body sendAutoCodeBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 获取个人信息
     * 请求方式：get
     */
    @GET("userinfo/{userid}")
    fun getUserMsg(@Path("userid") userid: String): Observable<BaseBean<UserMsgBean>>

    /**
     * 编辑个人信息
     * 请求方式：PUT
     */
    @PUT("userinfo/{id}")
    fun changeMsg(@Path("id") userid: String, @Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 查询账单
     * 请求方式：get
     */
    @GET("bill/list/{userid}")
    fun getBillAllList(@Path("userid") apartment_id: String, @QueryMap billAllMap: Map<String, String>): Observable<BaseBean<BillAllListBean>>

    /**
     * 查询账单
     * 请求方式：get
     */
    @GET("bill/{bill_id}")
    fun getBillDetail(@Path("bill_id") operator_id: String): Observable<BaseBean<EmptyBean>>

    /**
     * 推送账单
     * 请求方式：POST
     */
    @POST("v1/bill/send_to_wxpub")
    fun sendPersonBill(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 物业中心查询-getMeterList
     * 请求方式：GET
     */
    @GET("meter/building/{building_id}")
    fun getMeterList(@Path("building_id") building_id: String, @QueryMap getMeterMap: Map<String, String>): Observable<BaseBean<MeterWoterListBean>>

    /**
     * 获取水表分区名称
     * 请求方式：GET
     */
    @GET("meter/area")
    fun getMeterIDList(@QueryMap getMeterIdListMap: Map<String, String>): Observable<BaseBean<MeterIDListBean>>

    /**
     * 获取水表分区名称
     * 请求方式：GET
     */
    @GET("meter/area/list/{building_id}")
    fun getMeterIDAllList(@Path("building_id") villageid: String, @QueryMap getMeterIdListMap: Map<String, String>): Observable<BaseBean<MeterIDAllListBean>>

    /**
     * 获取所有水表绑定房间的楼层
     * 请求方式：GET
     */
    @GET("building/floor/{building_id}")
    fun devicesSearchRoomList(@Path("building_id") building_id: String, @QueryMap getMeterMap: Map<String, String>): Observable<BaseBean<DeviceSearchFloorBean>>

    /**
     * 获取水表分区下的水、电表列表
     * 请求方式：GET
     */
    @GET("meter/list/{area_id}")
    fun getAreaIDList(@Path("area_id") area_id: String, @QueryMap getMeterMap: Map<String, String>): Observable<BaseBean<MeterWoterListBean>>

    /**
     * 获取所有水表绑定房间的房间号
     * 请求方式：GET
     */
    @GET("building/meterforhouse/{building_id}")
    fun getMeterRoomList(@Path("building_id") building_id: String, @QueryMap getMeterMap: Map<String, String>): Observable<BaseBean<MeterRoomListBean>>

    /**
     * 微信支付
     * 请求方式:POST
     */
    @POST("pay/house")
    fun getWeiXinPayMessage(@Body msgBody: RequestBody): Observable<WeiXinPayBean>

    /**
     * 支付宝支付
     * 请求方式:POST
     */
    @POST("v1/pay/alipay/createorder")
    fun getZiFuBaoPayMessage(@QueryMap ziFuBaoPayMap: Map<String, String>): Observable<ZiFuBaoPayBean>

    /**
     * 检测app版本更新
     * 请求方式：get
     */
    @GET("app/update")
    fun getappUpdateMessage(@QueryMap upadateMap: Map<String, String>): Observable<UpdateBean>

    /**
     * 获取设备状态
     * 请求方式：get
     */
    @GET("device/offline_config/{did}")
    fun putOffLineMessage(@Path("did") location_id: String): Observable<DeciveConfigMsgBean>

    /**
     * 查询联动
     * 请求方式：GET
     */
    @GET("qrcodescan/{qrcodeid}")
    fun getQRmessage(@Path("qrcodeid") qrcodeid: String): Observable<BaseBean<DeviceQrBean>>

    /**
     * 根据楼栋名称和城市查询楼栋
     * 请求方式：GET
     */
    @GET("building/select")
    fun getBuildingNameList(@Query("building_name") building_id: String, @Query("city_name") city_name: String): Observable<BaseBean<BuildingNameListBean>>

    /**
     * 查询是否可添加楼栋
     * 请求方式：GET
     */
    @GET("building/status/capacity")
    fun getIsCanAddBuilding(): Observable<BaseBean<EmptyBean>>

    /**
     * 新建楼栋
     * 请求方式：POST
     */
    @POST("building/new")
    fun addBuilding(@Body msgBody: RequestBody): Observable<BaseBean<PutBuildingIDBean>>

    /**
     * 更新楼栋信息
     * 请求方式：PUT
     */
    @PUT("building")
    fun changeBuilding(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 更新楼栋续订信息
     * 请求方式：PUT
     */
    @PUT("building/landlord/capacity")
    fun addRenewal(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 获取楼栋详细信息
     * 请求方式：GET
     */
    @GET("building/info/{operator_id}")
    fun getBuildMsg(@Path("operator_id") operator_id: String, @Query("building_id") building_id: String): Observable<BaseBean<BuildingBean>>

    /**
     * 获取楼栋当前容量
     * 请求方式：GET
     */
    @GET("building/home/{operator_id}")
    fun getHomeNumber(@Path("operator_id") operator_id: String): Observable<BaseBean<HomeNumberBean>>

    /**
     * 获取楼栋当前容量
     * 请求方式：GET
     */
    @GET("building/landlord/capacity/{operator_id}")
    fun getCapacity(@Path("operator_id") operator_id: String): Observable<BaseBean<CapacityBean>>

    /**
     * 添加楼栋容量
     * 请求方式：PUT
     */
    @PUT("building/landlord/Renewal")
    fun addCapacity(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 删除楼栋
     * 请求方式：delete
     */
    @HTTP(method = "DELETE", path = "building/a/t/{operator_id}", hasBody = true)
    fun delBuilding(@Path("operator_id") operator_id: String, @Query("building_id") building_id: String): Observable<BaseBean<EmptyBean>>

    /**
     * 查询租客信息
     * 请求方式：GET
     */
    @GET("building/tenant/info")
    fun getTentantList(@Query("apartment_id") apartment_id: String): Observable<BaseBean<TenantDetailListBean>>

    /**
     * 查询楼栋状态
     * 请求方式：GET
     */
    @GET("building/d/{operator_id}")
    fun getPersonMsg(@Path("operator_id") operator_id: String, @QueryMap personMap: Map<String, String>): Observable<BaseBean<PersonBean>>

    /**
     * 查询楼栋列表
     * 请求方式：GET
     */
    @GET("building/list/{operator_id}")
    fun getBuildingList(@Path("operator_id") operator_id: String, @Query("page") page: String, @Query("pagesize") pagesize: String): Observable<BaseBean<BuildingListBean>>

    /**
     * 查询房间状态
     * 请求方式：GET
     */
    @GET("building/tenant/all/{operator_id}")
    fun getTentantAllList(@Path("operator_id") operator_id: String, @QueryMap tenantAllMap: Map<String, String>): Observable<BaseBean<TenantAllListBean>>

    /**
     * 查询租客状态
     * 请求方式：GET
     */
    @GET("building/tenant/a/{operator_id}")
    fun getSingleTentant(@Path("operator_id") apartment_id: String, @QueryMap tenantMap: Map<String, String>): Observable<BaseBean<TenantDetailBean>>

    /**
     * 查询出租信息
     * 请求方式：GET
     */
    @GET("building/let/{operator_id}")
    fun getLetList(@Path("operator_id") operator_id: String, @Query("page") page: String, @Query("pagesize") pagesize: String, @Query("select_type") select_type: String): Observable<BaseBean<LetListBean>>

    /**
     * 获取租客信息
     * 请求方式：GET
     */
    @GET("building/tenant/list")
    fun getTentantRoomList(@Query("building_id") operator_id: String, @Query("page") page: String, @Query("pagesize") pagesize: String, @Query("select_type") select_type: String): Observable<BaseBean<TenantListBean>>

    /**
     * 获取一个房间详细
     * 请求方式：GET
     */
    @GET("building/apartment/{operator_id}")
    fun getRoomDetail(@Path("operator_id") operator_id: String, @Query("apartment_id") apartment_id: String): Observable<BaseBean<RoomDetailBean>>

    /**
     * 获取租客退租信息
     * 请求方式：GET
     */
    @GET("building/tenant/off/{operator_id}")
    fun gettenantUnrentMsg(@Path("operator_id") operator_id: String, @Query("userid") userid: String, @Query("apartment_id") apartment_id: String): Observable<BaseBean<UnRentMsgBean>>

    /**
     * 获取一个租客住址详细
     * 请求方式：GET
     */
    @GET("building/tenant/contract/{operator_id}")
    fun getContractList(@Path("operator_id") operator_id: String, @Query("apartment_id") apartment_id: String): Observable<BaseBean<ContractListBean>>

    /**
     * 删除租客住址详细
     * 请求方式：DELETE
     */
    @HTTP(method = "DELETE", path = "building/apartment/t/{operator_id}", hasBody = true)
    fun delRoom(@Path("operator_id") operator_id: String, @Query("apartment_id") apartment_id: String, @Query("operator_type") operator_type: String): Observable<BaseBean<EmptyBean>>

    /**
     * 设备类型选择
     * 请求方式：GET
     */
    @GET("meter/type/list/{device_type}")
    fun seletMeterType(@Path("device_type") device_type: String): Observable<BaseBean<MeterTypeBean>>

    /**
     * 添加水、电表
     * 请求方式：POST
     */
    @POST("meter/info")
    fun addMeter(@QueryMap addMeterMap: Map<String, String>): Observable<BaseBean<EmptyBean>>

    /**
     * 更改水、电表
     * 请求方式：PUT
     */
    @PUT("meter/info/{uid}")
    fun changeMeter(@Path("uid") uid: String, @QueryMap changeMeterMap: Map<String, String>): Observable<BaseBean<EmptyBean>>

    /**
     * 添加水表分区
     * 请求方式：POST
     */
    @POST("meter/area")
    fun addMeterID(@QueryMap addMeterIdMap: Map<String, String>): Observable<BaseBean<EmptyBean>>

    /**
     * 修改水表分区
     * 请求方式：PUT
     */
    @PUT("meter/area/info/{uid}")
    fun putMeterID(@Path("uid") uid: String, @QueryMap putMeterIdMap: Map<String, String>): Observable<BaseBean<EmptyBean>>

    /**
     * 删除水表刻度
     * 请求方式：Delete
     */
    @HTTP(method = "DELETE", path = "meter/info/{meter_id}", hasBody = true)
    fun delMeter(@Path("meter_id") meter_id: String): Observable<BaseBean<EmptyBean>>

    /**
     * 删除水表分区
     * 请求方式：Delete
     */
    @HTTP(method = "DELETE", path = "meter/area/delete/{uid}", hasBody = true)
    fun delMeterID(@Path("uid") uid: String): Observable<BaseBean<EmptyBean>>

    /**
     * 更改水表分区
     * 请求方式：POST
     */
    @POST("meter/area/change/{uid}")
    fun changeMeterID(@Path("uid") device_type: String, @QueryMap addMeterIdMap: Map<String, String>): Observable<BaseBean<EmptyBean>>

    /**
     * 根据搜索关键词匹配地址
     * 请求方式：GET
     */
    @GET("ws/place/v1/suggestion")
    fun getLocateList(@Query("region") region: String, @Query("keyword") keyword: String, @Query("key") key: String, @Query("sig") sig: String): Observable<MapListBean>

    /**
     * 获取楼栋标签列表
     * 请求方式：GET
     */
    @GET("system/advantage")
    fun getAdvantageTagList(): Observable<BaseBean<AdvantageListBean>>

    /**
     * Fetches the facility tag list with no arguments. It belongs to a group of tag lookups under
     * system/ that also includes advantage, require, allocation and fee, and each one returns its
     * own bean type inside BaseBean. Because the request carries no user, building or page value,
     * every caller gets the same list for the same server state. That makes the result reasonable
     * to load once per screen rather than per item. Errors arrive through the Observable's
     * onError, or through BaseBean's own fields if the server answers with a non-failing status.
     * The caller must handle both paths.
     */
    @GET("system/facility")
    fun getFacilityTagList(): Observable<BaseBean<FacilityListBean>>

    /**
     * Requests the require tag list under system/require with no parameters. The parsed payload is
     * RequireListBean inside BaseBean. Like the other system/ lookups, it takes no identifying
     * argument, so the server returns a shared list rather than one tied to a building or tenant.
     * If a screen needs several of these tag lists at once, it must subscribe to each Observable
     * separately. Each subscription sends its own GET, and nothing here merges or caches the
     * results. Combining the results, for example with zip, is left to the caller.
     */
    @GET("system/require")
    fun getRequireTagList(): Observable<BaseBean<RequireListBean>>

    /**
     * Fetches the list at system/allocation, parsed as AllocationListBean. The method is named
     * getRoomTagList while the path and bean say allocation, so search by path or bean type as
     * well as by method name when tracing callers. It takes no arguments, and each subscription
     * issues a fresh GET. Changing the path here changes only this request. The other tag lookups
     * keep their own system/ paths and are not affected.
     */
    @GET("system/allocation")
    fun getRoomTagList(): Observable<BaseBean<AllocationListBean>>

    /**
     * Loads the fee tag list from system/fee, wrapped in BaseBean with FeeListBean as the payload.
     * It follows the same no-argument GET pattern as the other system/ lookups above it, so the
     * same subscription and error handling applies. Changing the return type here also changes
     * what the JSON converter tries to parse for this response. The caller's reading of the
     * payload must be changed along with it, or the response will fail to parse or come back with
     * empty fields.
     */
    @GET("system/fee")
    fun getFeeTagList(): Observable<BaseBean<FeeListBean>>

    /**
     * Switches a meter's power on through a POST whose only input, meter_id, goes in the query
     * string and not in a body. For example, meterOn("42") sends POST meter/power/on?meter_id=42
     * relative to the base URL. meterOff just below uses the same shape with a different path, so
     * the two differ only in the endpoint. The reply carries EmptyBean, so success or failure
     * shows only in BaseBean's wrapper fields or in onError. Each subscription sends the command
     * again, so resubscribing after a timeout can send it twice.
     */
    @POST("meter/power/on")
    fun meterOn(@Query("meter_id") meter_id: String): Observable<BaseBean<EmptyBean>>

    /**
     * Switches a meter's power off through POST meter/power/off, with meter_id in the query string
     * and no request body. It mirrors meterOn, and a caller picks one method or the other by the
     * state it wants. There is no single toggle endpoint. For example, meterOff("42") sends POST
     * meter/power/off?meter_id=42. The response is BaseBean<EmptyBean>, so the caller cannot read
     * the meter's resulting state from it and must fetch that separately if needed, for example
     * through getMeterDetail.
     */
    @POST("meter/power/off")
    fun meterOff(@Query("meter_id") meter_id: String): Observable<BaseBean<EmptyBean>>

    /**
     * Reads meter values for one house. house_id fills the {house_id} path segment, and option is
     * sent as a query parameter. With house_id "7" and option "a", the request is GET
     * meter/value/7?option=a. house_id must not be null because it fills a path segment, and
     * Retrofit URL-encodes the value before inserting it. The parsed result is GetMeterReadBean
     * inside BaseBean. As with the other GET methods here, each subscription sends a new request,
     * so repeated subscribers each trigger their own read.
     */
    @GET("meter/value/{house_id}")
    fun getMeterRead(@Path("house_id") house_id: String, @Query("option") option: String): Observable<BaseBean<GetMeterReadBean>>

    /**
     * 获取单个水、电表详情
     * 请求方式：GET
     */
    @GET("meter/one_meter_info/{meter_id}")
    fun getMeterDetail(@Path("meter_id") meter_id: String): Observable<BaseBean<MeterDetailBean>>

    /**
     * 添加账单
     * 请求方式：POST
     */
    @POST("bill")
    fun addBillMsg(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 更改账单
     * 请求方式：PUT
     */
    @PUT("building/bill")
    fun changeBillMsg(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 设备绑定楼栋
     * 请求方式:Post
     */
    @POST("device/deviceinfo")
    fun putDevice(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 更改设备
     * 请求方式:PUT
     */
    @PUT("device/deviceinfo")
    fun changeDevice(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 复位设备
     * 请求方式：PUT
     */
    @PUT("device/reboot")
    fun updateDevice(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 解绑设备
     * 请求方式：PUT
     */
    @PUT("device/unbind/{uid}")
    fun putUnbindDevice(@Path("uid") uid: String, @Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 删除设备
     * 请求方式：DELETE
     */
    @HTTP(method = "DELETE", path = "device/{uid}", hasBody = true)
    fun delDevice(@Path("uid") uid: String, @Query("building_id") building_id: String): Observable<BaseBean<EmptyBean>>

    /**
     * 根据楼栋ID获取设备列表
     * 请求方式：GET
     */
    @GET("device/devicelist/{building_id}")
    fun getDeviceMsg(@Path("building_id") vid: String, @QueryMap getDeviceMsgMap: Map<String, String>): Observable<BaseBean<DeviceListBean>>

    /**
     * 获取所有设备列表
     * 请求方式：GET
     */
    @GET("device/alldevice")
    fun getRendDeviceMsg(): Observable<BaseBean<DeviceRendBean>>

    /**
     * 获取设备发生改变的楼层
     * 请求方式：GET
     */
    @GET("building/house/{building_id}")
    fun getDeviceRoomList(@Path("building_id") building_id: String, @QueryMap getMeterMap: Map<String, String>): Observable<BaseBean<HomeListBean>>

    /**
     * 添加收款人信息
     * 请求方式:POST
     */
    @POST("pay/payee_info")
    fun putPayee(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 获取支付者信息
     * 请求方式:GET
     */
    @GET("pay/payee_info")
    fun getPayeeInfo(): Observable<BaseBean<PayeeInfoBeasn>>

    /**
     * 删除支付者信息
     * 请求方式：DELETE
     */
    @HTTP(method = "DELETE", path = "pay/payee_info/{uid}", hasBody = true)
    fun delPayee(@Path("uid") uid: String): Observable<BaseBean<EmptyBean>>

    /**
     * 更改支付者信息
     * 请求方式:PUT
     */
    @PUT("pay/payee_info")
    fun changePayee(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 推送租客详细信息
     * 请求方式：POST
     */
    @POST("building/tenant/info")
    fun addTenantMsg(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 修改租客详细信息
     * 请求方式：PUT
     */
    @PUT("building/tenant/info")
    fun changeTenantMsg(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 租客续租
     * 请求方式：POST
     */
    @POST("building/tenant/off")
    fun tenantUnrent(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 租客退租
     * 请求方式：PUT
     */
    @PUT("building/tenant/off")
    fun putTenantUnrentMsg(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 租客长租
     * 请求方式：PUT
     */
    @PUT("building/tenant/live")
    fun putTenantLiveIn(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 推送租客的合同或驾驶证
     * 请求方式：POST
     */
    @POST("building/tenant/contract")
    fun addContractMsg(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 推送租客的合同或驾驶证
     * 请求方式：PUT
     */
    @PUT("building/tenant/contract")
    fun changeContractMsg(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 添加单个租客房间详细信息
     * 请求方式：POST
     */
    @POST("building/aapartment")
    fun addRoomApartment(@Body msgBody: RequestBody): Observable<BaseBean<PutRoomConfigBean>>

    /**
     * 更改单个租客房间详细信息
     * 请求方式：PUT
     */
    @PUT("building/aapartment")
    fun putSingleRoom(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 更改多个租客房间详细信息
     * 请求方式：PUT
     */
    @PUT("building/apartment")
    fun putChangeMoreApartment(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 添加多个租客房间详细信息
     * 请求方式：POST
     */
    @POST("building/apartment")
    fun addRoomMoreApartment(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 出租/下架房间信息
     * 请求方式：PUT
     */
    @PUT("building/let")
    fun putLetRoom(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 查询房间表信息
     * 请求方式：GET
     */
    @GET("building/floor")
    fun getRoomList(@Query("building_id") building_id: String, @Query("page") page: String, @Query("pagesize") pagesize: String): Observable<BaseBean<RoomListBean>>

    /**
     * 查询楼栋下所有单元
     * 请求方式：GET
     */
    @GET("building/unit/{building_id}")
    fun getUnitList(@Path("building_id") building_id: String, @QueryMap getUnitListMap: Map<String, String>): Observable<BaseBean<UnitListBean>>

    /**
     * 添加电子门卡费用配置
     * 请求方式：Post
     */
    @POST("guard/addinfo")
    fun addCard(@Body msgBody: RequestBody): Observable<BaseBean<Card_Write_Bean>>

    /**
     * 请求绑定门卡信息
     * 请求方式：Put
     */
    @PUT("guard/wrup")
    fun cardReplacement(@Body msgBody: RequestBody): Observable<BaseBean<Card_Write_Bean>>

    /**
     * 门卡服务续费
     * 请求方式：Put
     */
    @PUT("guard/cardinfo")
    fun updateCard(@Body msgBody: RequestBody): Observable<BaseBean<Card_Update_Bean>>

    /**
     * 请求绑定门卡信息成功
     * 请求方式：Put
     */
    @PUT("guard/wrote/{cardid}")
    fun addCardOK(@Path("cardid") cardid: String?, @Query("building_id") building_id: String?, @Query("torf") torf: String?): Observable<BaseBean<EmptyBean>>

    /**
     * 删除门卡信息
     * 请求方式：DELETE
     */
    @DELETE("guard/cardinfo")
    fun delCard(@Query("cardid") cardid: String?, @Query("building_id") building_id: String?): Observable<BaseBean<EmptyBean>>

    /**
     * 获取门卡信息
     * 请求方式：GET
     */
    @GET("guard/cardlist/{building_id}")
    fun getCardInformation(@Path("building_id") building_id: String?, @Query("cardid") cardid: String, @Query("page") page: String, @Query("pagesize") pagesize: String): Observable<BaseBean<CardInformationBean>>

    /**
     * 获取出入记录
     * 请求方式：GET
     */
    @GET("guard/owndoor/{userid}")
    fun readglCard(@Path("userid") userid: String, @Query("cardid") cardid: String?): Observable<BaseBean<glCardBean>>

    /**
     * 获取出入记录
     * 请求方式：GET
     */
    @GET("guard/alldoor/{userid}")
    fun glCard(@Path("userid") userid: String): Observable<BaseBean<glCardBean>>

    /**
     * 获取所有门卡的楼栋
     * 请求方式：GET
     */
    @GET("guard/building")
    fun getCardApartment(): Observable<BaseBean<CardApartmentBean>>

    /**
     * 上传图片
     * 请求方式：POST
     */
    @Multipart
    @POST("upload")
    fun putImgFile(@Part parts: List<MultipartBody.Part>): Observable<BaseBean<ImgFileBean>>

    /**
     * 获取租客房间设备和出租信息
     * 请求方式：GET
     */
    @GET("meter/house/{house_id}")
    fun getTentantRoomDeviceList(@Path("house_id") apartment_id: String): Observable<BaseBean<TenantRoomDeviceBean>>

    /**
     * 获取租客房间详情
     * 请求方式：GET
     */
    @GET("faceimage/house/{floor}")
    fun getFaceHouse(@Path("floor") floor: String, @QueryMap getFaceHouseMap: Map<String, String>): Observable<BaseBean<HouseInfoForFaceBean>>

    /**
     * 获取所有人脸信息
     * 请求方式：GET
     */
    @GET("faceimage/list")
    fun getFaceList(@QueryMap getFaceMap: Map<String, String>): Observable<BaseBean<FaceListBean>>

    /**
     * 获取楼栋下去重楼层
     * 请求方式：GET
     */
    @GET("faceimage/unit_floor/{building_id}")
    fun getFaceUnitFloor(@Path("building_id") building_id: String): Observable<BaseBean<FloorInfoBean>>

    /**
     * 获取楼层下房间详情
     * 请求方式：GET
     */
    @GET("faceimage/userinfo/{house_id}")
    fun getFaceUserinfo(@Path("house_id") house_id: String): Observable<BaseBean<UserInfoForFaceBean>>

    /**
     * 检测人脸是否存在
     * 请求方式：POST
     */
    @POST("userinfo/faceimage")
    fun addFace(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 更改人脸详细信息
     * 请求方式：PUT
     */
    @PUT("faceimage")
    fun changeFace(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 删除人脸
     * 请求方式：DELETE
     */
    @HTTP(method = "DELETE", path = "faceimage/{uid}", hasBody = true)
    fun deleteFaceItem(@Path("uid") uid: String): Observable<BaseBean<EmptyBean>>

    /**
     * 添加监控的key
     * 请求方式：POST
     */
    @POST("camera/appkey")
    fun addMonitorKey(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 获取查看人脸的key
     * 请求方式：get
     */
    @GET("camera/appkey/{building_id}")
    fun getMonitorKey(@Path("building_id") villageid: String): Observable<MonitorKeyBean>

    /**
     * 分享图片获取
     * 请求方式：get
     */
    @GET("tenant/wx_qr/{uid}")
    fun getShareWX(@Path("uid") uid: String): Observable<BaseBean<ShareImgBean>>

    /**
     * 获取可开门列表
     * 请求方式：get
     */
    @GET("device/mobile/opendoor")
    fun getOpenDoorList(): Observable<BaseBean<OpenDoorListBean>>

    /**
     * 第一次设置首页
     * 请求方式：get
     */
    @GET("apartment/list/{building_id}")
    fun getapartmentName(@Path("building_id") building_id: String): Observable<BaseBean<apartmentNnameBean>>

    /**
     * 开门
     * 请求方式：post
     */
    @POST("openthedoor")
    fun putOpenDoor(@Body msgBody: RequestBody): Observable<OpenDoorResultBean>

    /**
     * 更新水、电表
     * 请求方式：PUT
     */
    @PUT("meter/replace")
    fun meterReplace(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>

    /**
     * 更新设备
     * 请求方式：PUT
     */
    @PUT("device/replace")
    fun replaceDevice(@Body msgBody: RequestBody): Observable<BaseBean<EmptyBean>>
}
