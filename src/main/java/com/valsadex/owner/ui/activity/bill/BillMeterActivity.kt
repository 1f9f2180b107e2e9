/*
 * Shows a building's meter cost entries, lets the user correct each entry's current reading, and
 * returns the edited list to the caller. The entries arrive as a JSON array in the intent and are
 * parsed into billmeterList, the same list object the adapter displays. Tapping a row's
 * current-reading view opens a dialog that writes a validated number straight into that list
 * entry. The confirm button then serializes the whole list back to JSON and finishes with
 * RESULT_OK.
 */
package com.valsadex.owner.ui.activity.bill

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.network.response.BillListBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.adapter.BillMeterAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.utils.getTime
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.adapter_bill_meter.*
import java.util.Date

class BillMeterActivity: BaseActivity() , View.OnClickListener {
    /**
     * Backs the adapter directly, so entries must be changed in place and followed by
     * notifyDataSetChanged rather than replaced with a new list.
     */
    var billmeterList = mutableListOf<BillListBean.Bill_listBean.CostListBean>()
    var billMeterAdapter = BillMeterAdapter(billmeterList)
    /**
     * Holds the parse result only until it is copied into billmeterList.
     */
    private var billCostMsg: MutableList<BillListBean.Bill_listBean.CostListBean>? = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.adapter_bill_meter)
        bar_top.setTitleLeftClickListener(View.OnClickListener {
            finish()
        })
        recycler_tenant.adapter=billMeterAdapter
        setOnClickListener(this,btn_bill_chang_ok)
        val msg=intent.getStringExtra("context_msg")
        tv_bill_build_name.text=intent.getStringExtra("building_name")
        val data= Date()
        // Shows the time at which the screen opened, not a time taken from the passed entries.
        tv_time.text = getTime(data)
        // Meter readings passed in as JSON; unparsable input leaves the list as it was
        try {
            billCostMsg = Gson().fromJson(
                msg,
                object : TypeToken<MutableList<BillListBean.Bill_listBean.CostListBean>>() {}.type
            )
        } catch (_: Exception) {
        }

        // A null parse result is skipped, so the list stays empty rather than failing.
        if (billCostMsg!=null){
            billmeterList.addAll(billCostMsg!!)
            billMeterAdapter.notifyDataSetChanged()
        }
        // Only tv_cost_now has a branch in the listener below; clicks on the other registered ids
        // reach the empty else.
        billMeterAdapter.addChildClickViewIds(R.id.tv_cost_now,R.id.img_show,2131362377)
        billMeterAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {

                R.id.tv_cost_now -> {
                    BaseDialogFragment.Builder(this)
                        .setContentView(R.layout.dialog_change_cost)
                        .setText(R.id.tv_dialog_add_flow_tip, "修改${billmeterList[position].cost_name}的本期度数")
                        .setText(
                            R.id.edit_add_flow_text,
                            billmeterList[position].value_now.toString()
                        )
                        .setText(R.id.tv_cost_yuan,"(m³/kwh)")
                        .setOnClickListener(
                            R.id.btn_dialog_flow_add,
                            object : BaseDialog.OnClickListener<View> {
                                override fun onClick(dialog: BaseDialog, view: View) {
                                    val etText: EditText? =
                                        dialog.findViewById<EditText>(R.id.edit_add_flow_text)
                                    // Blank input is rejected here before parsing, so the parse
                                    // below only sees non-empty text.
                                    if (etText?.text.isNullOrEmpty()) {
                                        showToast(this@BillMeterActivity, getString(R.string.tip_un_add))
                                    } else {
                                        var billCost:Double? = null
                                        try {
                                            // For example, "12.5" gives 12.5 and "12" gives 12.0,
                                            // while "abc" or "1.2.3" throws and leaves billCost
                                            // null, which shows the toast and keeps the dialog
                                            // open.
                                            billCost = etText?.text.toString().toDouble()
                                        }catch (_: Exception) {
                                        }
                                        if (null == billCost){
                                            showToast(this@BillMeterActivity, "请填写小数点的数据")
                                        }else{
                                            // Writes into the shared list entry at the tapped
                                            // position, so the edit is included in the JSON
                                            // returned on confirm.
                                            billmeterList[position].value_now = billCost
                                            billMeterAdapter.notifyDataSetChanged()
                                            dialog.dismiss()
                                        }
                                    }
                                }
                            }).setOnClickListener(R.id.btn_dialog_flow_cancel,
                            object : BaseDialog.OnClickListener<View> {
                                override fun onClick(dialog: BaseDialog, view: View) {
                                    dialog.dismiss()
                                }
                            }).show()

                }

                else->{}
            }

        }
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_bill_chang_ok->{
                // Serializes every entry, edited or not, under result_context_msg. Leaving through
                // the title bar's back arrow sets no result, so the caller gets the default
                // cancelled result.
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("result_context_msg", Gson().toJson(billmeterList))
                )
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }




}
