/*
 * Lets the user pick doors from a building list, read a MIFARE Classic card over NFC, and write
 * server-supplied access data onto it. onCreate attaches both presenters and asks for the list;
 * glCardSuccess flattens it into header and door rows in letList, which the adapter shares.
 * onNewIntent stores the tag intent and card id, and the add button sends the selected door uids
 * with that id to getCardWrite. getCardWriteBeanSuccess writes sector trailers and data blocks,
 * then reports success through addCardOK. A card must be tapped before confirming, because the
 * request and the later writes depend on kid and intentwrite.
 */
package com.valsadex.owner.ui.activity.home

import android.content.Intent
import android.nfc.tech.MifareClassic
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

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
import com.valsadex.owner.network.response.DoorListBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.apartmentNnameBean
import com.valsadex.owner.network.response.glCardBean
import com.valsadex.owner.network.response.put_Card
import com.valsadex.owner.ui.activity.card.BaseNfcActivity
import com.valsadex.owner.ui.adapter.GiCardAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.utils.HideIMEUtil
import com.valsadex.owner.utils.M1CardUtils
import com.valsadex.owner.utils.MyFunc
import com.valsadex.owner.utils.NfcUtils
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.getTime
import com.valsadex.owner.utils.showToast

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class GlCardActivity : BaseNfcActivity(), CardWriteView.View, View.OnClickListener, CardApartmentListView.View {
    /**
     * Backed by SPreference under the key "userid", defaulting to empty; it is read only when the
     * door list is requested.
     */
    private var userid:String by SPreference("userid", "")
    private var pvTime: TimePickerView? = null
    /**
     * Flat rows holding building header rows (isTop true) and door rows; online_status serves as
     * the selection flag, and the adapter holds this same list instance.
     */
    private var letList:MutableList<DoorListBean> = mutableListOf()
    private var buildingId: String? = ""
    private var holder_name = ""
    private var dq_time = ""
    /**
     * Set in onNewIntent and null when no id can be read; the confirm dialog refuses to send while
     * it is null or empty.
     */
    private  var kid: String? = ""
    /**
     * The most recent NFC intent, handed to every M1CardUtils.icwrite call as the card to write.
     */
    var intentwrite: Intent? = null
    private var torf = ""
    /**
     * Scratch buffer for collected uids, starting at 50 slots; arrayuid2 is the exact-size copy
     * that is sent and later reused by the retry request.
     */
    private var arrayuid = arrayOfNulls<Int>(50)
    private var arrayuid2 = arrayOfNulls<Int>(0)
    /**
     * card_password and key come from the write response; together they build the trailer string,
     * and card_password also becomes the data-block key.
     */
    private var card_password: String? = ""
    private var key: String? = ""

    /**
     * Built over letList itself, so mutating the list and calling notifyDataSetChanged is enough
     * to refresh the rows.
     */
    private val giCardAdapter: GiCardAdapter by lazy { GiCardAdapter(this, letList) }
    private var cardwritePresenter: CardWritePresenter = CardWritePresenter()
    private val cardApartmentListPresenter: CardApartmentListPresenter = CardApartmentListPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_gl)
        HideIMEUtil.wrap(this)
        findViewById<CustomTitleBar>(R.id.bar_top).setTitleLeftClickListener {
            finish()
        }
        cardwritePresenter.attachView(this)
        cardApartmentListPresenter.attachView(this)
        val recyclerView : RecyclerView = findViewById(R.id.recycler_build_fragment2)
        recyclerView.adapter = giCardAdapter

        // May be null when the extra is absent; it is passed as-is into put_Card and addCardOK.
        buildingId = intent.getStringExtra("building_id")
        initTimePicker()
        // Runs after both presenters are attached; the answer arrives in glCardSuccess.
        requestMessage()

        // Default expiry date: five years from today
        val nowcaltime = Calendar.getInstance()
        nowcaltime.time = Date()
        // Calendar.add clamps the day to the target month, so a Feb 29 start becomes Feb 28 five
        // years later.
        nowcaltime.add(Calendar.YEAR, 5)
        val fiveYearLaterTime: Date = nowcaltime.time
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val timeStr: String = sdf.format(fiveYearLaterTime)
        val gl_time: TextView = findViewById(R.id.gl_time)
        gl_time.text = timeStr

        // Registers this activity as click handler for the add button, the date row and the
        // checkbox; onClick has no branch for the checkbox, whose behaviour comes from the
        // listener below.
        setOnClickListener(this, findViewById<Button>(R.id.add_fk), findViewById<LinearLayout>(R.id.bl_time), findViewById<CheckBox>(R.id.qx_checkbox))

        // Select-all flips every row, headers included; header rows are skipped later when uids
        // are collected.
        findViewById<CheckBox>(R.id.qx_checkbox).setOnCheckedChangeListener { _, arg1 ->
            if (arg1) {
                for (i in letList) {
                    i.online_status = true
                }
            } else {
                for (i in letList) {
                    i.online_status = false
                }
            }
            giCardAdapter.notifyDataSetChanged()
        }

        // Toggle the selection of a single door
        giCardAdapter.addChildClickViewIds(R.id.checkbox_vlues)
        // The position i indexes letList directly because the adapter shares the list; toggling a
        // header row leaves its doors unchanged.
        giCardAdapter.setOnItemChildClickListener { _, view, i ->
            if (view.id == R.id.checkbox_vlues) {
                letList[i].online_status = !letList[i].online_status
                giCardAdapter.notifyDataSetChanged()
            }
        }

    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.bl_time -> {
                // The TextView passed here is the v that OnTimeSelectListener receives, so the
                // chosen date is written into gl_time.
                pvTime?.show(findViewById<TextView>(R.id.gl_time))
            }
            R.id.add_fk -> {
                val gl_name:EditText = findViewById(R.id.gl_name)
                // Only an exactly empty name is rejected, so a name made of spaces passes.
                if (gl_name.text.toString() == "") {
                    showToast(this, "请将信息填写完整")
                } else {
                    BaseDialogFragment.Builder(this)
                        .setContentView(R.layout.dialog_card_fragment_beyond)
                        .setOnClickListener(R.id.btn_dialog_flow_add, BaseDialog.OnClickListener<View> { dialog, _ ->
                            if (!kid.isNullOrEmpty()) {
                                var collect = letList.filter {
                                    it.online_status
                                }
                                // Collect the uids of the selected doors, skipping building headers
                                var dzcard = 0
                                // The buffer grows when more rows are selected than it can hold
                                // but never shrinks, so slots past dzcard can keep uids from an
                                // earlier press.
                                if (arrayuid.size < collect.size) arrayuid = arrayOfNulls(collect.size)
                                for (i in collect) {
                                    // Header rows are skipped. Example: selecting header A, door
                                    // uid 7 and door uid 9 fills arrayuid[0]=7 and arrayuid[1]=9,
                                    // leaving dzcard at 2.
                                    if (i.isTop == false) {
                                        arrayuid[dzcard] = i.doorlistBean.uid
                                        dzcard ++
                                    }
                                }
                                if (arrayuid.size != 0) {
                                    // Name and date are kept in fields so the retry in
                                    // getCardWriteBeanSuccess can send the same values.
                                    holder_name = gl_name.text.toString()
                                    val gl_time: TextView = findViewById(R.id.gl_time)
                                    dq_time = gl_time.text.toString()

                                    // Copies only the first dzcard slots, so stale buffer entries
                                    // never reach the request.
                                    arrayuid2 = arrayOfNulls(dzcard)
                                    for (i in 0..dzcard-1) {
                                        arrayuid2[i] = arrayuid[i]
                                    }
                                        if (arrayuid2.size != 0) {
                                            // The reply arrives in getCardWriteBeanSuccess; the
                                            // retry path there sends 2 instead of 1 as the first
                                            // numeric argument.
                                            cardwritePresenter.getCardWrite(getRequestBody(put_Card(buildingId, null, kid, dq_time, holder_name, 1, 1, arrayuid2)))
                                        } else {
                                            Toast.makeText(this, "未选择门禁！", Toast.LENGTH_SHORT).show()
                                            dialog.dismiss()
                                        }
                                    dialog.dismiss()
                                }
                            }  else {
                                Toast.makeText(this, "未检出到卡片！", Toast.LENGTH_SHORT).show()
                            }
                        })
                        .setOnClickListener(R.id.btn_dialog_flow_cancel) { dialog: BaseDialog, _: View? -> dialog.dismiss() }
                        .show()
                }
            }
        }
    }

    private fun requestMessage() {
        cardwritePresenter.glCard(userid)
    }

    private fun requestMessage2() {
    }

    /**
     * Called only after every data block has been written, to report the card to the server with
     * "ok".
     */
    private fun requestMessage3() {
        torf = "ok"
        cardwritePresenter.addCardOK(kid, buildingId, torf)
    }

    /**
     * On "ok", block, sector and information are comma lists aligned by index. For example, block
     * "1,2", sector "1,1" and information "A,B" write A to sector 1 block 1 and B to sector 1
     * block 2. Any other msg is matched by its prefix.
     */
    override fun getCardWriteBeanSuccess(result: BaseBean<Card_Write_Bean>) {
        // Stored before msg is checked, so these fields are overwritten even by an error reply.
        card_password = result.data?.card_password
        key = result.data?.key
        if (result.msg == "ok") {
            val block = result.data?.block
            val bocks: List<String> = block!!.split(",")
            val sector: String? = result.data!!.sector
            val sectors: List<String> = sector!!.split(",")
            val information: String? = result.data!!.information
            val informations: List<String> = information!!.split(",")
            var torf: Boolean? = false
            // Hex card_password turned into bytes, used as the key for the data blocks once the
            // trailers are rewritten.
            val byteKey = MyFunc.HexToByteArr(card_password)
            // Write the trailer (block 3) of every sector, authenticating with the default key
            for (i in 0..15) {
                // Each sector's block 3 gets card_password, the fixed middle part and key,
                // authenticating with KEY_DEFAULT. Only a failure on sector 0 stops the loop;
                // failures on later sectors are overwritten by the next iteration.
                torf = M1CardUtils.icwrite(intentwrite, i, 3, card_password + "FF078069" + key, MifareClassic.KEY_DEFAULT)
                if (i == 0 && torf == false) {
                    break
                }
            }
            // Write the data blocks with the new key
            var written = true
            for (j in 0..bocks.lastIndex) {
                // toInt throws on non-numeric entries, and lists of unequal length throw an index
                // error here.
                torf = M1CardUtils.icwrite(intentwrite, sectors[j].toInt(), bocks[j].toInt(), informations[j], byteKey)
                // A failure on any block aborts and skips the success report.
                if (torf == false) {
                    showToast(this, "校验码错误，写卡失败！")
                    written = false
                    break
                }
            }
            if (written) {
                // The success report runs only after every data block has been written.
                requestMessage3()
                showToast(this, "写卡成功")
            }
        } else {
            // Each take(n) uses exactly the length of the literal it is compared with (5, 6 and 8
            // characters), so these are prefix matches on the server message.
            val somg2 = result.msg!!.take(5)
            if (somg2 == "非可使用卡") {
                showToast(this, result.msg)
            } else {
                val somg3 = result.msg!!.take(6)
                if (somg3 == "system") {
                    showToast(this, result.msg)
                } else {
                    val somg4 = result.msg!!.take(8)
                    // For an already registered card, confirming resends the stored arrayuid2,
                    // holder_name and dq_time with 2 as the first flag, and the reply comes back
                    // to this same method; unmatched messages show nothing.
                    if (somg4 == "此卡已经登记用户") {
                        BaseDialogFragment.Builder(this)
                            .setContentView(R.layout.dialog_card_fragment_beyond)
                            .setText(R.id.tk_text, "检测到该卡片非空白卡,\n" + result.msg)
                            .setOnClickListener(R.id.btn_dialog_flow_add, BaseDialog.OnClickListener<View> { dialog, _ ->
                                cardwritePresenter.getCardWrite(getRequestBody(put_Card(buildingId, null, kid, dq_time, holder_name, 2, 1, arrayuid2)))
                                dialog.dismiss()
                            })
                            .setOnClickListener(R.id.btn_dialog_flow_cancel) { dialog: BaseDialog, _: View? -> dialog.dismiss() }
                            .show()
                    }
                }
            }
        }
    }

    override fun getCardApartmentBeanSuccess(result: BaseBean<CardApartmentBean>) {

    }

    override fun updateCardSuccess(result: BaseBean<Card_Update_Bean>) {

    }

    override fun CardWriteBeanSuccess(result: BaseBean<EmptyBean>) {

    }

    override fun delCardSuccess(result: BaseBean<EmptyBean>) {
        TODO("Not yet implemented")
    }

    override fun CardReplacementSuccess(result: BaseBean<Card_Write_Bean>) {

    }

    override fun getApartmentListSuccess(result: BaseBean<apartmentNnameBean>) {

    }

    override fun glCardSuccess(result: BaseBean<glCardBean>) {
        // The list is rebuilt from scratch. Each building adds one header row with a placeholder
        // door ("", 0, 0, 0) and then one row per door, so buildings with 3 and 1 doors give 6
        // rows, all unselected.
        letList.clear()
        for (aa in result.data.building_list) {
            letList.add(
                DoorListBean(
                    true, false, aa, glCardBean.glCard_listBean.door_list_bean(
                        "", 0, 0, 0))
            )
            for (bb in aa.door_list) {
                letList.add(
                    DoorListBean(false, false, aa, bb)
                )
            }
        }
        // Stops the pull-to-refresh spinner if it is still running.
        if (findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh4).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh4).isRefreshing = false
        }
        giCardAdapter.notifyDataSetChanged()
    }

    override fun readglCardSuccess(result: BaseBean<glCardBean>) {
        TODO("Not yet implemented")
    }

    /**
     * Sets up the date picker for the expiry date
     */
    private fun initTimePicker() {
        // Despite the names, endDate is the lower bound (Jan 1 of last year) and nowcaltime2 the
        // upper bound (Jan 1 five years ahead); the wheels open on today, and month 0 is January.
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        val nowcaltime2: Calendar = Calendar.getInstance()
        nowcaltime2.set(startDate.get(Calendar.YEAR) + 5, 0, 1)
        // This indexed assignment is Calendar.set(year, month, date), setting endDate to Jan 1 of
        // the previous year.
        endDate[startDate[Calendar.YEAR] - 1, 0] = 1
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            (v as TextView).text = getTime(date) })
            .setLayoutRes(R.layout.dialog_select_time, CustomListener { v ->
                (v.findViewById<View>(R.id.tv_dialog_select_finish) as TextView).setOnClickListener {
                    // returnData fires OnTimeSelectListener with the current wheel value before
                    // the dialog closes.
                    pvTime?.returnData()
                    pvTime?.dismiss()
                }
            })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "", "", "").isCenterLabel(false)
            .setTextColorOut(ContextCompat.getColor(this, R.color.textTipColor))
            .setTextColorCenter(ContextCompat.getColor(this, R.color.colorPrimary))
            .setContentTextSize(15).setDate(startDate).setRangDate(endDate, nowcaltime2).isDialog(true).setOutSideCancelable(true)
            .setBgColor(-0x1)
            .build()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Each new intent replaces the stored tag, so writes go to the card tapped most recently.
        intentwrite = intent
        kid = NfcUtils.readNFCId(intent)
        // kid is overwritten even with null, but the label changes only for a non-null id, so it
        // can still show the previous card.
        if (kid != null) {
            findViewById<TextView>(R.id.gl_kid).text = "卡号：" + kid
        }
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showError(errorMsg: String, errorCode: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both presenters are detached so that late responses do not reach the destroyed activity.
        cardwritePresenter.detachView()
        cardApartmentListPresenter.detachView()
    }

}
