/*
 * Replaces a resident's card. The screen shows the name, unit and expiry date passed in the launch
 * intent, and the expiry date can be changed with a date picker. Each new NFC intent supplies the
 * id of the card held to the reader. Confirming sends a replacement request with the value 1, and
 * the server's reply drives the rest. On an ok reply, the sector trailers are rewritten with the
 * returned password and key, the listed blocks are filled with the returned data, and the result
 * is reported back; a reply saying the card is already registered asks again and resends with the
 * value 2.
 */
package com.valsadex.owner.ui.activity.home

import android.content.Intent
import android.graphics.Color
import android.nfc.tech.MifareClassic
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.TimePickerBuilder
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
import com.valsadex.owner.network.response.bk_Card
import com.valsadex.owner.network.response.glCardBean
import com.valsadex.owner.ui.activity.card.BaseNfcActivity
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.utils.M1CardUtils
import com.valsadex.owner.utils.MyFunc
import com.valsadex.owner.utils.NfcUtils
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.getTime
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.activity_card_bk.*

import java.util.Calendar

class CardReplacementActivity : BaseNfcActivity(), CardWriteView.View, View.OnClickListener, CardApartmentListView.View {
    private var cardwritePresenter = CardWritePresenter()
    private var cardApartmentListPresenter = CardApartmentListPresenter()
    /**
     * Both ids come from the launch intent and are sent unchanged in every request this screen
     * makes.
     */
    private var buildingId: String? = "";
    private var cardId: String? = ""

    private var torf = "";//写卡是否成功
    private var expiry_date: String? = ""
    private var readname: String? = ""
    private var readfj: String? = ""
    /**
     * Holds the latest NFC intent from onNewIntent; every icwrite call uses it, so a card must
     * have been scanned before an ok reply arrives.
     */
    var intentwrite: Intent? = null
    private var pvTime: TimePickerView? = null
    /**
     * Filled from each replacement reply before its message is checked, so they hold the values of
     * the latest reply, ok or not.
     */
    private var card_password: String? = ""
    private var key: String? = ""
    /**
     * Id of the last scanned card, or null when the read returns null; it goes into both
     * replacement requests and into addCardOK.
     */
    private var kid: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_bk)
        bar_top.setTitleLeftClickListener {
            finish()
        }
        cardwritePresenter.attachView(this)
        cardApartmentListPresenter.attachView(this);
        // getStringExtra returns null for an absent extra, and the text views then show nothing.
        buildingId = intent.getStringExtra("building_id");
        cardId = intent.getStringExtra("card_id");
        readname = intent.getStringExtra("readname");
        readfj = intent.getStringExtra("readfj");
        expiry_date = intent.getStringExtra("expiry_date");
        bk_name.text = readname;
        bk_fj.text = readfj
        bk_time.text = expiry_date
        initTimePicker()
        setOnClickListener(this, add_bk, card_time)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.card_time -> {
                // The picker is shown for bk_time, so the selection listener writes the chosen
                // date back into that view.
                pvTime?.show(bk_time)
            }
            R.id.add_bk -> {

                BaseDialogFragment.Builder(this@CardReplacementActivity)
                        .setContentView(R.layout.dialog_card_fragment_beyond)
                        .setOnClickListener(R.id.btn_dialog_flow_add) { dialog, _ ->
                            if (!kid.isNullOrEmpty())
                            {
                                // The request takes the current bk_time text, so a date picked
                                // before confirming is the one sent.
                                cardwritePresenter.cardReplacement(getRequestBody(bk_Card(buildingId, cardId, bk_time.text.toString(), 1, kid)))
                                // Only the label is reset; kid keeps its value, so pressing
                                // confirm again resends the same id until another card is scanned.
                                kh_kid.text = "卡号："
                                dialog.dismiss()
                            }else
                                Toast.makeText(this@CardReplacementActivity,"未检出到卡片！",Toast.LENGTH_SHORT).show()

                        }
                        .setOnClickListener(R.id.btn_dialog_flow_cancel) { dialog, _ ->
                            dialog?.dismiss()
                        }
                        .show()
            }

        }
    }


    override fun CardReplacementSuccess(result: BaseBean<Card_Write_Bean>) {
        card_password = result.data?.card_password;
        key = result.data?.key
        if (result.msg == "ok") {
            val card_password_1 = MyFunc.HexToByteArr(card_password)
            var card_rw = true;
            // The three comma-separated lists are matched by index: entry i writes data_1[i] into
            // block block_1[i] of sector sector_1[i]. For example, blocks "1,2", sectors "4,4" and
            // data "A,B" write A to sector 4 block 1 and B to sector 4 block 2. The sector and
            // block entries must be numeric, and sector_1 and data_1 need at least as many entries
            // as block_1.
            var block_1 = result.data.block!!.split(",")
            var sector_1 = result.data.sector!!.split(",")
            var data_1 = result.data.information!!.split(",")
            // 用默认密钥改写每个扇区的控制块（密码 + 控制位 + 密钥）
            for (i in 0..15) {
                // Writes block 3 of sectors 0 through 15, authenticating with the default key. The
                // value is the returned password, a fixed middle part and the returned key, joined
                // in that order. Only a failure on sector 0 ends the loop; results for the other
                // sectors are not checked.
                val writeOk: Boolean? = M1CardUtils.icwrite(intentwrite, i, 3, "${card_password}" + "FF078069" + "${key}", MifareClassic.KEY_DEFAULT)
                if (i == 0 && writeOk == false) {
                    break
                }

            }
            for (i in 0..block_1.size - 1) {
                // These writes authenticate with the returned password instead of the default key,
                // so they rely on the trailer writes above having taken effect.
                var writeOk: Boolean? = M1CardUtils.icwrite(intentwrite, sector_1[i].toInt(), block_1[i].toInt(), "${data_1[i]}", card_password_1);
                // A failure on any entry stops the loop; that also stops the success report below.
                if (writeOk == false) {
                    card_rw = false;
                    showToast(this@CardReplacementActivity, "校验码错误，写卡失败！");
                    break
                }
            }
            if (card_rw) {
                torf = "ok"
                // Reports success only when every data block was written.
                cardwritePresenter.addCardOK(kid, buildingId, "ok")
                showToast(this@CardReplacementActivity, "补卡成功")

            }
        } else if (result.msg.startsWith("非可使用卡")) {
            showToast(this@CardReplacementActivity, result.msg)


        } else if (result.msg.startsWith("system")) {
            showToast(this@CardReplacementActivity, result.msg)
        } else if (result.msg.startsWith("此卡已经登记用户")) {

            // The dialog adds a note that the card is not blank. Confirming resends with the value
            // 2 and the same kid, and that reply comes back through this method again.
            BaseDialogFragment.Builder(this@CardReplacementActivity)
                    .setContentView(R.layout.dialog_card_fragment_beyond)
                    .setText(R.id.tk_text, "检测到该卡片非空白卡,\n" + result.msg)
                    .setOnClickListener(R.id.btn_dialog_flow_add) { dialog, _ ->
                        cardwritePresenter.cardReplacement(getRequestBody(bk_Card(buildingId, cardId, bk_time.text.toString(), 2, kid)))
                        dialog.dismiss()
                    }
                    .setOnClickListener(R.id.btn_dialog_flow_cancel) { dialog, _ ->
                        dialog?.dismiss()
                    }
                    .show()
        }
    }

    /**
     * The loading, error and other view callbacks below have empty bodies here; the only requests
     * this screen sends are cardReplacement and addCardOK.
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
        TODO("Not yet implemented")
    }



    private fun initTimePicker() {

        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        //五年后的1月1日
        endDate[selectedDate[Calendar.YEAR] + 5, 0] = 1
        //前一年的1月1日
        startDate[selectedDate[Calendar.YEAR] - 1, 0] = 1
        // The listener formats the date into whichever view show() was given. setRangDate limits
        // the choice to the two Jan 1 bounds above, and setDate opens the picker on today.
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            (v as TextView).text = getTime(date)
        })
                .setLayoutRes(R.layout.dialog_select_time
                ) { v ->
                    val tvFinish = v.findViewById<View>(R.id.tv_dialog_select_finish) as TextView
                    // The custom layout's finish button calls returnData, which hands the selected
                    // date to the listener, and then closes the dialog.
                    tvFinish.setOnClickListener {
                        pvTime?.returnData()
                        pvTime?.dismiss()
                    }
                }.setType(booleanArrayOf(true, true, true, false, false, false)) //年月日时分秒 的显示与否
                .setLabel("年", "月", "日", "", "", "") //年月日时分秒 的单位
                .isCenterLabel(false)
                .setTextColorOut(ContextCompat.getColor(this@CardReplacementActivity, R.color.textTipColor))
                .setTextColorCenter(ContextCompat.getColor(this@CardReplacementActivity, R.color.colorPrimary))
                .setContentTextSize(15)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .isDialog(true) //是否显示为对话框样式
                .setOutSideCancelable(true)
                .setBgColor(Color.WHITE)
                .build()

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intentwrite = intent;
        // A new scan replaces both the saved intent and kid. The label changes only on a non-null
        // read, so after a failed read the old id can still be shown while kid is null.
        kid = NfcUtils.readNFCId(intent);
        if (kid != null) {
            kh_kid.text = "卡号：" + kid
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the two presenters that onCreate attached.
        cardwritePresenter.detachView()
        cardApartmentListPresenter.detachView()
    }

}
