/*
 * Collects one cost entry from the user and hands it back to the calling screen as a JSON string
 * under "result_context_msg" with RESULT_OK. The caller's "status_activity" extra picks the mode:
 * "addrenter_activity" builds a PutTenantBean.AdvantageListBean, while "billdetail_activity"
 * builds a BillListBean.Bill_listBean.CostListBean with a computed amount and timestamps. The fee
 * type picked in the popup sets feel_status, which decides which input rows are visible and which
 * fields the add button reads and checks. onCreate must set STATUS before any click, because the
 * button handler branches on it.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.network.response.BillListBean
import com.valsadex.owner.network.response.PutTenantBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.view.RankingPopupWindow
import com.valsadex.owner.utils.HideIMEUtil
import com.valsadex.owner.utils.getTime
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.activity_add_cost.*
import java.util.Date
import java.util.UUID

class AddCostActivity : BaseActivity(), View.OnClickListener {

    /**
     * Popup options. Index 0 sets feel_status to 1 and any other index sets it to 2, so the order
     * of this list fixes the meaning of each option.
     */
    var typeList = mutableListOf("固定费用","抄表费用")

    /**
     * Replaced in onCreate by the intent extra, so it is null when the extra is missing. In that
     * case no branch of the mode switch in onClick matches, and after the identifier check the
     * button does nothing.
     */
    var STATUS:String? = "addrenter_activity"

    /**
     * Only read in bill-detail mode. A false value turns the entry into a reduction.
     */
    var add_reduce:Boolean? = true

    //1为添加，2为减免
    var add_reduce_status:Int? = 1

    /**
     * A value of 1 means a fixed fee read from edit_some_cost. A value of 2 means a metered fee
     * read from edit_elect_cost plus meter readings. It starts at 1, so a fixed fee is assumed
     * until the popup is used.
     */
    var feel_status = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_cost)

        // Leaving by the title-bar button sets no result, so the caller gets Android's default
        // RESULT_CANCELED.
        bar_top.setTitleLeftClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })

        STATUS = intent.getStringExtra("status_activity")

        // Shows the rows each mode needs. Tenant mode shows line_free_time and relabels the
        // reading field, and bill mode adds the current-reading row.
        when(STATUS){
            "addrenter_activity"->{
                line_free_time.visibility = View.VISIBLE
                tv_befor_number.text = "表底读数"
            }
            "billdetail_activity"->{
                line_locat_number.visibility = View.VISIBLE

                // Defaults to true, so a missing extra means an addition with status 1.
                add_reduce  = intent.getBooleanExtra("context_msg",true)

                if(!add_reduce!!){
                    add_reduce_status = 2
                    bar_top.setTitleBarText("添加减免")
                }

            }
        }

        // Both the add button and the fee-type row are sent to onClick below.
        setOnClickListener(this,
            btn_add_cost,
            line_rent_time)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Any exception here is dropped so that resuming the screen goes on.
            HideIMEUtil.wrap(this)
        } catch (e: Exception) {
        }
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.btn_add_cost->{
                // Every mode requires an identifier before anything else is checked.
                var identify_number = edit_identify_number.text
                if(identify_number.isEmpty()){
                    showToast(this,getString(R.string.tip_un_add))
                    return
                }

                //添加水电租客已存在费用
                when(STATUS){
                    "addrenter_activity"->{

                        // Metered fee for a tenant. Both the price field and the prior-reading
                        // field must be non-empty and numeric.
                        if (feel_status == 2){
                            var free = edit_elect_cost.text
                            if(free.isEmpty()){
                                showToast(this,getString(R.string.tip_un_add))
                                return
                            }

                            var befor_number = edit_befor_number.text
                            if(befor_number.isEmpty()){
                                showToast(this,getString(R.string.tip_un_add))
                                return
                            }

                            // The reading is parsed only if the price parsed. So with price "abc"
                            // and reading "x", only the price message is shown.
                            var free_cost:Double? = null
                            var befor_number_:Double? = null
                            try {
                                free_cost = edit_elect_cost.text.toString().toDouble()
                            }catch (e:Exception){

                            }

                            if (free_cost != null){
                                try {
                                    befor_number_ = edit_befor_number.text.toString().toDouble()
                                }catch (e:Exception){

                                }
                            }


                            if (free_cost == null){
                                showToast(this,"请填写小数点的价格")
                                return
                            }


                            if (befor_number_ == null){
                                showToast(this,"请填写小数点的读数")
                                return
                            }



                            // Each entry gets a fresh random id.
                            var uuid = UUID.randomUUID().toString()
                            var identify_number = edit_identify_number.text.toString()
                            var feel_status_ =  feel_status
                            var free_cost_ =  free_cost!!
                            var befor_number_2 =  befor_number_!!
                            // Only the prior reading is sent in this mode, because no current
                            // reading is collected here.
                            var cost = PutTenantBean.AdvantageListBean(uuid,identify_number,feel_status_,free_cost_,befor_number_2)
                            var gson = Gson()
                            var postData = gson.toJson(cost)
                            var intent = Intent().putExtra("result_context_msg",postData)
                            setResult(Activity.RESULT_OK,intent)
                            finish()

                        }else{
                            // Fixed fee for a tenant. Meter fields are ignored and the reading is
                            // sent as 0.0.
                            var free_cost:Double? = null
                            try {
                                free_cost = edit_some_cost.text.toString().toDouble()
                            }catch (e:Exception){

                            }

                            if (free_cost == null){
                                showToast(this,"请填写小数点的价格")
                                return
                            }

                            var uuid = UUID.randomUUID().toString()
                            var identify_number = edit_identify_number.text.toString()
                            var feel_status_ =  feel_status
                            var free_cost_ =  free_cost!!
                            var cost = PutTenantBean.AdvantageListBean(uuid,identify_number,feel_status_,free_cost_,0.0)
                            var gson = Gson()
                            var postData = gson.toJson(cost)
                            var intent = Intent().putExtra("result_context_msg",postData)
                            setResult(Activity.RESULT_OK,intent)
                            finish()
                        }

                    }
                    //账单添加费用
                    "billdetail_activity"->{

                        // Metered fee on a bill. It needs the price, the prior reading and the
                        // current reading.
                        if (feel_status == 2){
                            var free = edit_elect_cost.text
                            if(free.isEmpty()){
                                showToast(this,getString(R.string.tip_un_add))
                                return
                            }

                            var jichu_ = edit_locat_number.text
                            if(jichu_.isEmpty()){
                                showToast(this,getString(R.string.tip_un_add))
                                return
                            }


                            var befor_number = edit_befor_number.text
                            if(befor_number.isEmpty()){
                                showToast(this,getString(R.string.tip_un_add))
                                return
                            }

                            var free_cost:Double? = null
                            var jichu_number:Double?= null
                            var befor_number_:Double? = null
                            try {
                                free_cost = edit_elect_cost.text.toString().toDouble()
                            }catch (e:Exception){

                            }

                            // Each parse runs only if the one before it succeeded. A bad price
                            // gives the price message first, and a bad prior or current reading
                            // gives the single reading message.
                            if (free_cost != null){
                                try {
                                    befor_number_ = edit_befor_number.text.toString().toDouble()
                                }catch (e:Exception){

                                }

                                if (befor_number_ != null){
                                    try {
                                        jichu_number = edit_locat_number.text.toString().toDouble()
                                    }catch (e:Exception){

                                    }
                                }

                            }


                            if (free_cost == null){
                                showToast(this,"请填写小数点的价格")
                                return
                            }


                            if (befor_number_ == null ||jichu_number == null){
                                showToast(this,"请填写小数点的读数")
                                return
                            }

                            // Equal readings pass this check and give an amount of zero.
                            if (jichu_number < befor_number_){
                                showToast(this,"本期度数应大于上期度数")
                                return
                            }



                            var uuid = UUID.randomUUID().toString()
                            var identify_number = edit_identify_number.text.toString()
                            // Amount is price times usage. For example, price 1.5, prior 100 and
                            // current 120 give 1.5 × 20 = 30.0.
                            var free_order = free_cost * (jichu_number - befor_number_)
                            var before_read_ = befor_number_
                            var after_read_ = jichu_number
                            // Start, finish and handle times are all taken from the current date.
                            var start_ = getTime(Date())
                            var finish_ = getTime(Date())
                            var handle_ = getTime(Date())
                            // 1 for an addition, 2 for a reduction, set in onCreate. The amount
                            // stays positive, and only this field marks a reduction.
                            var status_ = add_reduce_status!!
                            var feel = feel_status
                            var feel_cost_ = free_cost!!
                            var cost = BillListBean.Bill_listBean.CostListBean(uuid,identify_number,free_order,before_read_,after_read_,start_,finish_,handle_,status_,feel,feel_cost_)
                            var gson = Gson()
                            var postData = gson.toJson(cost)
                            var intent = Intent().putExtra("result_context_msg",postData)
                            setResult(Activity.RESULT_OK,intent)
                            finish()

                        }else{
                            var free_cost:Double? = null
                            try {
                                free_cost = edit_some_cost.text.toString().toDouble()
                            }catch (e:Exception){

                            }

                            if (free_cost == null){
                                showToast(this,"请填写小数点的价格")
                                return
                            }

                            var uuid = UUID.randomUUID().toString()
                            var identify_number = edit_identify_number.text.toString()
                            // For a fixed fee, the amount equals the entered price and both
                            // readings are 0.0.
                            var free_order = free_cost
                            var before_read_ = 0.0
                            var after_read_  = 0.0
                            var start_ = getTime(Date())
                            var finish_ = getTime(Date())
                            var handle_ = getTime(Date())
                            var status_ = add_reduce_status!!
                            var feel = feel_status
                            var feel_cost_ = free_cost!!
                            var cost = BillListBean.Bill_listBean.CostListBean(uuid,identify_number,free_order,before_read_,after_read_,start_,finish_,handle_,status_,feel,feel_cost_)
                            var gson = Gson()
                            var postData = gson.toJson(cost)
                            var intent = Intent().putExtra("result_context_msg",postData)
                            setResult(Activity.RESULT_OK,intent)
                            finish()
                        }


                    }
                }


            }

            R.id.line_rent_time->{
                // The popup gets the current label, so it knows which option is shown now.
                RankingPopupWindow(
                    this,
                    typeList,
                    tv_rent_time.text.toString(),
                    object : RankingPopupWindow.Listener {
                        override fun onItemClickListener(position: Int) {
                            // The visible rows and feel_status change together, so that the add
                            // button reads the field the user can see.
                            if(position == 0){
                                line_cost.visibility = View.VISIBLE
                                line_elect_cost.visibility = View.GONE
                                feel_status = 1
                            }else{
                                feel_status = 2
                                line_elect_cost.visibility = View.VISIBLE
                                line_cost.visibility = View.GONE
                            }
                            // The label shows the chosen option, and the next popup receives it as
                            // the current value.
                            tv_rent_time.text = typeList[position]
                        }
                    },
                    line_rent_time,2.1,40
                )
            }
        }
    }
}
