/*
 * Shows the user's payee accounts, fetched through PayeePersenter, in a swipe-refreshable list and
 * lets the user add, delete, preview a QR code, or pick an account to return to the caller.
 * onCreate attaches the presenter, binds the adapter to the shared PaymentMethodConfigList, builds
 * the type picker and issues the first request. getPayeeInfoSuccess refills that list in place and
 * switches the empty-state views. A successful delete, or an add that comes back from
 * PaymentFsAcitvity with request code 0, reloads the list. The presenter is detached in onDestroy.
 */
package com.valsadex.owner.ui.activity.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.PayeePersenter
import com.valsadex.owner.mvp.view.PayeeVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.PayeeInfoBeasn
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.adapter.PaymentMethodAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.utils.GlideEngine
import com.valsadex.owner.utils.showToast

import kotlinx.android.synthetic.main.activity_add_payment.*

class PaymentMethodAcitvity : BaseActivity(), PayeeVeiw.View, View.OnClickListener {
    private var pageId: Int = 1
    private var STATUS: String = "water_bill_add"
    // The picker callback acts only when this is 0, so both ways of opening the picker reset it to
    // 0 before showing it.
    private var dialogSelectType: Int = 0
    var dialogSelect: OptionsPickerView<String>? = null
    var payeePersenter: PayeePersenter = PayeePersenter()
    private var isAddRendActivity: Boolean = false
    // Applied once to the picker's title view by customLayout when the picker is built.
    var dialogTopText = "请选择收款账户"
    private var pay_type: Int = 1
    // Picker indices map into this list, and the select callback then branches on the label text,
    // so an entry renamed here must also be renamed there.
    private var dialogType: MutableList<String> = mutableListOf(
        "微信",
        "支付宝",
        "银行卡"
    )
    // The adapter is built from this same instance, so refreshes must mutate it (clear/addAll) and
    // then notify, rather than assign a new list.
    var PaymentMethodConfigList = mutableListOf<PayeeInfoBeasn.Payee_info_listBean>()
    private val paymentMethodAdapter: PaymentMethodAdapter by lazy { PaymentMethodAdapter(PaymentMethodConfigList) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_payment)
        ht.setTitleLeftClickListener({
            finish()
        })
        payeePersenter.attachView(this)
        payee_build_fragment.adapter = paymentMethodAdapter
        setOnClickListener(payee_add)
        // Selection mode: when opened with this extra, a tap on a row or on its QR image returns
        // that account instead of previewing it.
        if (intent.getStringExtra("status_activity") == "addrenter_activity") {
            isAddRendActivity = true
        }
        // Must run before the title-bar and add-button listeners are used; they call dialogSelect
        // through ?. and would silently do nothing while it is null.
        intiOptionPicker()
        requestMessage()
        mSrlRefresh.setOnRefreshListener {
            requestMessage()
        }
        paymentMethodAdapter.setOnItemClickListener { adapter, view, position ->
            if (isAddRendActivity) {
                val payeeId: String = PaymentMethodConfigList.get(position).info_id
                val intent = Intent()
                var resultOk: String = ""
                // The prefix comes from info_type: 2 and 3 get their own labels, and every other
                // value, including 1, gets the first label. For example, info_type 3 with info_id
                // "8" gives the bank-card label, a full-width colon, then "8".
                when (PaymentMethodConfigList.get(position).info_type) {
                    2 -> resultOk = "支付宝：" + payeeId
                    3 -> resultOk = "银行卡：" + payeeId
                    else -> {
                        resultOk = "微信：" + payeeId
                    }
                }
                intent.putExtra("result_context_msg", resultOk)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // Child clicks are delivered only for view ids registered here, so without this the QR
        // handler below never fires.
        paymentMethodAdapter.addChildClickViewIds(R.id.img_qrcode)
        paymentMethodAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!isAddRendActivity) {
                if (view.id == R.id.img_qrcode) {
                    // Wraps the image URL in a one-item list and opens the external preview at
                    // index 0, with download turned off.
                    var localMedia: LocalMedia = LocalMedia()
                    localMedia.path = PaymentMethodConfigList[position].qr_code_image_url
                    PictureSelector.create(this)
                        .themeStyle(R.style.picture_default_style)
                        .isNotPreviewDownload(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(0, mutableListOf(localMedia))
                }
            } else {
                // In selection mode a tap on the QR image does the same as a tap on the row.
                val payeeId: String = PaymentMethodConfigList.get(position).info_id
                val intent = Intent()
                var resultOk: String = ""
                when (PaymentMethodConfigList.get(position).info_type) {
                    2 -> resultOk = "支付宝：" + payeeId
                    3 -> resultOk = "银行卡：" + payeeId
                    else -> {
                        resultOk = "微信：" + payeeId
                    }
                }
                intent.putExtra("result_context_msg", resultOk)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // A long press asks for confirmation and then deletes by the entry's uid, not its info_id.
        // Returning true consumes the press, so no ordinary item click follows.
        paymentMethodAdapter.setOnItemLongClickListener { adapter, view, position ->
            BaseDialogFragment.Builder(this)
                .setContentView(R.layout.dialog_tip)
                .setText(R.id.tv_dialog_tip, "您确认要删除该账号吗？")
                .setOnClickListener(R.id.btn_dialog_flow_add,
                    object : BaseDialog.OnClickListener<View> {
                        override fun onClick(dialog: BaseDialog, view: View?) {
                            payeePersenter.delPayee(PaymentMethodConfigList.get(position).uid)
                            dialog.dismiss()
                        }
                    })
                .setOnClickListener(R.id.btn_dialog_flow_cancel,
                    object : BaseDialog.OnClickListener<View> {
                        override fun onClick(dialog: BaseDialog, view: View?) {
                            dialog.dismiss()
                        }
                    }
                )
                .show()
            true
        }
        ht.titleBarRightBtn.setOnClickListener {
            dialogSelectType = 0
            // Only the first column is filled, so the picker shows a single wheel of payee types.
            dialogSelect?.setNPicker(dialogType, null, null)
            dialogSelect?.show()
        }
    }

    private fun intiOptionPicker() {
        // options1 indexes dialogType. The first label opens PaymentFsAcitvity with no extra, and
        // the other two pass their label as "skname". Request code 0 is what onActivityResult
        // checks. Any exception thrown in here becomes a toast.
        dialogSelect = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            try {
                if (dialogSelectType == 0) {
                    when {
                        dialogType[options1] == "微信" -> {
                            startActivityForResult(
                                Intent(this, PaymentFsAcitvity::class.java), 0
                            )

                        }
                        dialogType[options1] == "支付宝" -> {
                            startActivityForResult(
                                Intent(this, PaymentFsAcitvity::class.java).putExtra(
                                    "skname",
                                    dialogType[options1].toString()
                                ), 0
                            )
                        }
                        dialogType[options1] == "银行卡" -> {
                            startActivityForResult(
                                Intent(this, PaymentFsAcitvity::class.java).putExtra(
                                    "skname",
                                    dialogType[options1].toString()
                                ), 0
                            )
                        }
                    }
                }
            } catch (e: Exception) {

                showToast(this, "数据错误，请稍后重试")
            }
        })
            .setLayoutRes(R.layout.dialog_identification_select_building, object : CustomListener {
                // The custom layout replaces the picker's own buttons, so cancel and confirm are
                // wired by hand here.
                override fun customLayout(v: View?) {
                    val btn_cancel: TextView? = v?.findViewById<TextView>(R.id.btn_dialog_flow_cancel)
                    val tvTitle: TextView? = v?.findViewById<TextView>(R.id.tvTitle)
                    val btn_end: TextView ? = v?.findViewById<Button>(R.id.btn_dialog_flow_add)
                    btn_cancel?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialogSelect?.dismiss()
                        }
                    })
                    btn_end?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // returnData is what invokes the OnOptionsSelectListener with the
                            // current wheel position. Confirm without it would only close the
                            // dialog.
                            dialogSelect?.returnData()
                            dialogSelect?.dismiss()
                        }
                    })
                    tvTitle?.text = dialogTopText
                }
            })
            .setTextColorCenter(ContextCompat.getColor(this, R.color.textColorPrimary))
            .setContentTextSize(18)
            .setTextColorOut(ContextCompat.getColor(this, R.color.dialog_text_color))
            .setDividerColor(ContextCompat.getColor(this, R.color.textColorPrimary))
            .setLabels("", "", "").isDialog(true)
            .build()
    }

    override fun delPayeeSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, getString(R.string.tip_del_success))
        // Shows the spinner by hand, because a reload started in code does not trigger the swipe
        // gesture. dismissLoading turns it off again.
        mSrlRefresh.isRefreshing = true
        requestMessage()
    }

    // Handles the payee_add button, which was registered in onCreate. It opens the same picker as
    // the title-bar button.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.payee_add -> {
                dialogSelectType = 0
                dialogSelect?.setNPicker(dialogType, null, null)
                dialogSelect?.show()
            }
        }
    }

    private fun requestMessage() {
        payeePersenter.getPayeeInfo()
    }

    override fun changePayeeSuccess(result: BaseBean<EmptyBean>) {

    }

    override fun putPayeeSuccess(result: BaseBean<EmptyBean>) {

    }

    override fun getPayeeInfoSuccess(result: BaseBean<PayeeInfoBeasn>) {
        // Clear followed by addAll keeps the adapter's list instance. A null payee_info_list from
        // the response would throw here.
        PaymentMethodConfigList.clear()
        PaymentMethodConfigList.addAll(result.data.payee_info_list)
        // The empty-state views are shown when no entries came back. They are hidden again only if
        // currently visible, which avoids redundant visibility changes.
        if (PaymentMethodConfigList.isEmpty() or (PaymentMethodConfigList.size == 0)) {

            wuPayee_img.visibility = View.VISIBLE
            wuPayee_text.visibility = View.VISIBLE
        } else if (wuPayee_img.visibility == View.VISIBLE) {
            wuPayee_img.visibility = View.GONE
            wuPayee_text.visibility = View.GONE
        }
        paymentMethodAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0, the code every add launch uses, and a RESULT_OK answer trigger a
        // reload. Cancelled adds leave the list as it is.
        if ((resultCode == Activity.RESULT_OK) and (requestCode == 0)) {
            mSrlRefresh.isRefreshing = true
            requestMessage()
        }
    }

    // Pairs with the isRefreshing = true set before reloads, so the spinner stops whenever the
    // base loading state ends.
    override fun dismissLoading() {
        super.dismissLoading()
        mSrlRefresh.isRefreshing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the attachView from onCreate.
        payeePersenter.detachView()
    }

}
