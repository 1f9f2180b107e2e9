/*
 * Lets the owner buy extra room capacity, priced on what is left of the current term, and pays for
 * it through WeChat. Capacity data arrives as JSON in the launching intent, and getCapacitySuccess
 * can replace it later. That data sets the minimum count to the current capacity and gives the
 * whole months and leftover days between the two dates. The seekbar and the plus and minus buttons
 * keep roomCode between minCode and 300, and every change goes through updateCode, which
 * recomputes the price in free. Buying sends the added-room count to PackingPaymentPayPersenter,
 * and its success callback saves the order details before starting WeChat pay.
 */
package com.valsadex.owner.ui.activity.my

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xuexiang.xui.widget.picker.XSeekBar
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.GetCapacityPersenter
import com.valsadex.owner.mvp.presenter.PackingPaymentPayPersenter
import com.valsadex.owner.mvp.presenter.PutRenewalPersenter
import com.valsadex.owner.mvp.view.GetCapacityVeiw
import com.valsadex.owner.mvp.view.PackingPaymentPayView
import com.valsadex.owner.mvp.view.PutRenewalVeiw
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.CapacityBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.PutWeiXinPay
import com.valsadex.owner.network.response.UserMsgBean
import com.valsadex.owner.network.response.WeiXinPayBean
import com.valsadex.owner.network.response.ZiFuBaoPayBean
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.utils.DateUtil
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.getRequestBody
import kotlinx.android.synthetic.main.activity_add_room_code.*

import java.text.SimpleDateFormat
import java.util.Locale

class AddRoomCodeAcitvity: BaseActivity(),View.OnClickListener,PutRenewalVeiw.View,
        PackingPaymentPayView.View,GetCapacityVeiw.View {
    private var currenCode = 2 // 当前需要的房间量 基础2
    /**
     * The room count currently selected, kept between minCode and 300 by the seekbar and the
     * buttons; only its excess over minCode is charged.
     */
    private var roomCode = 1 // 当前需要的房间量
    /**
     * The lowest count that can be selected: 2 by default, replaced by the current capacity, or by
     * 300 during a trial.
     */
    private var minCode = 2 // 最低房间量
    private var putRenewalPersenter = PutRenewalPersenter()

    private var iwxAPI:IWXAPI? = null

    private var capacityBean:CapacityBean? = null

    /**
     * monthTime and dayyTime hold the whole months and leftover days of the term and drive pricing
     * in updateCode; dayTime takes the server's surplus_day.
     */
    private var monthTime = 0
    private var dayTime = 0
    private var dayyTime = 0



    private var toast: Toast? = null

    /**
     * The price in yuan from the latest updateCode, rounded to two decimals; buying is refused
     * while it is 0.
     */
    private var free = 0f

    private var packingPaymentPayPersenter = PackingPaymentPayPersenter()
    private var getCapacityPersenter = GetCapacityPersenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_room_code)

        getCapacityPersenter.attachView(this)
        putRenewalPersenter.attachView(this)
        packingPaymentPayPersenter.attachView(this)

        bar_top.setTitleLeftClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        setOnClickListener(this,tv_buy,img_code_reduce,img_code_add)
        // With no intent data the selection starts at the default minimum of 2.
        roomCode = minCode
        //采用上一级回来的数据
        try {
            val context = intent.getStringExtra("context_msg")
            if (context!=null){
                capacityBean = Gson().fromJson(context,CapacityBean::class.java)
                if (capacityBean!=null){
                    // A trial (try_status 1) pins both the selection and the minimum to 300, which
                    // is also the add button's cap, so no extra rooms can be chosen.
                    if (capacityBean!!.try_status==1){
                        roomCode = 300
                        minCode = 300
                    }else{
                        roomCode = capacityBean!!.capacity_room
                        minCode = capacityBean!!.capacity_room
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                        val jiezhi = dateFormat.parse(capacityBean!!.end_time)
                        val qishi = dateFormat.parse(capacityBean!!.base_time)
                        val dayCompare = DateUtil.dayComparePrecise(qishi, jiezhi)
                        if (dayCompare!=null){
                            // Turns the date gap into months and days; for example 1 year, 2
                            // months and 10 days gives monthTime 14 and dayyTime 10.
                            monthTime = dayCompare.month + (dayCompare.year*12)
                            dayyTime = (dayCompare.day)
                        }
                        Log.e(TAG,"dayCompare:${Gson().toJson(dayCompare)}")
                        dayTime = capacityBean!!.surplus_day
                    }
                    tv_time_context.text = "时间区间：${capacityBean!!.base_time}至${capacityBean!!.end_time}"
                    tv_day_time.text = "还剩${capacityBean!!.interval}"
                }
            }
        }catch (e:Exception){
            showToast("数据错误，请返回刷新重试")
        }
        //seekbar拖动变化
        seekbar_room_code.defaultValue = minCode
        seekbar_room_code.setOnSeekBarListener(object :XSeekBar.OnSeekBarListener{
            override fun onValueChanged(bar: XSeekBar?, newValue: Int) {
                // Values below the minimum snap the bar back; the toast and recalculation run only
                // if the selection was not already at the minimum, so repeated drags stay silent.
                if (newValue<minCode){
                    if (roomCode != minCode){ // 最底房间量修改
                        showToast("已是最低房间量了")
                        roomCode = minCode
                        updateCode(minCode)//房间量变化
                    }
                    seekbar_room_code.defaultValue = minCode
                }else{
                    roomCode = newValue
                    updateCode(newValue)
                }
            }
        })
    }

    //更新他有关的东西
    private fun updateCode(newValue: Int) {
        //更新房间量
        tv_show_room_code.text = newValue.toString()
        //更新小标题
        tv_room_code_tip.text = "新增${newValue - minCode}间，增容${newValue}间"
        //价格
        val months = newValue -  minCode
        // months is the count of added rooms; 3 rooms with monthTime 14 and dayyTime 10 give
        // 3*0.033333335*10 + 3*14 ≈ 43.0000001, formatted to "43.00" and stored as 43.0, while
        // Locale.US keeps the decimal point a dot so toFloat can read it.
        free = if (months ==0){
            0f
        }else{
            String.format(Locale.US, "%.2f", ((months *0.033333335f*dayyTime)+ (months * monthTime))).toFloat()
        }
        tv_buy_number.text = "${free}元"
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_buy ->{//支付
                if (free>0){
                    // Only the added-room count goes into the request; the computed price is not
                    // sent with it.
                    packingPaymentPayPersenter.getWeiXinPayMessage(getRequestBody(PutWeiXinPay("app","6","0",(roomCode-minCode).toString())))
                }else{
                    showToast("无费用可缴")
                }
            }
            R.id.img_code_reduce ->{//减少
                if (roomCode== minCode){
                    showToast("已是最低房间量了")
                    return
                }
                // The seekbar is moved to match, so both controls show the same count.
                roomCode -= 1
                seekbar_room_code.defaultValue = roomCode
                updateCode(roomCode)
            }
            R.id.img_code_add ->{//增加
                // 300 is the button's upper limit, and a trial already starts there.
                if ((roomCode== 300)){//maxcode
                    showToast("已是最高房间量")
                    return
                }
                roomCode += 1
                seekbar_room_code.defaultValue = roomCode
                updateCode(roomCode)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        putRenewalPersenter.detachView()
        getCapacityPersenter.detachView()
        packingPaymentPayPersenter.detachView()
    }

    override fun addRenewalSuccess(result: BaseBean<EmptyBean>) {
    }

    override fun changeMsgSuccess(result: BaseBean<EmptyBean>) {
    }

    //微信回调
    override fun getWeiXinPayMessageSuccess(result: WeiXinPayBean) {
        // Order id, type and cost are written to preferences before the pay request is sent.
        orderID = result.data.orderid
        orderType = "房间增容"
        orderCost = free.toString()+"元"
        // The PayReq fields are copied one to one from the server's payjsondata, and the WeChat
        // API object is created with that same appid before sending.
        val appid = result.data.payjsondata.appid
        val req = PayReq()
        req.appId = result.data.payjsondata.appid
        req.nonceStr = result.data.payjsondata.noncestr
        req.partnerId = result.data.payjsondata.partnerid
        req.prepayId  = result.data.payjsondata.prepayid
        req.timeStamp = result.data.payjsondata.timestamp
        req.packageValue = result.data.payjsondata.pck
        req.sign = result.data.payjsondata.sign
        iwxAPI = WXAPIFactory.createWXAPI(this, appid)
        iwxAPI?.sendReq(req)
    }

    override fun getZiFuBaoPayMessageSuccess(result: ZiFuBaoPayBean) {
    }

    override fun getWeiXinPayMessageFailed(errorMessage: String?, errorCode: Int) {
        showToast(errorMessage.toString())
    }

    override fun getZiFuBaoPayMessageFailed(errorMessage: String?, errorCode: Int) {
    }

    override fun getUserMsgSuccess(result: BaseBean<UserMsgBean>) {
    }

    /**
     * Delegated properties stored through SPreference under the keys orderid, orderType and cost,
     * with an empty-string default.
     */
    private var orderID: String by SPreference("orderid", "")
    private var orderType:String by SPreference("orderType", "")
    private var orderCost:String by SPreference("cost", "")

    /**
     * Only one Toast object is kept: each call inflates a fresh custom view and swaps it in, and
     * the first call also sets a short duration and centered gravity.
     */
    fun showToast(content: String?) {
        val toastRoot: View = LayoutInflater.from(this).inflate(R.layout.toast_custom, null)
        val tvPromp = toastRoot.findViewById(R.id.tv_prompt) as TextView
        tvPromp.text = content
        if (toast != null) {
            toast!!.view  = toastRoot
        } else {
            toast = Toast(this)
            toast!!.view  = toastRoot
            toast!!.duration = Toast.LENGTH_SHORT
            toast!!.setGravity(Gravity.CENTER, 0, 0)
        }
        toast!!.show()
    }

    /**
     * Server data replaces the intent data and makes capacity_room both the minimum and the
     * selection, but monthTime and dayyTime are not recomputed and updateCode is not called, so
     * the shown count and price change only on the next seekbar or button change.
     */
    override fun getCapacitySuccess(result: BaseBean<CapacityBean>) {
        capacityBean = result.data
        //采用下一级查过的数据
        Log.e(TAG, Gson().toJson(capacityBean))
        if (capacityBean!=null){
            roomCode = capacityBean!!.capacity_room
            minCode = capacityBean!!.capacity_room
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            val jiezhi = dateFormat.parse(capacityBean!!.end_time)
            val qishi = dateFormat.parse(capacityBean!!.start_time)
            dayTime = capacityBean!!.surplus_day
            // Unlike onCreate, this label uses start_time as the start of the range, not
            // base_time.
            tv_time_context.text = "时间区间：${capacityBean!!.start_time}至${capacityBean!!.end_time}"
            tv_day_time.text = "还剩${capacityBean!!.interval}"
        }
    }
}
