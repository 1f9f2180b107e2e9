/*
 * Shows a paged list of cards for one building and starts the NFC card screens (issue, replace,
 * the gl_card flow, read) from it. The building id comes from the launching intent;
 * CardInformationListPresenter loads pages into letList, and CardWritePresenter deletes cards.
 * Both presenters are attached in onCreate before the first request and detached in onDestroy, so
 * their callbacks only reach a live view. pageId is shared state: pull-to-refresh and a successful
 * delete reset it to 1, and each list success advances it. Every NFC screen is opened only after
 * NfcUtils.NfcCheck returns an adapter that is enabled; otherwise a toast or a prompt to open the
 * NFC settings appears.
 */
package com.valsadex.owner.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.CardInformationListPresenter
import com.valsadex.owner.mvp.presenter.CardWritePresenter
import com.valsadex.owner.mvp.view.CardInformationListView
import com.valsadex.owner.mvp.view.CardWriteView
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.CardInformationBean
import com.valsadex.owner.network.response.Card_Update_Bean
import com.valsadex.owner.network.response.Card_Write_Bean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.glCardBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.adapter.ApartmentAdapter
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.utils.NfcUtils
import com.valsadex.owner.utils.showToast
import java.util.ArrayList

class ApartmentActivity: BaseActivity(),CardInformationListView.View, View.OnClickListener ,
    CardWriteView.View {
    /**
     * Holds every card loaded so far across pages; item click positions index into this list, so
     * it must stay in the order it was shown.
     */
    internal var letList: MutableList<CardInformationBean.Card_Information_listBean> = ArrayList() //集合
   private val apartmentAdapter: ApartmentAdapter by lazy { ApartmentAdapter(this,letList) }//gongyu
    private lateinit var notDataView: View
    private lateinit var enptyTip: TextView
    /**
     * Read from the "building_id" extra; getStringExtra gives null when the extra is absent, and
     * then requestMessage sends nothing.
     */
    internal var buildingId :String?= ""
    private var locaBuildingName :String?= ""
    /**
     * Next page to request, starting at 1; a list success increments it, and a refresh or delete
     * sets it back to 1.
     */
    private var pageId: Int = 1
    internal var cardwritePresenter = CardWritePresenter()
    private var cardApartmentListPresenter = CardInformationListPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_apartment)
        val topBar = findViewById<CustomTitleBar>(R.id.bar_top)
        topBar.setTitleLeftClickListener (object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        // Attach before requestMessage at the end of onCreate so the first result has a view to
        // report to.
        cardApartmentListPresenter.attachView(this)
        cardwritePresenter.attachView(this)

        val mRecyclerView = findViewById<RecyclerView>(R.id.recycler_tenant)
        mRecyclerView.adapter = apartmentAdapter;


        // Inflated with the RecyclerView as parent only for layout params; attachToRoot is false,
        // so the adapter decides when to show it.
        notDataView = layoutInflater.inflate(R.layout.empty_view, findViewById<ViewGroup>(R.id.recycler_tenant), false)
        enptyTip = notDataView.findViewById(R.id.empty_view_tv)
        enptyTip.text = "暂无卡数据"

        // Both extras are read after the adapter is set up but before any request or click handler
        // can use buildingId.
        buildingId = this.intent.getStringExtra("building_id")
        locaBuildingName = this.intent.getStringExtra("building_name")
        findViewById<CustomTitleBar>(R.id.bar_top).setTitleRightClickListener(object :
            View.OnClickListener{
            override fun onClick(v: View?) {
                // 判断设备是否支持NFC功能
               val NfcAdapter = NfcUtils.NfcCheck(this@ApartmentActivity)
                // Three cases: no NFC hardware gives a toast, NFC switched off opens the settings
                // prompt, and only an enabled adapter opens the next screen; onClick and the
                // replace dialog repeat this check.
                if (NfcAdapter == null) {
                    Toast.makeText(this@ApartmentActivity, "设备不支持NFC功能!", Toast.LENGTH_SHORT).show()
                } else if (!NfcAdapter.isEnabled) {
                    openBluetoothGps()
                } else {
                    startActivity(Intent(this@ApartmentActivity, ReadCardActivity::class.java)
                        .putExtra("building_id",buildingId)
                    )
                }
            }

        })

        setOnClickListener(this@ApartmentActivity,findViewById<Button>(R.id.fk),findViewById<TextView>(R.id.bu_card),findViewById<Button>(R.id.gl_card))//添加点击事件

        // Only these two child views inside a row raise onItemChildClick.
        apartmentAdapter.addChildClickViewIds(R.id.apar_text_card,R.id.del_card)

        apartmentAdapter.setOnItemChildClickListener (object :OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // position is the clicked row's index and is read from letList when the dialog
                // button is pressed, not when the row is tapped.
                when (view.id) {
                    R.id.apar_text_card ->
                        BaseDialogFragment.Builder(this@ApartmentActivity)
                            .setContentView(R.layout.dialog_card_fragment_beyond)
                            .setText(R.id.tk_text,"执行补卡操作,\n成功后原卡将会消失。")
                            .setOnClickListener(R.id.btn_dialog_flow_add, BaseDialog.OnClickListener<View> setOnClickListener@{ dialog: BaseDialog, view: View ->

                                // 判断设备是否支持NFC功能
                                val NfcAdapter = NfcUtils.NfcCheck(this@ApartmentActivity)
                                if (NfcAdapter == null) {
                                    Toast.makeText(
                                        this@ApartmentActivity,
                                        "设备不支持NFC功能!",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else if (!NfcAdapter.isEnabled) {
                                    openBluetoothGps()
                                } else {
                                    // Passes the chosen card's id, holder, apartment and expiry so
                                    // the replacement screen can work on that card.
                                    startActivity(Intent(this@ApartmentActivity, CardReplacementActivity::class.java)
                                        .putExtra("building_id",buildingId)
                                        .putExtra("card_id",letList[position].card_id)
                                        .putExtra("readname",letList[position].holder_name)
                                        .putExtra("readfj",letList[position].apartment_name)
                                        .putExtra("expiry_date",letList[position].expiry_date))
                                    // The dialog stays open when the NFC check fails, so the user
                                    // can retry after turning NFC on.
                                    dialog.dismiss()
                                }
                            })
                            .setOnClickListener(R.id.btn_dialog_flow_cancel, BaseDialog.OnClickListener<View> setOnClickListener@{ dialog: BaseDialog, view: View ->
                                dialog.dismiss()
                            })
                            .show()

                    // Deletion is sent right after the confirm button; the list is reloaded only
                    // after delCardSuccess reports "ok".
                    R.id.del_card ->
                        BaseDialogFragment.Builder(this@ApartmentActivity)
                            .setContentView(R.layout.dialog_card_fragment_beyond)
                            .setText(R.id.tk_text,"请确保回收了卡片在执行删除操作\n否则该卡在离线状态下仍然可用。")
                            .setOnClickListener(R.id.btn_dialog_flow_add, BaseDialog.OnClickListener<View> setOnClickListener@{ dialog: BaseDialog, view: View ->
                                cardwritePresenter.delCard(letList[position].card_id, buildingId)
                                dialog.dismiss()
                            })
                            .setOnClickListener(R.id.btn_dialog_flow_cancel, BaseDialog.OnClickListener<View> setOnClickListener@{ dialog: BaseDialog, view: View ->
                                dialog.dismiss()
                            })
                            .show()
                }
            }

        })


        // Load-more asks for the current pageId; for example, after page 1 succeeds pageId is 2,
        // so scrolling to the end fetches page 2.
        apartmentAdapter.loadMoreModule.setOnLoadMoreListener (object : OnLoadMoreListener{
            override fun onLoadMore() {
                requestMessage()
            }

        } )

        findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh3).setOnRefreshListener (object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Resetting to 1 makes the next success clear letList before adding rows, so a
                // refresh replaces the list.
                pageId = 1
                requestMessage()
            }

        })


        requestMessage()



    }

    /**
     * Handles the fk and gl_card buttons with the same NFC check, opening CardWriteActivity or
     * GlCardActivity with the building id.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.fk -> {
                // 判断设备是否支持NFC功能
                val NfcAdapter = NfcUtils.NfcCheck(this@ApartmentActivity)
                if (NfcAdapter == null) {
                    Toast.makeText(this@ApartmentActivity, "设备不支持NFC功能!", Toast.LENGTH_SHORT).show()
                } else if (!NfcAdapter.isEnabled) {
                    openBluetoothGps()
                } else {
                    startActivity(Intent(this@ApartmentActivity, CardWriteActivity::class.java)
                        .putExtra("building_id",buildingId)
                    )
                }
            }
            R.id.gl_card -> {
                // 判断设备是否支持NFC功能
                val NfcAdapter = NfcUtils.NfcCheck(this@ApartmentActivity)
                if (NfcAdapter == null) {
                    Toast.makeText(this@ApartmentActivity, "设备不支持NFC功能!", Toast.LENGTH_SHORT).show()
                } else if (!NfcAdapter.isEnabled) {
                    openBluetoothGps()
                } else {
                    startActivity(Intent(this@ApartmentActivity, GlCardActivity::class.java)
                        .putExtra("building_id",buildingId)
                    )
                }
            }
        }
    }

    private fun requestMessage() {
        if (buildingId != null) {
            // Requests pages of 10 cards for the current page number, passing an empty string as
            // the second argument.
            cardApartmentListPresenter.getCardInformationList(buildingId!!,"",pageId.toString(),"10")
        }

    }

    override fun getCardInformationBeanSuccess(result: BaseBean<CardInformationBean>) {

        // Page 1 means a first load, refresh or post-delete reload, so old rows are dropped before
        // adding.
        if( pageId == 1){
            letList.clear()
        }

        // card_list_door must not be null here; `!!` throws a NullPointerException otherwise.
        letList.addAll(result.data.card_list_door!!)
        // An empty page ends load-more, while a non-empty one lets it fire again; for example, if
        // page 3 returns 0 cards, loadMoreEnd is called and pageId still goes to 4.
        if (result.data.card_list_door!!.isEmpty()){
            apartmentAdapter.loadMoreModule.loadMoreEnd()
        }else{
            apartmentAdapter.loadMoreModule.loadMoreComplete()
        }

        // The empty view is set only when no cards have been loaded at all, for example when page
        // 1 returns nothing.
        if(letList.isEmpty() || letList.size == 0){
            apartmentAdapter.setEmptyView(notDataView)
        }

        // Stops the pull-to-refresh spinner; this runs for every success but only changes anything
        // after a refresh.
        if(findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh3).isRefreshing){
            findViewById<SwipeRefreshLayout>(R.id.mSrlRefresh3).isRefreshing = false
        }

        apartmentAdapter.notifyDataSetChanged()
        // Incremented after the page is shown, so the next load-more asks for the following page.
        pageId++
    }

    override fun delCardSuccess(result: BaseBean<EmptyBean>) {
        // Only the exact message "ok" counts as success; any other message is shown to the user as
        // it came.
        if(result.msg == "ok"){
            showToast(this, "删除成功")
            // Reloads from page 1 so the deleted card is cleared from letList along with the rest
            // and loaded again without it.
            pageId = 1
            requestMessage()
        }else{
            showToast(this,result.msg)
        }
    }

    /**
     * Despite its name, this only offers to open the system NFC settings; nothing is started
     * unless the user confirms.
     */
    fun openBluetoothGps() {
        BaseDialogFragment.Builder(this@ApartmentActivity)
            .setContentView(R.layout.dialog_tip)
            .setText(R.id.tv_dialog_tip,"发卡需要打开NFC，是否打开NFC？")
            .setOnClickListener(R.id.btn_dialog_flow_add, BaseDialog.OnClickListener<View> setOnClickListener@{ dialog: BaseDialog, view: View ->
                // 跳转到系统的 NFC 设置界面
                val intent = Intent(Settings.ACTION_NFC_SETTINGS)
                startActivity(intent)
                dialog.dismiss()
            }).setOnClickListener(R.id.btn_dialog_flow_cancel, BaseDialog.OnClickListener<View> setOnClickListener@{ dialog: BaseDialog, view: View ->
                dialog.dismiss()
            })
            .show()
    }

    /**
     * Required by CardWriteView.View; this screen acts only on delete results from that presenter,
     * so these write callbacks do nothing here.
     */
    override fun CardReplacementSuccess(result: BaseBean<Card_Write_Bean>) {
    }

    override fun CardWriteBeanSuccess(result: BaseBean<EmptyBean>) {
    }

    override fun getCardWriteBeanSuccess(result: BaseBean<Card_Write_Bean>) {
    }

    override fun glCardSuccess(result: BaseBean<glCardBean>) {
        TODO("Not yet implemented")
    }

    override fun readglCardSuccess(result: BaseBean<glCardBean>) {
        TODO("Not yet implemented")
    }

    override fun updateCardSuccess(result: BaseBean<Card_Update_Bean>) {
        TODO("Not yet implemented")
    }

    /**
     * Detaches both presenters attached in onCreate so later network results are not delivered to
     * a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        cardApartmentListPresenter.detachView()
        cardwritePresenter.detachView()
    }
}
