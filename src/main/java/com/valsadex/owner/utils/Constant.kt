/*
 * Holds app-wide constants: keys for values passed around the app, request codes, navigation
 * indices, status codes, the server address and the JSON media type. Only BASE_URL, isBeta and
 * BODY_TYPE are computed at run time, and everything else is a compile-time const inlined at each
 * use.
 */
package com.valsadex.owner.utils

import okhttp3.MediaType

object Constant {

    const val OPENG_DOOR_LIST = "open_door_list"

        const val STATUS_KEY: String = "status_key"

        const val NETWORK_QR_OPEN_ROOM: String = "network_qr_open_room"

    const val BUILDING_NAME: String = "building_name"

    //文件保存路径
    const val SD_PATH: String = "/sdcard/xqwklandlord/pic/"
    //内存保存路径
    const val IN_PATH: String = "/xqwklandlord/pic/"

    //服务器地址（系统属性 owner.base_url 可指向其他服务器）
    val BASE_URL: String = System.getProperty("owner.base_url", "https://api.owner-app.example/owner/v1/")

    //BASE_URL 为测试或正式服务器地址时为 true
    var isBeta = (Constant.BASE_URL=="http://beta.owner-app.example/owner/v1/"||Constant.BASE_URL=="https://api.owner-app.example/owner/v1/")

    const val USER_PHONE: String = "user_phone"

    const val USER_LOGIN: String = "user_login"

    const val ORDER_ID: String = "orderid"

    const val ORDER_COST: String = "cost"

    const val CONTEXT_MSG: String = "context_msg"

    const val RESULT_CONTEXT_MSG: String = "result_context_msg"

    const val RESPONSE_INFO: String = "responseInfo"

    const val ORDER_TYPE: String = "orderType"

    const val MONITOR_APP_KEY = "monitor_app_key"

    const val MONITOR_APP_SECRET = "monitor_app_secret"

    const val MONITOR_TOKEN = "monitor_token"

    const val DEVICE_TYPE = "device_type"

    const val MY_FRAGEMENT = "MY_fragemeng"

    //接收商户号的参数

    const val PAYEE = "payee"

    const val WX_LOGIN = "wx_login"

    const val NIGHT_MODE = "night_mode"


    //第三方分享
    const val QQ_APP_ID = "YOUR_QQ_APP_ID"

    const val APP_ID = "YOUR_WECHAT_APP_ID"

    //顶部导航栏

    const val HOME: Int = 0

    const val WECHAT: Int = 1

    const val SYSTEM: Int = 2

    const val NAVIGATION: Int = 3

    const val PROJECT: Int = 4

    //已登录
    const val RESOUT_OK = 200

    //未登录
    const val NOT_LOGIN = 401

    //成功
    const val SUCCESS = 0

    /**
     * TONEN_KEY and TOKEN share the value "token", as USERID_KEY and USER_ID share "userid", so
     * either name of a pair addresses the same key.
     */
    const val TONEN_KEY = "token"

    const val MY_UUID = "my_uuid"

    const val PAYMENT_METHOD_ACTIVITY = "Payment_Method_Acitvity"

    //通过token获取userid
    const val USERID_KEY = "userid"

    const val USER_ID = "userid"

    //通过username
    const val USERNAME_KEY = "username"

    //确认码
    const val REQUEST_CODE_SCAN = 1000
    const val REQUEST_QR_CODE_SCAN = 1001
    const val REQUEST_CODE_RESULTE = "QRSuccess"

    //房间设置相关
    const val ROOM_CONFIG = "room_config"
    const val ROOM_DETAIL = "room_detail"

    //传递的参数
    const val TOKEN = "token"
    const val APARTMENT_ID = "apartment_id"
    const val BUILDING_ID = "building_id"
    const val CARD_ID = "card_id"
    const val DETAIL_ACTIVITY = "detail_activity"
    const val STATUS_ACTIVITY = "status_activity"
    const val BILLDETAIL_ACTIVITY = "billdetail_activity"
    const val CHANGE_ACTIVITY = "change_activity"
    const val ADDRENTER_ACTIVITY = "addrenter_activity"
    const val TENANT_HOUSE_LIST_ACTIVITY = "tenant_house_list_activity"
    const val DEVICE_ACTIVITY = "device_activity"
    const val ADD_ACTIVITY = "add_activity"
    const val Meter_ACTIVITY = "meter_activity"
    const val OPEN_DOOR_ACTIVITY = "open_door_activity"
    const val Face_ACTIVITY = "face_activity"
    const val RC_STORAGE_PERM: Int = 100//文件存储权限
    const val IDENTITY_CARD_BEFOR: Int = 102//身份证正面
    const val IDENTITY_CARD_BRACK: Int = 103//身份证反面
    const val GALLERY_REQUEST_CODE: Int = 101//文件上传权限

    //Fragement
    const val METER_ELECTRICITY_FRAGMENT = "meter_electricity_fragement"//电表
    const val METER_WOTER_FRAGMENT = "meter_woter_fragement"//冷水表
    const val METER_HOT_WOTER_FRAGMENT = "meter_hot_woter_fragement"//热水表

    //出租判断
    const val REND_CHANGE = "rend_config"
    const val REND_EMPTY = "rend_empty"
    const val REND_ADD = "rend_add"
    const val REND_IN_REND = "rend_in_rend"
    const val ROOM_ADD = "room_add"
    const val TENANT_CHANGE = "tenant_change"

    const val TENANT_ADD = "tenant_add"


    //添加账单
    const val GET_BILL_ADD = "get_bill_add"
    const val TENANT_LIST_LIFE = "tenant_list_life"
    const val TENANT_LIST_RIGHT = "pay_bill_right"
    const val BILL_ADD = "bill_add"
    const val WATER_BILL_ADD = "water_bill_add"
    const val PAY_BILL_ADD = "pay_bill_add"
    const val TENANT_LIST_CENTENT = "tenant_list_centent"

    //无网络
    const val NETWORK_HOME = "network_home"
    const val NETWORK_ITEM_STATUS = "network_item_status"

    const val ROOM_FLOORS = 1002
    const val ROOM_NAME = 1003


    const val PHONE_LOGIN = "phone_login"

    const val PHONE_REGIST = "phone_regist"

    const val PHONE_FORGGET_PSD = "phone_forget_psd"

    // JSON 请求体类型
    val BODY_TYPE: MediaType? = MediaType.parse("application/json")


}
