/*
 * Edits an existing access card: it shows holder details passed in the intent, loads the buildings
 * and doors linked to the card, lets the user choose doors and an expiry date, then sends an
 * update and writes the returned data onto a card tapped over NFC. The flow runs from onCreate
 * through requestMessage to readglCardSuccess, which fills letList. onNewIntent records the tapped
 * tag in intentwrite and kid, and the confirm dialog in onClick sends CardUpdate.
 * updateCardSuccess then writes each block with M1CardUtils.icwrite and confirms through
 * addCardOK. A card must be tapped before confirming, because kid gates the request and
 * intentwrite is the write target.
 */
package com.valsadex.owner.ui.activity.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.mvp.presenter.CardApartmentListPresenter
import com.valsadex.owner.mvp.presenter.CardWritePresenter
import com.valsadex.owner.mvp.view.CardApartmentListView
import com.valsadex.owner.mvp.view.CardWriteView
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.CardApartmentBean
import com.valsadex.owner.network.response.Card_Update_Bean
import com.valsadex.owner.network.response.Card_Write_Bean
import com.valsadex.owner.network.response.DoorListBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.apartmentNnameBean
import com.valsadex.owner.network.response.glCardBean
import com.valsadex.owner.network.response.update_Card
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.activity.card.BaseNfcActivity
import com.valsadex.owner.ui.adapter.GiCardAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.utils.M1CardUtils
import com.valsadex.owner.utils.MyFunc
import com.valsadex.owner.utils.NfcUtils
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.getTime
import com.valsadex.owner.utils.showToast
import java.util.Calendar

class UpdateCardActivity : BaseNfcActivity(), CardWriteView.View, View.OnClickListener,CardApartmentListView.View {
    /**
     * Latest NFC intent from onNewIntent, handed to icwrite in updateCardSuccess; null until a
     * card is tapped.
     */
    var intentwrite: Intent? = null

    var pvTime: TimePickerView? = null

    /**
     * Mode from the intent: 1 shows the door list and select-all box, any other value hides them;
     * only 1 and 2 send an update from the dialog.
     */
    private var type:Int= 0

    private var buildingId: String? = ""

    private var cardId: String? = ""

    private var readtime:String? = ""
    private var apartmentid: String = ""
    private var torf: String = ""
    private var readname: String? = ""
    private var readfj: String? = ""

    /**
     * Reused buffer for selected door uids; it starts with 20 slots and is replaced by a larger
     * one when more rows are selected, and only its first m entries are sent.
     */
    private var arrayuid: Array<Int?> = arrayOfNulls(20)
    /**
     * Read and written through the SPreference delegate under the key "userid", with "" as
     * default.
     */
    private var userid: String by SPreference("userid", "")

    /**
     * Flat list shared with the adapter, mixing building header rows (isTop true) and door rows;
     * online_status marks a row as selected.
     */
    private var letList: MutableList<DoorListBean> = mutableListOf()
    private val giCardAdapter: GiCardAdapter by lazy { GiCardAdapter(this, letList) }

    private val mmid: ByteArray = byteArrayOf(0.toByte(), 0.toByte(), 0.toByte(), 0.toByte(), 0.toByte(), 0.toByte())

    private var information: String=""
    /**
     * Hex key string from the update response, turned into bytes before writing blocks.
     */
    private var card_password:String? =""
    private var key:String=""
    private var holder_name:String=""
    private var dq_time : String=""
    /**
     * Tag id of the last tapped card; null or empty means no card was detected, which blocks the
     * confirm dialog.
     */
    private var kid : String? =""

    private var cardwritePresenter: CardWritePresenter = CardWritePresenter()
    private var cardApartmentListPresenter = CardApartmentListPresenter()

    private var tenantNameList: MutableList<String> = mutableListOf()
    private var apartmentidList: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_bj)
        findViewById<CustomTitleBar>(R.id.bar_top).setTitleLeftClickListener { finish() }

        // Both presenters are attached before any request so callbacks reach this view; onDestroy
        // detaches them.
        cardwritePresenter.attachView(this)
        cardApartmentListPresenter.attachView(this)

        buildingId = intent.getStringExtra("building_id")
        cardId = intent.getStringExtra("card_id")


        findViewById<RecyclerView>(R.id.recycler_build_fragment_xglk).adapter = giCardAdapter
        readname = intent.getStringExtra("readname")
        readfj = intent.getStringExtra("readfj")
        readtime=intent.getStringExtra("readtime")

        // Falls back to 1 when the extra is missing, so door selection is the default mode.
        type = intent.getIntExtra("type",1)

        findViewById<TextView>(R.id.bj_name).setText(readname)
        findViewById<TextView>(R.id.bj_gj).setText(readfj)
        findViewById<TextView>(R.id.bj_time).setText(readtime)


        // Mode 1 hides the fj_gone section; every other mode hides the select-all box and the door
        // list instead.
        if(type == 1){
            findViewById<LinearLayout>(R.id.fj_gone).visibility = View.GONE
        }else if(type==2){
            findViewById<LinearLayout>(R.id.check_qx).visibility = View.GONE
            findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh_gone).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.check_qx).visibility = View.GONE
            findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh_gone).visibility = View.GONE
        }



        // The picker has to exist before card_time can be tapped, since onClick only calls
        // pvTime?.show; requestMessage starts loading the doors.
        initTimePicker()
        requestMessage()



        setOnClickListener(this, findViewById<Button>(R.id.add_fk), findViewById<LinearLayout>(R.id.card_time))


        // Select-all sets online_status on every row, headers included; headers are later skipped
        // when uids are collected.
        findViewById<CheckBox>(R.id.qxxg_checkbox).setOnCheckedChangeListener { _, isChecked ->

            when(isChecked){
                true->{
                    for(k in letList){
                        k.online_status = true
                    }
                }
                false->{
                    for(k in letList){
                        k.online_status = false
                    }
                }
            }
            giCardAdapter.notifyDataSetChanged()
        }



        // The checkbox id must be registered as a child click view, or the listener below never
        // fires for it.
        giCardAdapter.addChildClickViewIds(R.id.checkbox_vlues)
        giCardAdapter.setOnItemChildClickListener(object : OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    R.id.checkbox_vlues -> {
                        letList[position].online_status = !letList[position].online_status
                        giCardAdapter.notifyDataSetChanged()
                    }
                }
            }

        })
    }



    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.card_time -> {
                // The TextView passed here comes back as v in the picker callback, which writes
                // the chosen date into it.
                pvTime?.show(findViewById<TextView>(R.id.bj_time))
            }

            R.id.add_fk -> {
                // An empty expiry date stops here and the dialog is not shown.
                if(findViewById<TextView>(R.id.bj_time).text.toString()==""){
                    showToast(this,"请将信息填写完整")
                }else{
                    BaseDialogFragment.Builder(this)
                        .setContentView(R.layout.dialog_card_fragment_beyond)
                        .setOnClickListener(R.id.btn_dialog_flow_add, object : BaseDialog.OnClickListener<View> {
                            override fun onClick(dialog: BaseDialog, view: View?) {
                                if(!kid.isNullOrEmpty()){
                                    dq_time = findViewById<TextView>(R.id.bj_time).text.toString()

                                    if(type==2){
                                        // Mode 2 sends only the new date, with null for the uid
                                        // list.
                                        cardwritePresenter.CardUpdate(update_Card(buildingId,null, kid, dq_time, null, type,null).getRequestBody())
                                        dialog.dismiss()
                                    }else if(type==1){
                                        // Mode 1 collects the uids of selected door rows. Example:
                                        // header A, door 5 and door 7 ticked gives selectedList
                                        // size 3, arrayuid starting [5, 7], m = 2 and brr2 = [5,
                                        // 7].
                                        val selectedList: List<DoorListBean> = letList.filter { it.online_status }

                                        var m=0

                                        var k=0

                                        // k can reach at most selectedList.size, so growing the
                                        // buffer to that size keeps every index in range.
                                        if(selectedList.size > arrayuid.size){
                                            arrayuid = arrayOfNulls(selectedList.size)
                                        }

                                        for(j in selectedList){     //筛选楼栋数组
                                            if(!j.isTop){
                                                // arrayuid is enlarged above when more rows are
                                                // selected than it has slots.
                                                arrayuid[k]=j.doorlistBean.uid
                                                k++
                                                m++
                                            }
                                        }

                                        if(arrayuid.isNotEmpty()){

                                            // Copies only the first m uids, so trailing null slots
                                            // and values left from an earlier confirm are not
                                            // sent.
                                            val brr2 = arrayOfNulls<Int>(m)
                                            // With no door selected m is 0, the copy is skipped
                                            // and an empty array is sent.
                                            if(m-1>=0){

                                                for(i in 0..(m-1)){
                                                    brr2[i]= arrayuid[i]
                                                }
                                            }
                                            cardwritePresenter.CardUpdate(update_Card(buildingId,null, kid, dq_time, null, type,brr2).getRequestBody())
                                        }
                                        dialog.dismiss()

                                    }

                                }else{
                                    Toast.makeText(this@UpdateCardActivity, "未检出到卡片！", Toast.LENGTH_SHORT).show()
                                }
                            }
                        })
                        .setOnClickListener(R.id.btn_dialog_flow_cancel, object : BaseDialog.OnClickListener<View> {
                            override fun onClick(dialog: BaseDialog, view: View?) {
                                dialog.dismiss()
                            }

                        })
                        .show()
                }

            }

            else -> {

            }
        }
    }


    private fun requestMessage() {
        // Asks for the buildings and doors tied to this user and card; the answer arrives in
        // readglCardSuccess.
        cardwritePresenter.readglCard(userid, cardId)
    }

    private fun requestMessage2() {
        // torf becomes "ok" here, before the confirmation call; CardReplacementSuccess reuses
        // whatever torf holds, which is "" until this has run.
        torf="ok"
        cardwritePresenter.addCardOK(kid, buildingId, torf)
    }



    /**
     * A reply whose msg is "ok" resends the confirmation with the current kid, buildingId and
     * torf.
     */
    override fun CardReplacementSuccess(result: BaseBean<Card_Write_Bean>) {
        when(result.msg){
            "ok"->{
                cardwritePresenter.addCardOK(kid, buildingId, torf)
            }
        }
    }


    override fun delCardSuccess(result: BaseBean<EmptyBean>) {
        TODO("Not yet implemented")
    }

    override fun updateCardSuccess(result: BaseBean<Card_Update_Bean>) {
        // The password is taken before msg is checked, so it is overwritten even by a failed
        // reply.
        card_password=result.data?.card_password
        if(result.msg =="ok"){

            val password = MyFunc.HexToByteArr(card_password)

            // block, sector and information are read with !!, so a null field throws instead of
            // reaching the write loop.
            val str: List<String> = result.data.block!!.split(",")


            val str1 = result.data.sector!!.split(",")

            val str2 = result.data.information!!.split(",")

            var k =true

            // block, sector and information are comma lists matched by index, so sector and
            // information need at least as many entries as block. A failed write of any block
            // stops the loop and skips the confirmation.
            for (i in 0..(str.size - 1)){

                // Writes information entry i to sector str1[i], block str[i] with the hex key.
                // Example: block "4,5", sector "1,1", information "a,b" writes "a" to block 4 and
                // "b" to block 5 of sector 1. A false result ends the loop.
                val y = M1CardUtils.icwrite(intentwrite,str1[i].toInt(),str[i].toInt(),str2[i],password)
                if(y==false){
                    k=false
                    showToast(this,"校验码错误，写卡失败！")
                    break
                }
            }

            // The server is told of success only when every block was written.
            if(k){
                requestMessage2()
                showToast(this,"编辑成功")
            }

        } else{
            showToast(this,"编辑失败")
        }

    }

    /**
     * Rebuilds the list: for each building, a header row with a placeholder door ("", 0, 0, 0)
     * comes first, then one row per door. Example: a building with two doors gives three rows.
     */
    override fun readglCardSuccess(result: BaseBean<glCardBean>) {
        letList.clear()
        for(key in result.data.building_list){
            letList.add(DoorListBean(true,false,key, glCardBean.glCard_listBean.door_list_bean("", 0, 0, 0)))
            for(j in key.door_list){
                // The second argument is true only for doors whose default equals 1.
                letList.add(DoorListBean(false,j.default == 1,key,j))
            }
        }
        giCardAdapter.notifyDataSetChanged()
    }

    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar months start at 0, so the range runs from January 1 of last year to January 1
        // five years ahead. Example: in year Y, from Y-1 to Y+5, both on January 1.
        endDate.set(selectedDate[Calendar.YEAR] + 5, 0, 1)
        startDate.set(selectedDate[Calendar.YEAR] - 1, 0, 1)
        // The callback casts the view given to show() to TextView and writes getTime(date) into
        // it.
        pvTime = TimePickerBuilder(this) { date, v ->
            (v as TextView).text = getTime(date)
        }
            .setLayoutRes(R.layout.dialog_select_time) { v ->
                val tvFinish = v.findViewById<TextView>(R.id.tv_dialog_select_finish)
                // The custom finish button has to call returnData itself to fire the callback
                // above, then closes the picker.
                tvFinish.setOnClickListener {
                    pvTime?.returnData()
                    pvTime?.dismiss()
                }
            }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(false)
            .setTextColorOut(ContextCompat.getColor(this, R.color.textTipColor))
            .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimary))
            .setContentTextSize(15)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .isDialog(true)
            .setOutSideCancelable(true)
            .setBgColor(Color.WHITE)
            .build()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Each tapped tag replaces the stored intent and id, so the last card tapped before
        // confirming is the one written.
        intentwrite = intent
        kid=NfcUtils.readNFCId(intent)
        if (kid != null) {
            // The label changes only when an id was read.
            findViewById<TextView>(R.id.kh_kid).setText("卡号：" + kid)
        }
    }

    /**
     * Loading, error and the remaining presenter callbacks do nothing in this screen.
     */
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(errorMsg: String, errorCode: Int) {
    }

    override fun CardWriteBeanSuccess(result: BaseBean<EmptyBean>) {
    }

    override fun getCardWriteBeanSuccess(result: BaseBean<Card_Write_Bean>) {
    }

    override fun getCardApartmentBeanSuccess(result: BaseBean<CardApartmentBean>) {
    }

    override fun getApartmentListSuccess(result: BaseBean<apartmentNnameBean>) {
    }

    override fun glCardSuccess(result: BaseBean<glCardBean>) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onCreate for both presenters.
        cardwritePresenter.detachView()
        cardApartmentListPresenter.detachView()
    }

}
