/*
 * Shows one bill, or a tenant's move-out settlement, as two lists of cost entries: charges and
 * deductions. It lets the user edit those entries and sends the result through presenters. The
 * "status_activity" extra picks the mode: "billdetail_activity" parses a bill from JSON in the
 * intent, and "addrenter_activity" asks TenantUnRentPersenter for the move-out data. CostList is
 * the master list, and updateBillList splits it into the lists the two adapters hold; getAllCost
 * totals those split lists, so any change to CostList must be followed by updateBillList before a
 * total is read. Child activities return new or re-read entries through onActivityResult, and
 * presenters are attached in onCreate and detached in onDestroy.
 */
package com.valsadex.owner.ui.activity.bill

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.BillListPersenter
import com.valsadex.owner.mvp.presenter.PutBillPersenter
import com.valsadex.owner.mvp.presenter.TenantUnRentPersenter
import com.valsadex.owner.mvp.view.BillListVeiw
import com.valsadex.owner.mvp.view.PutBillVeiw
import com.valsadex.owner.mvp.view.TenantUnRentVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BillAllListBean
import com.valsadex.owner.network.response.BillListBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.PutBillBean
import com.valsadex.owner.network.response.PutTenancyBean
import com.valsadex.owner.network.response.UnRentMsgBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.activity.tenant_management.AddCostActivity
import com.valsadex.owner.ui.adapter.BillCostAdapter
import com.valsadex.owner.ui.view.RankingPopupWindow
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.getTime
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.activity_bill_detail.*
import java.util.Date

/**
 * Implements three presenter view contracts so that each presenter can call back the matching
 * success method below; the click listener serves the views registered in onCreate.
 */
class BillDetailActivity : BaseActivity(), View.OnClickListener,
    PutBillVeiw.View,
    TenantUnRentVeiw.View,
    BillListVeiw.View {
    /**
     * Filled only in bill mode and stays null in move-out mode, so the bill update posted from
     * line_change_keep is skipped there.
     */
    private var billMessage: BillListBean.Bill_listBean? = null
    /**
     * Built by intiOptionPicker during onCreate and null before that, which is why every use goes
     * through a safe call.
     */
    var dialogSelect: OptionsPickerView<String>? = null
    var cause = 1
    var pay_collect = 1
    private var putBillPersenter = PutBillPersenter()
    private var tenantUnRentPersenter = TenantUnRentPersenter()
    private var buildingListPersenter = BillListPersenter()
    var dialogTopText = "请选择结清方式"
    /**
     * Order matters: the picker's selected index is mapped to pay_type by position in this list
     * inside intiOptionPicker.
     */
    private var dialogType = mutableListOf("微信", "支付宝", "银行卡", "现金", "其它")
    /**
     * Labels shown by RankingPopupWindow; the popup listener maps the tapped position back to
     * these strings.
     */
    var menuType = mutableListOf("发送", "修改", "结清")
    /**
     * Payment code sent with a settlement; replaced in onOptionsSelect before it is posted.
     */
    private var pay_type = 1
    /**
     * Holds the entries with add_reduce 2. The same object is given to reduceCostAdapter, so
     * updateBillList clears and refills it in place rather than reassigning it.
     */
    private var reduceCostList: MutableList<BillListBean.Bill_listBean.CostListBean> =
        mutableListOf()

    /**
     * Holds the entries with add_reduce 1, shared by reference with addCostAdapter in the same
     * way.
     */
    private var addCostList: MutableList<BillListBean.Bill_listBean.CostListBean> = mutableListOf()
    /**
     * Master list of every cost entry. Deletions, additions and meter updates all change this
     * list, never the split lists directly.
     */
    private var CostList: MutableList<BillListBean.Bill_listBean.CostListBean> = mutableListOf()
    /**
     * The adapters are built from the list objects themselves, so reassigning addCostList or
     * reduceCostList would leave the adapters showing stale data.
     */
    private var addCostAdapter = BillCostAdapter(addCostList)
    private var reduceCostAdapter = BillCostAdapter(reduceCostList)
    /**
     * Overwritten from the intent in onCreate. If the extra is missing it becomes null and neither
     * mode branch runs.
     */
    private var STATUS: String? = "billdetail_activity"
    private var user_id: String? = ""
    private var apartment_id: String? = ""
    private var building_id: String? = ""
    private var start_time: String? = ""
    private var clearing_time: String? = ""
    /**
     * True while in edit mode; updateBillList passes it to both adapters to show or hide the
     * delete control.
     */
    private var isShowDel = false
    /**
     * Wastage added to the meter difference for electricity and water. It comes from the bill in
     * bill mode, or from the move-out response otherwise.
     */
    private var wastage_e= 0.0
    private var wastage_water = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_detail)
        bar_top.setTitleLeftClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }


        })
        // Views are attached before any request is made, because the move-out branch below calls
        // gettenantUnrentMsg within onCreate.
        putBillPersenter.attachView(this)
        tenantUnRentPersenter.attachView(this)
        buildingListPersenter.attachView(this)
        // Registers this activity for all listed views; onClick dispatches on the view id.
        setOnClickListener(
            this,
            tv_bill_end,
            btn_home_rend_add,
            btn_descode,
            tv_bill_change,
            tv_room_compact,
            line_change_keep,
            line_change_watch,
            line_keep
        )
        //初始化结清输入框
        intiOptionPicker()
        //初始化账单费用
        recycler_bill_add.adapter = addCostAdapter
        // Both adapters are set before initAdapter wires their child clicks and before the first
        // updateBillList.
        recycler_bill_reduce.adapter = reduceCostAdapter
        initAdapter()
        // Selects the mode.
        STATUS = intent.getStringExtra("status_activity")
        when (STATUS) {
            "billdetail_activity" -> {
                // A missing or malformed JSON extra is swallowed here, leaving billMessage null so
                // the whole bill block below is skipped.
                try {
                    val context = intent.getStringExtra("context_msg")
                    billMessage = Gson().fromJson(
                        context,
                        BillListBean.Bill_listBean::class.java
                    )
                } catch (e: Exception) {

                }

                // Room label is the building name, a space, the unit name, then the apartment
                // name, a dash and the room name. Each null part drops itself and everything after
                // it: building "A" with a null unit gives "A ".
                if (null != billMessage) {
                    // Wastage is copied before updateBillList runs so that the adapters receive
                    // it.
                    wastage_e= billMessage!!.wastage_e
                    wastage_water=billMessage!!.wastage_water
                    //获取房间信息
                    apartment_name.text =
                        if (billMessage!!.building_name == null) "" else
                            (billMessage!!.building_name + " " +
                                    (if (billMessage!!.unit_name == null) "" else
                                        billMessage!!.unit_name +
                                                (if (billMessage!!.apartment_name == null) "" else
                                                    billMessage!!.apartment_name + "-" +
                                                            (billMessage!!.name ?: ""))))
                    //账单金额
                    sumText.text = "账单金额：¥" + billMessage!!.sum
                    //账单类型
                    var type = "应收账单"
                    // bill_type 1 is receivable, 2 payable and 3 monthly; any other value keeps
                    // the receivable text set above.
                    when (billMessage?.bill_type) {
                        1 -> {
                            type = "应收账单"
                        }
                        2 -> {
                            type = "应付账单"
                        }
                        3 -> {
                            type = "月账单"
                        }
                    }
                    bar_top.setTitleBarText(type)
                    // Payable bills rename the charge section header to "payable costs".
                    if (billMessage!!.bill_type == 2) {
                        tv_add_cost.text = "应付费用"
                    }
                    // Date range plus type label. A null start_time drops both; a null
                    // clearing_time leaves "start至" with no type, for example "2020-01-01至".
                    TimeType.text = "账单类型：" + ((if (billMessage?.start_time == null) {
                        ""
                    } else "${billMessage?.start_time}至" +
                            if (billMessage?.clearing_time == null) {
                                ""
                            } else {
                                "${billMessage?.clearing_time}   $type"
                            }))

                    //账单状态
                    var billState = "已结清"
                    // pay_status 1 is settled: it shows the bill_yjq stamp and hides the edit row
                    // and tv_get_elect. Status 3 is overdue and relabels tv_get_elect as a rent
                    // reminder. Other values keep the default "settled" text but change no views.
                    when (billMessage?.pay_status) {
                        1 -> {
                            billState = "已结清"
                            bill_yjq.visibility = View.VISIBLE
                            line_edit.visibility = View.GONE
                            tv_get_elect.visibility = View.INVISIBLE
                        }
                        2 -> {
                            billState = "未结清"
                        }
                        3 -> {
                            billState = "逾期未缴"
                            tv_get_elect.text = "催租"
                        }
                    }

                    djType.text = "单据状态：" + billState
                    // Loads the bill's entries into the master list, then splits them into the two
                    // adapters.
                    CostList.addAll(billMessage!!.CostList)
                    updateBillList()
                }
            }
            "addrenter_activity" -> {
                // Move-out mode: the ids are kept in fields because the save in line_keep sends
                // them in PutTenancyBean and the reload after saving uses user_id.
                val name = intent.getStringExtra("building_name")
                user_id = intent.getStringExtra("userid")
                building_id = intent.getStringExtra("building_id")
                apartment_id = intent.getStringExtra("apartment_id")
                apartment_name.text = "$name"
                // Shows the move-out save row instead of the edit row. The labels below act as
                // headings until gettenantUnrentMsgSuccess fills in the values.
                line_tenanter_keep.visibility = View.VISIBLE
                line_edit.visibility = View.GONE
                tv_breck_rend.visibility = View.VISIBLE
                tv_breck_rend.text = "退租结算："
                sumText.text = "合同到期："
                TimeType.text = "退租日期："
                djType.text = "结算周期："
                // Asynchronous request; the costs, dates and total are filled in by
                // gettenantUnrentMsgSuccess.
                tenantUnRentPersenter.gettenantUnrentMsg(
                    getUserid(),
                    "$user_id",
                    "$apartment_id"
                )
            }
        }
        // The right title button opens a popup menu of menuType anchored to that button.
        bar_top.setTitleRightClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                val listener: RankingPopupWindow.Listener =
                    object : RankingPopupWindow.Listener {
                        override fun onItemClickListener(position: Int) {
                            when (menuType[position]) {
                                "发送" -> {
                                }
                                "修改" -> {

                                }
                                "结清" -> {

                                }

                            }
                        }
                    }

                RankingPopupWindow(
                    this@BillDetailActivity,
                    menuType,
                    "", listener, bar_top.titleBarRightBtn, 2.0, 45
                )
            }
        })

    }

    /**
     * 账单多列表适配
     */
    private fun initAdapter(): Unit {

        // Tapping img_room_config in a row removes the matching entry from CostList by cost_id;
        // updateBillList then rebuilds both split lists from CostList.
        addCostAdapter.addChildClickViewIds(R.id.img_room_config)
        addCostAdapter.setOnItemChildClickListener { adapter, view, position ->
            var i = 0
            var p = 0
            // Scans all of CostList and keeps the last index whose cost_id equals that of the
            // tapped row. The removal is done on CostList because the split lists are regenerated
            // from it.
            for (a in CostList) {
                if (addCostList.get(position).cost_id == a.cost_id) {
                    p = i
                }
                i++
            }
            CostList.removeAt(p)
            updateBillList()
        }

        reduceCostAdapter.addChildClickViewIds(R.id.img_room_config)
        // Same removal for the deduction list, matching against reduceCostList at the tapped
        // position.
        reduceCostAdapter.setOnItemChildClickListener { adapter, view, position ->
            var i = 0
            var p = 0
            for (a in CostList) {
                if (reduceCostList.get(position).cost_id == a.cost_id) {
                    p = i
                }
                i++
            }
            CostList.removeAt(p)
            updateBillList()
        }
    }

    /**
     * 账单费用栏目更新
     */
    private fun updateBillList() {
        // Wastage is handed only to the charge adapter, before the rows are rebuilt.
        addCostAdapter.setElectNumber(wastage_e)
        addCostAdapter.setWaterNumber(wastage_water)
        // Cleared and refilled in place, because the adapters hold these same list objects.
        addCostList.clear()
        reduceCostList.clear()

        // add_reduce 1 marks a charge and 2 marks a deduction. An entry with any other value
        // appears in neither list and is left out of getAllCost.
        CostList.filter { it.add_reduce == 1 }.forEach {
            addCostList.add(it)
            Log.e("TAG","addCostList:"+Gson().toJson(addCostList))
        }

        CostList.filter { it.add_reduce == 2 }.forEach {
            reduceCostList.add(it)
        }
        // The delete flag is applied before notifying, so the redrawn rows reflect the current
        // mode.
        addCostAdapter.setShowDelete(isShowDel)
        reduceCostAdapter.setShowDelete(isShowDel)
        addCostAdapter.notifyDataSetChanged()
        reduceCostAdapter.notifyDataSetChanged()
    }

    /**
     *  计算账单费用总金额
     */
    private fun getAllCost(): Double {
        // Charges minus deductions, read from the split lists. For example, charges 100 and 50
        // with a deduction of 30 give 120.0; the result is only current right after
        // updateBillList.
        var d1 = 0.0
        var d2 = 0.0
        for (a in addCostList) {
            d1 += a.cost_money
        }
        for (b in reduceCostList) {
            d2 += b.cost_money
        }
        return d1 - d2
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Enters edit mode: delete controls appear and the add and deduct buttons become
            // visible. In move-out mode the settlement total is hidden while editing.
            R.id.tv_bill_change -> {
                if (STATUS == "addrenter_activity") {
                    tv_breck_rend.visibility = View.GONE
                }
                isShowDel = true
                updateBillList()
                line_edit.visibility = View.GONE
                line_change_keep.visibility = View.VISIBLE
                btn_descode.visibility = View.VISIBLE
                btn_home_rend_add.visibility = View.VISIBLE
            }
            // Leaves edit mode, shows the recomputed total and, in bill mode, saves the bill.
            R.id.line_change_keep -> {
                isShowDel = false
                updateBillList()
                line_edit.visibility = View.VISIBLE
                line_change_keep.visibility = View.GONE
                btn_descode.visibility = View.INVISIBLE
                btn_home_rend_add.visibility = View.INVISIBLE
                // Taken from the split lists, which updateBillList has just rebuilt from CostList.
                val totalAnmount = getAllCost()
                if (STATUS == "addrenter_activity") {
                    tv_breck_rend.text = "退租结算：¥" + getAllCost()
                } else {


                    sumText.text = "账单金额：¥" + totalAnmount
                }


                // Sends the recomputed total and the current CostList together with the bill's
                // other stored fields unchanged; changeBillMsgSuccess handles the reply.
                if (billMessage != null) putBillPersenter.changeBillMsg(
                    getRequestBody(
                        PutBillBean(
                            getUserid(),
                            totalAnmount,
                            billMessage?.bill_id,
                            billMessage?.pay_status,
                            billMessage?.start_time,
                            billMessage?.clearing_time,
                            billMessage?.bill_type,
                            billMessage?.pay_collect,
                            billMessage?.cause,
                            billMessage?.notes,
                            billMessage?.pay_type,
                            CostList
                        )
                    )
                )
                if (STATUS == "addrenter_activity") {
                    tv_breck_rend.visibility = View.VISIBLE
                }
            }
            // Settle: loads the payment method list into the picker and shows it; confirming a
            // choice posts the settlement.
            R.id.tv_bill_end -> {
                dialogSelect?.setNPicker(dialogType, null, null)
                dialogSelect?.show()
            }
            //增加费用
            R.id.btn_home_rend_add -> {
                // Request code 2 with context_msg true opens the add-cost screen. The single entry
                // it returns is appended in onActivityResult.
                startActivityForResult(
                    Intent(
                        this,
                        AddCostActivity::class.java
                    )
                        .putExtra("status_activity", "billdetail_activity")
                        .putExtra("context_msg", true),
                    2
                )
            }
            // Request code 3 with context_msg false; onActivityResult treats its result the same
            // way as code 2.
            R.id.btn_descode -> {
                startActivityForResult(
                    Intent(
                        this,
                        AddCostActivity::class.java
                    )
                        .putExtra("status_activity", "billdetail_activity")
                        .putExtra("context_msg", false),
                    3
                )
            }
            // Saves the move-out settlement with the ids from the intent, the dates set in
            // gettenantUnrentMsgSuccess, the total and the full CostList.
            R.id.line_keep -> {
                tenantUnRentPersenter.putTenantUnrentMsg(
                    getRequestBody(
                        PutTenancyBean(
                            getUserid(),
                            building_id, apartment_id, user_id, getAllCost(),
                            start_time, clearing_time, CostList
                        )
                    )
                )
            }
            // Entries with cost_type 2 are the metered ones. With none, a "no meter to read" toast
            // is shown; otherwise they are sent as JSON with request code 1.
            R.id.tv_room_compact -> {
                if (CostList
                        .filter { it.cost_type == 2 }.isEmpty()
                ) {
                    showToast(this, "无表可抄"); return
                }
                startActivityForResult(Intent(this, BillMeterActivity::class.java)
                    .putExtra("context_msg", Gson().toJson(CostList
                        .filter { it.cost_type == 2 }))
                    .putExtra(
                        "building_name", billMessage?.building_name + " "
                                + billMessage?.unit_name
                                + billMessage?.apartment_name
                    ), 1)
            }
            // Same meter-reading launch as tv_room_compact, also under request code 1.
            R.id.line_change_watch -> {
                if (CostList
                        .filter { it.cost_type == 2 }.isEmpty()
                ) {
                    showToast(this, "无表可抄"); return
                }
                startActivityForResult(Intent(this, BillMeterActivity::class.java)
                    .putExtra("context_msg", Gson().toJson(CostList
                        .filter { it.cost_type == 2 }))
                    .putExtra(
                        "building_name", billMessage?.building_name + " "
                                + billMessage?.unit_name
                                + billMessage?.apartment_name
                    ), 1)
            }

        }
    }

    /**
     * RESULT_OK tells the launching screen something changed. The bill list is then requested for
     * this bill_id with select_type "4", page 1, 10 per page.
     */
    override fun changeBillMsgSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "操作成功")
        setResult(RESULT_OK)
        buildingListPersenter.getBillAllList(
            getUserid(), mapOf(
                Pair("bill_id", "${billMessage?.bill_id}"),
                Pair("select_type", "4"),
                Pair("page", "1"),
                Pair("pagesize", "10")
            )
        )
    }

    /**
     * Builds the settlement picker once with a custom layout; its rows are set each time in
     * onClick before it is shown.
     */
    private fun intiOptionPicker() {
        dialogSelect =
            OptionsPickerBuilder(
                this@BillDetailActivity,
                object : OnOptionsSelectListener {
                    override fun onOptionsSelect(
                        options1: Int,
                        option2: Int,
                        options3: Int,
                        v: View?
                    ) {
                        // Maps the dialogType index to a payment code: 0 WeChat gives 2, 1 Alipay
                        // 3, 2 bank card 4, 3 cash 1, 4 other 5.
                        pay_type = if (options1 == 3) {
                            1
                        } else {
                            if (options1 == 4) {
                                5
                            } else {
                                options1 + 2
                            }
                        }
                        // Settling posts pay_status 1 with the chosen pay_type and the current
                        // total from getAllCost.
                        putBillPersenter.changeBillMsg(
                            getRequestBody(
                                PutBillBean(
                                    getUserid(),
                                    getAllCost(),
                                    billMessage?.bill_id,
                                    1,
                                    billMessage?.start_time,
                                    billMessage?.clearing_time,
                                    billMessage?.bill_type,
                                    billMessage?.pay_collect,
                                    billMessage?.cause,
                                    billMessage?.notes,
                                    pay_type,
                                    CostList
                                )
                            )
                        )
                    }
                }
            ).setLayoutRes(R.layout.dialog_identification_select_building,
                object : CustomListener {
                    // Cancel only dismisses. Confirm first calls returnData, which delivers the
                    // current wheel position to onOptionsSelect, and then dismisses.
                    override fun customLayout(v: View?) {
                        val btnClose: TextView? =
                            v?.findViewById(R.id.btn_dialog_flow_cancel)
                        val tvTitle: TextView? =
                            v?.findViewById(R.id.tvTitle)
                        val btnAdd: Button? =
                            v?.findViewById(R.id.btn_dialog_flow_add)
                        btnClose?.setOnClickListener { dialogSelect?.dismiss() }
                        btnAdd?.setOnClickListener {
                            dialogSelect?.returnData()
                            dialogSelect?.dismiss()
                        }
                        // Title text comes from dialogTopText, the "choose a settlement method"
                        // prompt.
                        tvTitle?.text = dialogTopText

                    }

                })
                .setTextColorCenter(ContextCompat.getColor(this, R.color.textColorPrimary))
                .setContentTextSize(18)
                .setTextColorOut(ContextCompat.getColor(this, R.color.dialog_text_color))//滚轮文字的颜色
                .setDividerColor(ContextCompat.getColor(this, R.color.textColorPrimary))//分割线颜色
                .setLabels("", "", "")
                .isDialog(true)
                .build()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed child results are ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Meter readings come back as a JSON list. Matching entries are updated in place
                // in CostList, so they keep their position and add_reduce; returned entries with
                // no matching cost_id are dropped.
                1 -> {
                    val costBean = data?.getStringExtra("result_context_msg")
                    if (null != costBean) {
                        try {
                            var costList = Gson().fromJson<List<BillListBean.Bill_listBean.CostListBean>>(
                                costBean,
                                object : TypeToken<List<BillListBean.Bill_listBean.CostListBean>>() {}.type
                            )
                            for (a in costList) {
                                for (b in CostList) {
                                    if (b.cost_id == a.cost_id) {
                                        // Metered cost is price times (now − last + wastage). With
                                        // price 5, last 100, now 112 and water wastage 2, that
                                        // gives 5 × 14 = 70.0; other meters get no wastage.
                                        if (a.cost_type == 2) {
                                            if (a.cost_name == "水费") {
                                                a.cost_money = a.cost_price * (a.value_now - a.value_last + wastage_water)
                                            } else if (a.cost_name == "电费") {
                                                a.cost_money = a.cost_price * (a.value_now - a.value_last + wastage_e)
                                            } else {
                                                a.cost_money = a.cost_price * (a.value_now - a.value_last)
                                            }

                                        }
                                        // Only these five fields are copied onto the existing
                                        // entry; all other fields of the CostList item stay as
                                        // they were.
                                        b.cost_name = a.cost_name
                                        b.value_last = a.value_last
                                        b.value_now = a.value_now
                                        b.cost_price = a.cost_price
                                        b.cost_money = a.cost_money
                                    }
                                }
                            }
                            // Rebuilds the lists, then writes the new total to whichever label the
                            // current mode uses.
                            updateBillList()
                            if (STATUS == "addrenter_activity") {

                                tv_breck_rend.text = "退租结算：¥" + getAllCost()
                            } else {
                                sumText.text = "账单金额：¥" + getAllCost()
                            }
                        } catch (e: Exception) {

                        }
                    }
                }
                // The returned entry is appended to CostList, and its own add_reduce decides
                // whether it shows as a charge or a deduction. A parse exception is swallowed,
                // leaving the list unchanged.
                2, 3 -> {
                    try {
                        val costBean = data?.getStringExtra("result_context_msg")
                        Log.e("TAG", costBean)
                        var costList = Gson().fromJson(
                            costBean,
                            BillListBean.Bill_listBean.CostListBean::class.java
                        )
                        CostList.add(costList)
                        Log.e("TAG", "CostList:" + Gson().toJson(CostList))
                        updateBillList()
                        if (STATUS == "addrenter_activity") {

                            tv_breck_rend.text = "退租结算：¥" + getAllCost()
                        } else {
                            sumText.text = "账单金额：¥" + getAllCost()
                        }
                    } catch (e: Exception) {

                    }
                }
            }
        }
    }

    override fun putBillMsgSuccess(result: BaseBean<EmptyBean>) {

    }

    override fun sendPersonBillSuccess(result: BaseBean<EmptyBean>) {

    }

    /**
     * Detaches all three presenters so that late replies do not reach this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        putBillPersenter.detachView()
        tenantUnRentPersenter.detachView()
        buildingListPersenter.detachView()
    }

    override fun tenantUnrentSuccess(result: BaseBean<EmptyBean>) {

    }

    /**
     * Fills the move-out screen from the server data. wastage_e and cost_list are non-null
     * asserted, so a response without them throws before any view is updated.
     */
    override fun gettenantUnrentMsgSuccess(result: BaseBean<UnRentMsgBean>) {

        wastage_water=result.data.wastage_water
         wastage_e= result.data.wastage_e!!
        CostList.addAll(result.data.cost_list!!)
        // On the move-out path only metered deduction entries (add_reduce 2, cost_type 2) are
        // recalculated from meter readings. Water and electricity include the server-supplied wastage.
        CostList.filter { it.add_reduce == 2 && it.cost_type == 2 }.forEach {
            if (it.cost_name == "水费") {
                it.cost_money = it.cost_price * (it.value_now - it.value_last + wastage_water)
            } else if (it.cost_name == "电费") {
                it.cost_money = it.cost_price * (it.value_now - it.value_last+ wastage_e)
            } else {
                it.cost_money = it.cost_price * (it.value_now - it.value_last)
            }
        }
        // Replaces the heading-only labels set in onCreate with the contract period, today's date
        // as the move-out date, and the settlement period ending today.
        sumText.text = "合同到期：" + result.data.let_start_time + "至" + result.data.let_end_time
        TimeType.text = "退租日期：" + getTime(Date())
        djType.text =
            "结算周期：" + result.data.start_time + "至" + getTime(
                Date()
            )
        // Stored for PutTenancyBean in line_keep. clearing_time is today as formatted by getTime.
        start_time = result.data.start_time
        clearing_time = getTime(Date())
        // The screen opens directly in edit mode, so delete controls and the add and deduct
        // buttons are shown without pressing tv_bill_change.
        isShowDel = true
        btn_descode.visibility = View.VISIBLE
        btn_home_rend_add.visibility = View.VISIBLE
        updateBillList()
        // The total is read only after updateBillList, because getAllCost sums the split lists.
        tv_breck_rend.text = "退租结算：￥" + getAllCost()
    }

    /**
     * After saving, the screen leaves edit mode, shows the normal edit row and reloads the first
     * 10 bills for user_id, with the other filters left blank.
     */
    override fun putTenantUnrentMsgSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "保存成功")
        line_tenanter_keep.visibility = View.GONE
        line_edit.visibility = View.VISIBLE
        isShowDel = false
        btn_descode.visibility = View.GONE
        btn_home_rend_add.visibility = View.GONE
        buildingListPersenter.getBillAllList(
            getUserid(), mapOf(
                Pair("userid", "$user_id"),
                Pair("house_id", ""),
                Pair("bill_type", ""),
                Pair("tenant_userid", ""),
                Pair("page", "1"),
                Pair("pagesize", "10")

            )
        )
    }

    override fun getBillDetailSuccess(result: BaseBean<EmptyBean>) {

    }

    /**
     * Only a toast is shown; the returned list is not used on this screen.
     */
    override fun getBillAllListSuccess(result: BaseBean<BillAllListBean>) {
        showToast(this, "操作成功")

    }
}
