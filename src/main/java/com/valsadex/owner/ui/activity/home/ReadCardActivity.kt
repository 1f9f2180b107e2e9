/*
 * Shows the details of an NFC card tapped while this screen is open, along with the doors linked
 * to it. onNewIntent reads the card id through NfcUtils, reveals the card panel and asks
 * CardInformationListPresenter for that card's records in the building given by the launching
 * intent. A non-empty answer fills in the name, apartment and expiry, then asks CardWritePresenter
 * for the card's linked buildings. readglCardSuccess flattens that answer into header and door
 * rows for the adapter. The update button forwards the shown values, kid and type to
 * UpdateCardActivity.
 */
package com.valsadex.owner.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bigkoo.pickerview.view.TimePickerView
import com.valsadex.owner.R
import com.valsadex.owner.mvp.presenter.CardInformationListPresenter
import com.valsadex.owner.mvp.presenter.CardWritePresenter
import com.valsadex.owner.mvp.view.CardInformationListView
import com.valsadex.owner.mvp.view.CardWriteView
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.CardInformationBean
import com.valsadex.owner.network.response.Card_Update_Bean
import com.valsadex.owner.network.response.Card_Write_Bean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.ReadDoorListBean
import com.valsadex.owner.network.response.glCardBean
import com.valsadex.owner.network.response.readglCardBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.activity.card.BaseNfcActivity
import com.valsadex.owner.ui.adapter.ReadGiCardAdapter
import com.valsadex.owner.utils.NfcUtils
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.activity_card_read.*

//刷卡界面

class ReadCardActivity : BaseNfcActivity(),
    CardInformationListView.View, View.OnClickListener,
    CardWriteView.View {

    // The adapter holds this same glList instance, so readglCardSuccess only mutates the list and
    // notifies; reassigning glList would leave the adapter showing the old list.
    private val readGiCardAdapter
        by lazy { ReadGiCardAdapter(this, glList) }

    // Backed by SPreference under key "userid" with default "", and sent as the user argument of
    // readglCard.
    private var userid: String by SPreference("userid", "")
    val mmid = ByteArray(6) { 0x00.toByte() }
    var intentwrite: Intent? = null
    private var pvTime: TimePickerView? = null

    // Taken from the last card record received and passed on to UpdateCardActivity as "type".
    private var type: Int = 0
    private var buildingId: String = ""
    private var cardId: String = ""

    private var fktype: String = ""

    private var apartmentid: String = ""

    private var torf: String = ""

    private var block: String = ""
    private var sector: String = ""

    // Nothing here changes it, so every lookup asks for page 1 with a page size of 10.
    private var pageId = 1
    // Successful lookups append to it, and nothing here clears it between taps.
    private var letList: MutableList<CardInformationBean.Card_Information_listBean> = mutableListOf()
    // Flattened rows for the adapter, in order: one header row per building, then that building's
    // door rows.
    private var glList: MutableList<ReadDoorListBean> = mutableListOf()
    private var information: String = ""

    /**
     * 卡密码
     */
    private var card_password: String = ""

    private var key: String = ""

    /**
     * 住户姓名
     */
    private var holder_name: String = ""
    private var dq_time: String = ""
    private var kid: String? = ""

    private var cardwritePresenter: CardWritePresenter = CardWritePresenter()

    private var cardApartmentListPresenter: CardInformationListPresenter = CardInformationListPresenter()

    private var tenantNameList: MutableList<String> = mutableListOf()
    private var apartmentidList: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_read)

        // Both presenters are attached before any request can be made, so their callbacks reach
        // this view.
        cardApartmentListPresenter.attachView(this)
        cardwritePresenter.attachView(this)
        bar_top.setTitleLeftClickListener(View.OnClickListener {
            finish()
        })
        // The extra is assigned to a non-null String, so the launching intent must carry
        // "building_id" or this line throws.
        buildingId = intent.getStringExtra("building_id")

        recycler_build_fragment3.adapter = readGiCardAdapter
        setOnClickListener(this, update_card)

    }

    override fun onDestroy() {
        cardApartmentListPresenter.detachView()
        cardwritePresenter.detachView()
        super.onDestroy()
    }

    override fun onClick(v: View?) {

        when(v?.id){

            R.id.update_card->{
                // Sends the TextViews' current text, so the update screen starts from what is
                // displayed, plus the last read card id.
                startActivity(Intent(this,UpdateCardActivity::class.java).putExtra("building_id",buildingId)
                    .putExtra("readname",read_name.text).putExtra("readfj",read_fj.text).putExtra("readtime",read_time.text)
                    .putExtra("type",type).putExtra("card_id",kid))

            }
        }
    }

    // Each new intent delivered to this running activity counts as a card tap, and intentwrite
    // keeps the latest one.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intentwrite = intent
        kid = NfcUtils.readNFCId(intent)

        // A null id leaves the screen unchanged and sends no request.
        if (kid != null) {

            no_card.visibility = View.GONE
            card_xx.visibility = View.VISIBLE
            kh_kid.text = "卡号：${kid}"
            update_card.visibility = View.VISIBLE

            //查卡信息接口
            cardApartmentListPresenter.getCardInformationList(
                buildingId,
                kid!!,
                "$pageId",
                "10"
            )
        }
    }

    /**
     * 卡信息请求成功
     * @param result CardInformationBean
     */
    override fun getCardInformationBeanSuccess(result: BaseBean<CardInformationBean>) {

        // With no records, the toast shows and the update button hides, but name, apartment and
        // time keep any earlier values.
        if (result.data.card_list_door.size==0){
            showToast(this,"无该卡信息")
            update_card.visibility = View.GONE
        }else{
            // Each pass overwrites the same fields, so the last record wins: with two records, the
            // second holder_name is shown.
            for (card_list_door: CardInformationBean.Card_Information_listBean in result.data.card_list_door) {
                read_name.text = card_list_door.holder_name
                read_fj.text = card_list_door.apartment_name
                read_time.text = card_list_door.expiry_date
                type = card_list_door.type

            }
            letList.addAll(result.data.card_list_door!!)
            // Linked doors are requested only after the card is found in this building.
            cardwritePresenter.readglCard(userid, kid)
        }


    }

    override fun getCardWriteBeanSuccess(result: BaseBean<Card_Write_Bean>) {
        TODO("Not yet implemented")
    }

    override fun CardWriteBeanSuccess(result: BaseBean<EmptyBean>) {
        TODO("Not yet implemented")
    }

    override fun CardReplacementSuccess(result: BaseBean<Card_Write_Bean>) {
        TODO("Not yet implemented")
    }

    override fun delCardSuccess(result: BaseBean<EmptyBean>) {
        TODO("Not yet implemented")
    }

    override fun updateCardSuccess(result: BaseBean<Card_Update_Bean>) {
        TODO("Not yet implemented")
    }

    override fun glCardSuccess(result: BaseBean<glCardBean>) {
        TODO("Not yet implemented")
    }

    override fun readglCardSuccess(result: BaseBean<glCardBean>) {

        // Cleared first so that repeated taps replace the rows instead of stacking them.
        glList.clear()
        for (b in result.data.building_list) {
            // Keeps only doors whose default is 1; a building with none is skipped entirely,
            // header included.
            val doors = b.door_list.filter { it.default == 1 }
            if (doors.isEmpty()) continue
            val rb = readglCardBean.readglCard_listBean("", b.building_id, b.building_name, doors.map {
                readglCardBean.readglCard_listBean.door_list_bean(it.device_name, it.uid, it.device_type, it.default) }, b.online_status, b.isTop)
            // A header row (flag true) with an empty placeholder door, followed by one false-flag
            // row per kept door that shares rb; a building with 2 kept doors yields 3 rows.
            glList.add(ReadDoorListBean(true, rb, readglCardBean.readglCard_listBean.door_list_bean("", 0, 0, 0)))
            rb.door_list.forEach { glList.add(ReadDoorListBean(false, rb, it)) }
        }
        readGiCardAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    // Any failed request hides the update button, so an unconfirmed card cannot be edited.
    override fun showError(errorMsg: String, errorCode: Int) {
        update_card.visibility = View.GONE
    }

}
