/*
 * Lets the user renew room capacity by choosing a room count and a number of months, then shows
 * the price and the date range and starts a WeChat payment. Capacity data comes either as a JSON
 * intent extra read in onCreate or through getCapacitySuccess, and both set the room bounds and
 * the range start endDate. Button clicks, the month seek bar and two input dialogs all feed the
 * package helpers and updateMonths/updateCode. Those share clickMonth, MaxMoth, roomCode and
 * endDate and redraw the price and range text. The buy button sends MaxMoth and roomCode to
 * PackingPaymentPayPersenter, and its success callback stores order details and passes a PayReq to
 * the WeChat SDK.
 */
package com.valsadex.owner.ui.activity.my

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xuexiang.xui.widget.picker.XSeekBar
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.GetCapacityPersenter
import com.valsadex.owner.mvp.presenter.PackingPaymentPayPersenter
import com.valsadex.owner.mvp.presenter.PutCapacityPersenter
import com.valsadex.owner.mvp.view.GetCapacityVeiw
import com.valsadex.owner.mvp.view.PackingPaymentPayView
import com.valsadex.owner.mvp.view.PutCapacityVeiw
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.CapacityBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.PutWeiXinPay
import com.valsadex.owner.network.response.UserMsgBean
import com.valsadex.owner.network.response.WeiXinPayBean
import com.valsadex.owner.network.response.ZiFuBaoPayBean
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.utils.CustomToast
import com.valsadex.owner.utils.DateUtil
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.SpannableStringUtils
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.getTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Serves as the view for three presenters; it attaches itself to all of them in onCreate and
 * detaches in onDestroy.
 */
class ContinueBuyRoomAcitvity : BaseActivity(), View.OnClickListener,
    PutCapacityVeiw.View, PackingPaymentPayView.View, GetCapacityVeiw.View {
    var toasts: CustomToast? = null
    /**
     * One Toast shared by every showToast call, created on the first call.
     */
    private var toast: Toast? = null//自定义弹出框
    /**
     * Last capacity data received, from the intent extra or from getCapacitySuccess.
     */
    private var capacityBean: CapacityBean? = null
    /**
     * Rooms being paid for. The +/- buttons keep it between minCode and maxCode, and it starts at
     * 2 until capacity data replaces it.
     */
    private var roomCode = 2 // 房间选择总数
    /**
     * Month counter stepped by the +/- buttons and set by the month dialog. The package functions
     * and the seek bar leave it alone, so it can differ from clickMonth.
     */
    private var monthCode = 12 // 选择月份总数
    /**
     * Ceiling for roomCode, taken from capacity_room.
     */
    private var maxCode = 2//房间数量最大值
    /**
     * Floor for roomCode, taken from use_room, so the buttons and the room dialog refuse fewer
     * rooms than are in use.
     */
    private var minCode = 0//用户至少有多少个房间
    /**
     * Price set by the last package function; 12 * 2 matches the default of 12 months and 2 rooms.
     */
    private var costNumber = 12 * 2//计算出总金额
    /**
     * Paid months; the shown price is clickMonth * roomCode.
     */
    private var clickMonth = 12
    /**
     * Paid months plus gift months, used for the range end and the payment request; 12 + 2 is the
     * one-year package with its 2 gift months.
     */
    private var MaxMoth = 12 + 2
    /**
     * Start of the renewal range; updateTime adds MaxMoth months to it.
     */
    private var endDate: Date? = null //结束时间
    /**
     * Assigned in getWeiXinPayMessageSuccess just before its first use.
     */
    private lateinit var iwxAPI: IWXAPI//微信支付
    /**
     * The four package buttons in the order 1 month, 1 year, 2 years, 3 years; the month functions
     * index it 0 to 3.
     */
    private var monthViewList: List<TextView> = ArrayList()

    private var putCapacityPersenter = PutCapacityPersenter()//续费房间
    private var packingPaymentPayPersenter = PackingPaymentPayPersenter()//获取微信支付参数
    private var getCapacityPersenter = GetCapacityPersenter()
    /**
     * These three properties are read and written through SPreference under the given keys, with
     * empty strings as defaults, and are set when payment parameters arrive.
     */
    private var orderID: String by SPreference("orderid", "")
    private var orderType: String by SPreference("orderType", "")
    private var orderCost: String by SPreference("cost", "")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_room)
        findViewById<CustomTitleBar>(R.id.bar_top).setTitleLeftClickListener {
            finish()
        }
        // Attaching before any request is made gives the presenter callbacks a view to reach.
        putCapacityPersenter.attachView(this)
        packingPaymentPayPersenter.attachView(this)
        getCapacityPersenter.attachView(this)
        setOnClickListener(
            this, findViewById<Button>(R.id.tv_buy),
            findViewById<ImageView>(R.id.img_code_reduce), findViewById<ImageView>(R.id.img_code_add),
            findViewById<ImageView>(R.id.img_moth_code_add),
            findViewById<TextView>(R.id.tv_show_moth_room_code), findViewById<ImageView>(R.id.img_code_moth_reduce),
            findViewById<TextView>(R.id.tv_buy_month1), findViewById<TextView>(R.id.tv_buy_month2),
            findViewById<TextView>(R.id.tv_buy_month3), findViewById<TextView>(R.id.tv_buy_month4),
            findViewById<LinearLayout>(R.id.line_check_wx), findViewById<LinearLayout>(R.id.line_check_zfb),
            findViewById<TextView>(R.id.tv_show_room_code)
        )
        val textViewbtn1 = findViewById<TextView>(R.id.tv_buy_month1)
        val textViewbtn2 = findViewById<TextView>(R.id.tv_buy_month2)
        val textViewbtn3 = findViewById<TextView>(R.id.tv_buy_month3)
        val textViewbtn4 = findViewById<TextView>(R.id.tv_buy_month4)
        // The list must be filled before the updateMonth calls below index into it.
        monthViewList = listOf(textViewbtn1, textViewbtn2, textViewbtn3, textViewbtn4)
        updateMonth("1个月", "", false, monthViewList[0])
        // The 1-year button starts highlighted, matching clickMonth = 12 and monthCode = 12.
        updateMonth("1年", "送2个月", true, monthViewList[1])
        updateMonth("2年", "送6个月", false, monthViewList[2])
        updateMonth("3年", "送12个月", false, monthViewList[3])
        // Defaults to now, so updateTime's non-null assertions hold even when the extra is missing
        // or its end date fails to parse.
        endDate = Date()
        try {
            // Capacity arrives as JSON in the context_msg extra. A malformed payload, or an
            // end_time not in yyyy-MM-dd form, throws and ends in the catch below.
            val mess = intent.getStringExtra("context_msg")
            if (mess != null) {
                Log.e(TAG, mess.toString())
                capacityBean = Gson().fromJson(mess, CapacityBean::class.java)
                capacityBean?.let { bean ->
                    maxCode = bean.capacity_room
                    roomCode = bean.use_room
                    minCode = bean.use_room
                    findViewById<TextView>(R.id.tv_room_code_tip).text =
                        "已用/总房间数：${roomCode}/${bean.capacity_room}间"
                    findViewById<TextView>(R.id.tv_show_room_code).text = roomCode.toString()
                    updateCode(roomCode)

                    // Example: 5 rooms in use with the default 12 months shows 60元.
                    findViewById<TextView>(R.id.tv_buy_number).text =
                        (clickMonth * roomCode).toString() + "元"

                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    val capacityEndTime = simpleDateFormat.parse(bean.end_time)
                    capacityEndTime?.let { capacityEnd ->
                        endDate = DateUtil.max(capacityEnd, Date())
                        endDate?.let {
                            findViewById<TextView>(R.id.tv_time_context).text =
                                "时间区间：" + getTime(it) + "至" + addMonth(it, 12)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Fields set before the failure keep their new values; the rest keep their defaults.
            showToast("数据错误，请返回刷新重试")
        }

        // The seek bar starts at 12 to match the 1-year default, and its lowest value is 1.
        findViewById<XSeekBar>(R.id.seekbar_room_code).setDefaultValue(12)
        findViewById<XSeekBar>(R.id.seekbar_room_code).setMin(1)
        findViewById<XSeekBar>(R.id.seekbar_room_code)
            .setOnSeekBarListener { _, value: Int ->
                when (value) {
                    1 -> month1()
                    12 -> month12()
                    24 -> month24()
                    36 -> month36()
                    else -> {
                        // Other values change clickMonth and the total-months label without
                        // touching monthCode or the button highlights.
                        clickMonth = value
                        val i = value / 12
                        MaxMoth = value % 12 + (i * (i + 1))
                        findViewById<TextView>(R.id.tv_month_all).text =
                            MaxMoth.toString() + "个月"
                    }
                }
            }
    }

    /*
     * time 起始时间
     * addCount 增加多少个月
    * */
    private fun addMonth(time: Date, addCount: Int): String {
        //日期格式
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        //设置起时间
        val cal = Calendar.getInstance()
        cal.setTime(time)
        // Calendar.add carries the year over as needed and clamps the day to the length of the
        // target month; the result is formatted as yyyy-MM-dd.
        val cal1: Calendar = GregorianCalendar()
        cal1.setTime(time)
        //增加addCount个月
        cal1.add(Calendar.MONTH, addCount)
        //结束时间
        val toDate: String = simpleDateFormat.format(cal1.getTime())
        return toDate
    }

    /**
     * 修改房间数量
     */
    private fun updateCode(newValue: Int) {
        // Price is clickMonth * newValue; for example, 12 months and 3 rooms show 36元. Callers
        // pass roomCode and update it themselves.
        findViewById<TextView>(R.id.tv_buy_number).text =
            (clickMonth * newValue).toString() + "元"
        findViewById<TextView>(R.id.tv_show_room_code).text = newValue.toString()
    }

    /**
     * 修改月份
     */
    private fun updateMonths(newValue: Int) {
        clickMonth = newValue
        findViewById<TextView>(R.id.tv_show_moth_room_code).text = newValue.toString()
        // Gift months are (n/12)*(n/12+1) with integer division: 11 gives 0, 12 gives 2, 24 gives
        // 6, 35 gives 2*3 = 6 and 36 gives 12.
        findViewById<TextView>(R.id.tv_room_moth_tip).text =
            "已选择月份：" + newValue.toString() + "/赠送" + (((newValue / 12) * ((newValue / 12) + 1)).toString()) + "月"
        // MaxMoth is paid plus gift months; for example, 13 gives 13 + 2 = 15 and 36 gives 48. It
        // must be set before updateTime below reads it.
        MaxMoth =
            newValue + ((newValue / 12) * ((newValue / 12) + 1))
        findViewById<TextView>(R.id.tv_month_all).text = MaxMoth.toString() + "个月"
        updateTime()
        // The price is redrawn last, so after any call the label shows clickMonth * roomCode, even
        // when a package function wrote its own figure just before.
        findViewById<TextView>(R.id.tv_buy_number).text =
            (clickMonth * roomCode).toString() + "元"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The two payment rows act as a radio pair. Tapping the unchecked one checks it and
            // clears the other; tapping the checked one changes nothing.
            R.id.line_check_wx -> {
                val checkBox: CheckBox = findViewById(R.id.checkbox_wx)
                if (!checkBox.isChecked) {
                    findViewById<CheckBox>(R.id.checkbox_wx).isChecked = true
                    findViewById<CheckBox>(R.id.checkbox_zfb).isChecked = false
                }
            }
            R.id.line_check_zfb -> {
                val checkBox: CheckBox = findViewById(R.id.checkbox_zfb)
                if (!checkBox.isChecked) {
                    findViewById<CheckBox>(R.id.checkbox_zfb).isChecked = true
                    findViewById<CheckBox>(R.id.checkbox_wx).isChecked = false
                }
            }
            // Package buttons also move monthCode, so the +/- buttons step on from the chosen
            // package.
            R.id.tv_buy_month1 -> {//1个月
                monthCode = 1
                month1()
            }
            R.id.tv_buy_month2 -> {//1年
                monthCode = 12
                month12()
            }
            R.id.tv_buy_month3 -> {//2年
                monthCode = 24
                month24()
            }
            R.id.tv_buy_month4 -> {//3年
                monthCode = 36
                month36()
            }
            R.id.img_code_add -> {//房间数量+1
                // Adding stops at the capacity ceiling; the message changes when that ceiling is
                // 300.
                if (roomCode == maxCode) {
                    if (roomCode == 300) {
                        showToast("已是最高房间量")
                    } else {
                        showToast("已是最高房间量,若需要继续增加房间量，请去增容够买房间")
                    }
                    return
                }
                roomCode++
                updateCode(roomCode)
            }
            R.id.img_code_reduce -> {//房间数量-1
                // Removing stops at the number of rooms in use; when that number is below 2, the
                // message leaves out the delete-room hint.
                if (roomCode == minCode) {
                    if (roomCode < 2) {
                        showToast("已是最低房间量")
                    } else {
                        showToast("已是最低房间量，若需要继续减容请执行删除房间操作")
                    }
                    return
                }
                roomCode--
                updateCode(roomCode)
            }
            R.id.img_moth_code_add -> {//月份+1
                // Stepping up stops at 36 months.
                if (monthCode == 36) {
                    showToast("已是最大月份了")
                } else {
                    monthCode += 1
                    // A count that lands on a package value highlights its button, and any other
                    // count clears every highlight. The package functions call updateMonths
                    // themselves, so it runs twice in that case with the same result.
                    when (monthCode) {
                        1 -> month1()
                        12 -> month12()
                        24 -> month24()
                        36 -> month36()
                        else -> monthNo()
                    }
                    updateMonths(monthCode)
                }
            }
            // Opens an input dialog seeded with clickMonth. Only whole numbers from 1 to 36 are
            // accepted; anything else shows a toast and leaves the dialog open.
            R.id.tv_show_moth_room_code -> {
                BaseDialogFragment.Builder(this)
                    .setContentView(R.layout.dialog_change_cost)//内容
                    .setText(R.id.tv_dialog_add_flow_tip, "填写月份")
                    .setText(R.id.edit_add_flow_text, clickMonth.toString())
                    .setText(R.id.tv_item_price, "购买月份：")
                    .setText(R.id.tv_cost_yuan, "个月")
                    .setOnClickListener(R.id.btn_dialog_flow_add) { dialog, _ ->
                        val editText = dialog.findViewById<EditText>(R.id.edit_add_flow_text)
                        if (editText?.text.isNullOrEmpty()) {
                            showToast(getString(R.string.tip_un_add))
                        } else {
                            var count: Int?
                            try {
                                // toInt throws on non-digits or on overflow, and the catch turns
                                // that into null.
                                count = editText!!.text.toString().toInt()
                            } catch (e: Exception) {
                                count = null
                            }

                            if (count == null) {
                                showToast("请填写房间数量")
                            } else {
                                if (count < 37 && count > 0) {
                                    monthCode = count
                                    // Both counters are set, so the buttons and the billing agree
                                    // after a typed value.
                                    clickMonth = count
                                    when (monthCode) {
                                        1 -> month1()
                                        12 -> month12()
                                        24 -> month24()
                                        36 -> month36()
                                        else -> monthNo()
                                    }
                                    updateMonths(monthCode)
                                    dialog.dismiss()
                                } else {
                                    showToast("月份的范围是1到36个月")
                                }
                            }
                        }
                    }
                    .setOnClickListener(
                        R.id.btn_dialog_flow_cancel
                    ) { dialog, _ -> dialog.dismiss() }
                    .show()
            }
            R.id.img_code_moth_reduce -> {//月份-1
                // Stepping down stops at 1 month.
                if (monthCode == 1 || monthCode < 1) {
                    showToast("已是最低月份了")
                } else {
                    monthCode -= 1
                    when (monthCode) {
                        1 -> month1()
                        12 -> month12()
                        24 -> month24()
                        36 -> month36()
                        else -> monthNo()
                    }
                    updateMonths(monthCode)
                }
            }
            // Opens a dialog seeded with the shown room count; any whole number at or above
            // minCode is accepted.
            R.id.tv_show_room_code -> {//修改房间容量
                BaseDialogFragment.Builder(this)
                    .setContentView(R.layout.dialog_change_cost)//内容
                    .setText(R.id.tv_dialog_add_flow_tip, "房间容量")
                    .setText(
                        R.id.edit_add_flow_text,
                        findViewById<TextView>(R.id.tv_show_room_code).text
                    )
                    .setText(R.id.tv_item_price, "房间容量：")
                    .setText(R.id.tv_cost_yuan, " ")
                    .setOnClickListener(R.id.btn_dialog_flow_add) { dialog, _ ->
                        val editText = dialog.findViewById<EditText>(R.id.edit_add_flow_text)
                        if (editText?.text.isNullOrEmpty()) {
                            showToast(getString(R.string.tip_un_add))
                        } else {
                            var count: Int?
                            try {
                                count = editText!!.text.toString().toInt()
                            } catch (e: Exception) {
                                count = null
                            }

                            if (count == null) {
                                showToast("请填写房间数量")
                            } else {
                                // A value below the rooms in use is refused, and the dialog stays
                                // open.
                                if (count!! >= minCode) {
                                    roomCode = count!!
                                    updateCode(roomCode)
                                    dialog.dismiss()
                                } else {
                                    showToast("容量不能小于使用房间量" + minCode)
                                }
                            }
                        }
                    }
                    .setOnClickListener(
                        R.id.btn_dialog_flow_cancel
                    ) { dialog, _ -> dialog.dismiss() }
                    .show()
            }
            // The request carries MaxMoth (paid plus gift months) and roomCode as strings. The
            // reply arrives in getWeiXinPayMessageSuccess or getWeiXinPayMessageFailed.
            R.id.tv_buy -> {//微信支付
                packingPaymentPayPersenter.getWeiXinPayMessage(
                    getRequestBody(
                        PutWeiXinPay(
                            "app",
                            "5",
                            MaxMoth.toString(),
                            roomCode.toString()
                        )
                    )
                )
            }
        }
    }

    /**
     * 购买房间3年
     */
    private fun month36() {
        updateMonth("1个月", "", false, monthViewList[0])
        updateMonth("1年", "送2个月", false, monthViewList[1])
        updateMonth("2年", "送6个月", false, monthViewList[2])
        updateMonth("3年", "送12个月", true, monthViewList[3])
        findViewById<TextView>(R.id.tv_month_all).text = "48个月"
        clickMonth = 36
        MaxMoth = 48
        updateTime()
        // Above 300 rooms the package figure is fixed at 10800; otherwise it is roomCode * 36, so
        // 10 rooms give 360.
        costNumber = if (roomCode > 300) {
            10800
        } else {
            roomCode * 36
        }
        findViewById<TextView>(R.id.tv_buy_number).text = costNumber.toString() + "元"
        updateMonths(clickMonth)
    }

    /**
     * 没有选中任何月份套餐
     */
    private fun monthNo() {
        // Clears all four highlights and leaves months, range and price to the caller's
        // updateMonths call.
        updateMonth("1个月", "", false, monthViewList[0])
        updateMonth("1年", "送2个月", false, monthViewList[1])
        updateMonth("2年", "送6个月", false, monthViewList[2])
        updateMonth("3年", "送12个月", false, monthViewList[3])
    }

    /**
     * 购买房间2年
     */
    private fun month24() {
        updateMonth("1个月", "", false, monthViewList[0])
        updateMonth("1年", "送2个月", false, monthViewList[1])
        updateMonth("2年", "送6个月", true, monthViewList[2])
        updateMonth("3年", "送12个月", false, monthViewList[3])
        findViewById<TextView>(R.id.tv_month_all).text = "30个月"
        clickMonth = 24
        MaxMoth = 30
        updateTime()
        // Above 300 rooms the figure is fixed at 7200; otherwise it is roomCode * 24.
        costNumber = if (roomCode > 300) {
            7200
        } else {
            roomCode * 24
        }
        findViewById<TextView>(R.id.tv_buy_number).text = costNumber.toString() + "元"
        updateMonths(clickMonth)
    }

    /**
     * 购买房间1年
     */
    private fun month12() {
        updateMonth("1个月", "", false, monthViewList[0])
        updateMonth("1年", "送2个月", true, monthViewList[1])
        updateMonth("2年", "送6个月", false, monthViewList[2])
        updateMonth("3年", "送12个月", false, monthViewList[3])
        findViewById<TextView>(R.id.tv_month_all).text = "14个月"
        clickMonth = 12
        MaxMoth = 14
        updateTime()
        // Above 300 rooms the figure is fixed at 3600; otherwise it is roomCode * 12.
        costNumber = if (roomCode > 300) {
            3600
        } else {
            roomCode * 12
        }
        findViewById<TextView>(R.id.tv_buy_number).text = costNumber.toString() + "元"
        updateMonths(clickMonth)
    }

    /**
     * 购买房间1个月
     */
    private fun month1() {
        updateMonth("1个月", "", true, monthViewList[0])
        updateMonth("1年", "送2个月", false, monthViewList[1])
        updateMonth("2年", "送6个月", false, monthViewList[2])
        updateMonth("3年", "送12个月", false, monthViewList[3])
        findViewById<TextView>(R.id.tv_month_all).text = "1个月"
        clickMonth = 1
        MaxMoth = 1
        updateTime()
        // Above 300 rooms the figure is fixed at 300; otherwise it equals roomCode.
        costNumber = if (roomCode > 300) {
            300
        } else {
            roomCode * 1
        }
        findViewById<TextView>(R.id.tv_buy_number).text = costNumber.toString() + "元"
        updateMonths(clickMonth)
    }

    fun showToast(content: String) {
        val context = this
        // A fresh custom view is inflated on each call and placed on the one shared Toast.
        val toastview = LayoutInflater.from(context).inflate(R.layout.toast_custom, null)
        val tv_prompt = toastview.findViewById(R.id.tv_prompt) as TextView
        tv_prompt.text = content
        if (toast != null) {
            toast?.view = toastview
        } else {
            // The first call creates the Toast with short duration and centred gravity, and stores
            // it in the field that the show call below uses.
            var toast = Toast(context)
            toast?.view = toastview
            toast?.duration = Toast.LENGTH_SHORT
            this.toast = toast
            toast?.setGravity(Gravity.CENTER, 0, 0)
        }
        toast?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy stops presenter callbacks from reaching this view.
        putCapacityPersenter.detachView()
        packingPaymentPayPersenter.detachView()
        getCapacityPersenter.detachView()
    }

    private fun updateTime() {
        // The range runs from endDate to endDate plus MaxMoth months, so MaxMoth must be updated
        // before this is called.
        findViewById<TextView>(R.id.tv_time_context).text =
            "时间区间：" + getTime(endDate!!) + "至" + addMonth(endDate!!, MaxMoth)
    }

    /**
     * 设置月份按钮的文字和选中样式
     */
    private fun updateMonth(month: String, sendMonth: String, isChick: Boolean, view: TextView) {
        val context: Context = this
        // An unselected button shows a bold primary-colour label with a smaller red gift line; a
        // selected one shows both in white on the selected background.
        if (!isChick) {
            view.text = SpannableStringUtils.getBuilder(month + "\n")
                .setForegroundColor(ContextCompat.getColor(context, R.color.textColorPrimary)).setBold()
                .append(sendMonth)
                .setForegroundColor(ContextCompat.getColor(context, R.color.color_red)).setProportion(0.8f)
                .create()
            // Only the 3-year button has its own unselected background.
            if (view.id == R.id.tv_buy_month4) {
                view.setBackgroundResource(R.mipmap.sel_continue_buy_discounts)
            } else {
                view.setBackgroundResource(R.mipmap.sel_continue_buy)
            }
        } else {
            view.text = SpannableStringUtils.getBuilder(month + "\n")
                .setForegroundColor(ContextCompat.getColor(context, R.color.white)).setBold()
                .append(sendMonth)
                .setForegroundColor(ContextCompat.getColor(context, R.color.white)).setProportion(0.8f)
                .create()
            view.setBackgroundResource(R.mipmap.sel_continue_buy_bg)
        }
    }

    /**
     * These interface callbacks take no action on this screen.
     */
    override fun getUserMsgSuccess(result: BaseBean<UserMsgBean>) {

    }

    override fun getWeiXinPayMessageSuccess(result: WeiXinPayBean) {
        // The order id, the type and the displayed price text (including its 元 suffix) are stored
        // before the SDK is called.
        orderID = result.data.orderid
        orderType = "房间续期"
        orderCost = findViewById<TextView>(R.id.tv_buy_number).text.toString()
        var appid = result.data.payjsondata.appid
        val request = PayReq()
        // Each PayReq field is copied from payjsondata, with pck filling packageValue.
        request.appId = result.data.payjsondata.appid
        request.nonceStr = result.data.payjsondata.noncestr
        request.partnerId = result.data.payjsondata.partnerid
        request.prepayId = result.data.payjsondata.prepayid
        request.timeStamp = result.data.payjsondata.timestamp
        request.packageValue = result.data.payjsondata.pck
        request.sign = result.data.payjsondata.sign
        // The WeChat API object is created with the appid from this response, and then sendReq
        // passes the request to the WeChat SDK.
        iwxAPI = WXAPIFactory.createWXAPI(this, appid)
        iwxAPI.sendReq(request)
    }

    override fun getWeiXinPayMessageFailed(errorMessage: String?, errorCode: Int) {
        // errorMessage.toString() turns a null message into the text "null".
        showToast(errorMessage.toString())
    }

    override fun getZiFuBaoPayMessageSuccess(result: ZiFuBaoPayBean) {

    }

    override fun getZiFuBaoPayMessageFailed(errorMessage: String?, errorCode: Int) {

    }

    override fun changeMsgSuccess(result: BaseBean<EmptyBean>) {

    }

    override fun addCapacitySuccess(result: BaseBean<EmptyBean>) {

    }

    override fun getCapacitySuccess(result: BaseBean<CapacityBean>) {
        // Follows the same path as the intent extra in onCreate and resets roomCode to use_room,
        // which discards any change made with the buttons. Here the range text spans 1 month from
        // endDate.
        result.let {
            capacityBean = it.data
            capacityBean?.let { bean ->
                maxCode = bean.capacity_room
                roomCode = bean.use_room
                minCode = bean.use_room
                findViewById<TextView>(R.id.tv_room_code_tip).text =
                    "已用/总房间数：${roomCode}/${bean.capacity_room}间"
                findViewById<TextView>(R.id.tv_show_room_code).text = roomCode.toString()
                updateCode(roomCode)

                findViewById<TextView>(R.id.tv_buy_number).text =
                    (clickMonth * roomCode).toString() + "元"

                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                val capacityEndTime = simpleDateFormat.parse(bean.end_time)
                capacityEndTime?.let { capacityEnd ->
                    endDate = DateUtil.max(capacityEnd, Date())
                    endDate?.let {
                        findViewById<TextView>(R.id.tv_time_context).text =
                            "时间区间：" + getTime(it) + "至" + addMonth(it, 1)
                    }
                }
            }
        }
    }

}
