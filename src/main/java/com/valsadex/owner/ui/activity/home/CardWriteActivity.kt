/*
 * Lets a user pick an apartment in a building, enter a holder name and an expiry date, then tap an
 * NFC card to write it. onCreate attaches two presenters and requests the building's apartment
 * list, which fills the parallel name and ID lists behind the selection popup. onNewIntent keeps
 * the tapped card's intent and ID. The add button sends a write request, and
 * getCardWriteBeanSuccess uses the returned password, key and block data to write the card and
 * then send a receipt. A card must be tapped before the request, and intentwrite must still hold
 * that card when the reply arrives.
 */
package com.valsadex.owner.ui.activity.home

import android.content.Intent
import android.graphics.Color
import android.nfc.tech.MifareClassic
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.valsadex.owner.R
import com.valsadex.owner.mvp.presenter.CardApartmentListPresenter
import com.valsadex.owner.mvp.presenter.CardWritePresenter
import com.valsadex.owner.mvp.view.CardApartmentListView
import com.valsadex.owner.mvp.view.CardWriteView
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.CardApartmentBean
import com.valsadex.owner.network.response.Card_Update_Bean
import com.valsadex.owner.network.response.Card_Write_Bean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.apartmentNnameBean
import com.valsadex.owner.network.response.glCardBean
import com.valsadex.owner.network.response.put_Card
import com.valsadex.owner.ui.activity.card.BaseNfcActivity
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.ui.view.RankingPopupWindow
import com.valsadex.owner.utils.HideIMEUtil
import com.valsadex.owner.utils.M1CardUtils
import com.valsadex.owner.utils.MyFunc
import com.valsadex.owner.utils.NfcUtils
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.getTime
import com.valsadex.owner.utils.showToast

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CardWriteActivity : BaseNfcActivity() ,CardWriteView.View,View.OnClickListener, CardApartmentListView.View {
    /**
     * Last NFC intent seen by onNewIntent and passed to every M1CardUtils.icwrite call, so writes
     * go to the card tapped most recently; it stays null until a tag arrives.
     */
    var intentwrite:Intent?=null
    var pvTime: TimePickerView? = null
    private var buildingId:String?=""
    private var fktype: String = ""
    private var apartmentid:String?=""
    private var torf:String=""
    private var block: kotlin.String = ""
    private var sector: kotlin.String = ""
    private val time: kotlin.String = ""
    private var information: kotlin.String = ""
    private var card_password: kotlin.String? = ""
    private var key: kotlin.String?= ""
    private var holder_name: kotlin.String = ""
    private var dq_time: kotlin.String = ""
    /**
     * ID of the last tapped card, or null when readNFCId returned null; the add dialog refuses to
     * send a request while it is null or empty.
     */
    private var kid: String? = ""
    private var cardwritePresenter: CardWritePresenter = CardWritePresenter()
    private var cardApartmentListPresenter: CardApartmentListPresenter = CardApartmentListPresenter()
    /**
     * Parallel to apartmentidList: the name at index i belongs to the ID at index i, and a popup
     * position indexes both lists.
     */
    private var tenantNameList: MutableList<String> = mutableListOf()
    private var apartmentidList: MutableList<String?> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_write)
        findViewById<CustomTitleBar>(R.id.bar_top).setTitleLeftClickListener {finish()  }
        cardwritePresenter.attachView(this)
        cardApartmentListPresenter.attachView(this)
        // When the extra is missing, buildingId is null, requestMessage sends nothing and both
        // lists stay empty.
        buildingId= intent.getStringExtra("building_id")
        //隐藏软键盘
        HideIMEUtil.wrap(this)
        //初始化日期选择器
        initTimePicker()
        //获取房间信息
        requestMessage()
        setOnClickListener(this,findViewById(R.id.card_time),findViewById(R.id.fj_name),findViewById(R.id.add_fk))
        // The expiry field starts at one year from today, formatted as yyyy-MM-dd to match the
        // request body.
        val c = Calendar.getInstance()
        c.time = Date()
        c.add(Calendar.YEAR, 1)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val newDateString = dateFormat.format(c.time)
        findViewById<TextView>(R.id.yx_time).text=newDateString
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.card_time->{
                val defaultKey = "888888888888".toByteArray()
                // The TextView passed to show comes back as v in the OnTimeSelectListener, which
                // writes the chosen date into it.
                pvTime?.show(findViewById<TextView>(R.id.yx_time))
            }
            R.id.fj_name->{
                // An empty list opens no popup.
                if(tenantNameList.size==0){
                    showToast( this, "该楼栋没有配置房间")
                }else{
                    RankingPopupWindow(this,tenantNameList,findViewById<TextView>(R.id.tv_name).text.toString(),object : RankingPopupWindow.Listener{
                        override fun onItemClickListener(position: Int) {
                            findViewById<TextView>(R.id.tv_name).text=tenantNameList[position]
                            // The chosen ID is what requestMessage2 and the retry request send as
                            // the apartment.
                            apartmentid=apartmentidList[position]

                        }

                    },findViewById(R.id.fj_name), 2.1, 40)
                }

            }
            R.id.add_fk->{
                // apartmentid starts as "", so the check fails until a room has been picked from
                // the popup.
                if(findViewById<EditText>(R.id.card_name).text.toString()!=""&&findViewById<TextView>(R.id.yx_time).text.toString()!=""&& apartmentid!=""){
                    BaseDialogFragment.Builder(this)
                        .setContentView(R.layout.dialog_card_fragment_beyond)
                        .setOnClickListener(R.id.btn_dialog_flow_add) { dialog, view ->
                            if(!kid.isNullOrEmpty()){
                                requestMessage2()

                                // Only the displayed number is cleared; kid keeps the old ID, so a
                                // later add reuses it until another card is tapped.
                                findViewById<TextView>(R.id.kh_kid).text="卡号："
                                dialog.dismiss() }else{
                                Toast.makeText(this, "未检出到卡片！", Toast.LENGTH_SHORT).show()
                            }
                        }
                        .setOnClickListener(R.id.btn_dialog_flow_cancel) { dialog, view ->
                            dialog.dismiss()
                        }
                        .show()
                }else{
                    showToast( this, "请将信息填写完整")
                }

            }
        }
    }
    private fun requestMessage() {
        this.buildingId?.let { cardApartmentListPresenter.getApartmentNameList(it) }
    }

    private fun requestMessage2() {
        // The date and name are saved in fields so the retry request for an already registered
        // card can send them again.
        dq_time = findViewById<TextView>(R.id.yx_time).text.toString()
        holder_name = findViewById<EditText>(R.id.card_name).text.toString()
        // The retry path in getCardWriteBeanSuccess sends the same fields with the first numeric
        // argument 2 instead of 1.
        cardwritePresenter.getCardWrite(getRequestBody(put_Card(buildingId,apartmentid,kid,dq_time,holder_name,1,2,null)))
    }
    //发送写卡回执
    private fun requestMessage3() {
        // The receipt is sent only after the data writes have run without a failure.
        torf="ok"
        // Sends the card ID, building and the fixed "ok" status as the write receipt; the reply
        // reaches CardWriteBeanSuccess.
        cardwritePresenter.addCardOK(kid,buildingId,torf)
    }

    //实现获取写卡信息成功
    override fun getCardWriteBeanSuccess(it: BaseBean<Card_Write_Bean>) {
            // Password and key are stored before msg is checked, so failure replies overwrite them
            // as well.
            card_password = it.data?.card_password
            key = it.data?.key
            if(it.msg=="ok"){
                // The password hex string becomes the key bytes that authenticate the data writes
                // below.
                val byteArray: ByteArray = MyFunc.HexToByteArr(card_password)
                // block, sector and information are comma lists matched by index: entry i writes
                // information[i] into block block[i] of sector sector[i]. For example, block "1,2"
                // and sector "4,4" write blocks 1 and 2 of sector 4. A missing field throws at the
                // !!. A shorter sector or information list throws when the loop reaches the index
                // it lacks.
                val block = it.data?.block!!.split(",")
                val sector = it.data!!.sector!!.split(",")
                val information = it.data!!.information!!.split(",")
                //进行写卡操作
                for(i in 0..15) {
                    // Writes block 3 of each sector 0–15 with the password, a fixed middle string
                    // and the key, using the default key. Only a failure on sector 0 stops the
                    // loop; failures on later sectors are ignored, and the data writes still run.
                    val result = M1CardUtils.icwrite(intentwrite, i,3, card_password + "FF078069" + key, MifareClassic.KEY_DEFAULT)
                    if (i == 0 && result == false)
                        break
                }
                // Stays true only if every data write succeeds, which gates the receipt and the
                // success toast.
                var result = true
                //利用密码写入数据
                for (i in block.indices) {
                    val written = M1CardUtils.icwrite(intentwrite, sector[i].toInt(), block[i].toInt(), information[i], byteArray)
                    // A failure on any entry is reported, and no receipt is sent.
                    if (written == false) {
                        showToast(this,"校验码错误，写卡失败！")
                        result = false
                        break
                    }
                }
                if(result){
                    requestMessage3()
                    showToast(this,"写卡成功")
                }
            }else if(it.msg.startsWith("非可使用卡")){
                // Server messages in these branches are shown to the user unchanged.
                showToast(this,it.msg)
            }else if(it.msg.startsWith("system")){
                showToast(this,it.msg)
            }else if(it.msg.startsWith("此卡已经登记用户")){
                // For a card already registered to a user, the dialog asks for confirmation and
                // then resends the request with the first numeric argument 2. It reuses dq_time
                // and holder_name from the previous request, and the reply comes back to this same
                // method.
                BaseDialogFragment.Builder(this)
                    .setContentView(R.layout.dialog_card_fragment_beyond)
                    .setText(R.id.tk_text,"检测到该卡片非空白卡,\n"+it.msg)
                    .setOnClickListener(R.id.btn_dialog_flow_add) { dialog, view ->
                        cardwritePresenter.getCardWrite(getRequestBody(put_Card(buildingId,apartmentid,kid,dq_time,holder_name,2,2,null)))
                        dialog.dismiss()
                    }
                    .setOnClickListener(R.id.btn_dialog_flow_cancel) { dialog, view ->
                        dialog.dismiss()
                    }
                    .show()
            }

    }
    //实现删除卡成功
    override fun delCardSuccess(it: BaseBean<EmptyBean>) {
        TODO("Not yet implemented")
    }
    //实现修改卡成功
    override fun updateCardSuccess(it: BaseBean<Card_Update_Bean>) {
        TODO("Not yet implemented")
    }

    override fun glCardSuccess(it: BaseBean<glCardBean>) {
        TODO("Not yet implemented")
    }

    override fun CardReplacementSuccess(it: BaseBean<Card_Write_Bean>) {
        TODO("Not yet implemented")
    }
    //实现提交写卡回执成功
    override fun CardWriteBeanSuccess(it: BaseBean<EmptyBean>) {

    }

    override fun readglCardSuccess(it: BaseBean<glCardBean>) {
        TODO("Not yet implemented")
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun showError(errorMsg: String, errorCode: Int) {

    }




    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The intent is kept even when no ID can be read from it.
        intentwrite=intent
        //根据是否能读出ID判断是否读到新的卡
        kid =NfcUtils.readNFCId(intent)
        // A null ID leaves the previously shown card number on screen.
        if(kid!=null){
            findViewById<TextView>(R.id.kh_kid).text="卡号："+kid
        }
    }

    private fun initTimePicker() {
        val startDate = Calendar.getInstance()
        val startDate2 = Calendar.getInstance()
        val endDate2 = Calendar.getInstance()
        // Calendar's set(year, month, date) is called through the index operator. With current
        // year Y, the picker range runs from 1 January of Y-1 to 1 January of Y+5, and it opens on
        // today.
        endDate2[startDate[Calendar.YEAR] + 5, Calendar.JANUARY] = 1
        startDate2[startDate[Calendar.YEAR] - 1, Calendar.JANUARY] = 1
        //时间选择器
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            (v as TextView).text = getTime(date)
        })
            .setLayoutRes(R.layout.dialog_select_time, CustomListener { v ->
                val tvSubmit = v.findViewById<View>(R.id.tv_dialog_select_finish) as TextView
                // The custom layout has its own finish button. returnData delivers the date to the
                // OnTimeSelectListener before the dialog closes.
                tvSubmit.setOnClickListener(View.OnClickListener {
                    pvTime?.returnData()
                    pvTime?.dismiss()
                })
            })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(false)
            .setTextColorOut(ContextCompat.getColor(this, R.color.textTipColor))
            .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimary))
            .setContentTextSize(15)
            .setDate(startDate)
            .setRangDate(startDate2, endDate2)
            .isDialog(true)
            .setOutSideCancelable(true)
            .setBgColor(Color.WHITE)
            .build()
    }

    override fun getApartmentListSuccess(it: BaseBean<apartmentNnameBean>) {
        // Each reply appends to both lists without clearing them, so a repeated reply would add
        // the same apartments twice.
        for (item in it.data.apartment_list) {
            tenantNameList.add(item.apartment_name)
            apartmentidList.add(item.apartment_id)
        }
    }

    override fun getCardApartmentBeanSuccess(it: BaseBean<CardApartmentBean>) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both presenters are detached after super.onDestroy.
        cardwritePresenter.detachView()
        cardApartmentListPresenter.detachView()
    }

}
