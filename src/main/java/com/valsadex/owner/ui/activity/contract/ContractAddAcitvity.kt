/*
 * Lets the user create a rental contract, or view an existing one read-only, for an apartment
 * passed in through the intent. When the status extra is "detail_activity", onCreate fills the
 * fields from a contract JSON and locks them. Otherwise it parses a tenant list JSON, preselects
 * the first tenant, and defaults the dates to today and one year later. Each picked image is
 * uploaded by imgFilePersenter, and the returned URL joins ImgFileUrl, which the grid adapter
 * displays. Submitting reduces those URLs to file names and sends the contract through
 * putContractPersenter, whose success callback closes the screen with RESULT_OK.
 */
package com.valsadex.owner.ui.activity.contract

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.ImgFilePersenter
import com.valsadex.owner.mvp.presenter.PutContractPersenter
import com.valsadex.owner.mvp.view.ImgFileVeiw
import com.valsadex.owner.mvp.view.PutContractVeiw
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.ContractListBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.ImgFileBean
import com.valsadex.owner.network.response.PutContract
import com.valsadex.owner.network.response.TenantDetailListBean
import com.valsadex.owner.ui.view.RankingPopupWindow
import com.valsadex.owner.utils.GlideEngine
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.getTime
import com.valsadex.owner.utils.showImage
import com.valsadex.owner.utils.showToast
import com.valsadex.owner.utils.picture.ImageSelectUrlGridAdapter

import kotlinx.android.synthetic.main.activity_add_contract.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ContractAddAcitvity : BaseActivity(), View.OnClickListener, PutContractVeiw.View,ImgFileVeiw.View {
    /**
     * One picker serves both date fields; it is built in initTimePicker, which runs after the
     * intent data has been applied.
     */
    var pvTime: TimePickerView? = null
    var msgbean : TenantDetailListBean? = null
    private var putContractPersenter : PutContractPersenter = PutContractPersenter()
    private var imgFilePersenter : ImgFilePersenter = ImgFilePersenter()
    /**
     * Built in the same order as msgbean.tenant_list, so a position in this list is also the index
     * of the matching tenant entry.
     */
    private var tenantNameList: MutableList<String> = mutableListOf()
    private var detailBean: ContractListBean.Contract_listBean? = null
    /**
     * An empty string means no tenant is chosen yet, and the submit handler refuses to send in
     * that case.
     */
    private var user_Id = ""
    private var apartment_id:String?=null
    private var contract_image=""
    private var mSelectList: MutableList<LocalMedia> = mutableListOf()
    /**
     * Holds image URLs, either from the contract being viewed or from successful uploads. intiImg
     * hands this list to the adapter, and the code calls notifyDataSetChanged after every change.
     */
    private var ImgFileUrl: MutableList<String> = mutableListOf()
    private var STATUS : String? = "add_activity"
    private var imgAdapter: ImageSelectUrlGridAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_contract)
        // Both presenters are attached before any request can start; onDestroy detaches them.
        putContractPersenter?.attachView(this)
        imgFilePersenter?.attachView(this)
        intiImg()
        setOnClickListener(this, line_user_name, tv_start_time, tv_end_time,btn_home_rend_add)
        val intent = intent
        val addMsg = intent.getStringExtra("context_msg")
        STATUS = intent.getStringExtra("status_activity")
        apartment_id=intent.getStringExtra("apartment_id")
        Log.e(TAG, "addMsg loaded")
        try {
            // Any other status value, including a missing extra, takes the add branch.
            if (STATUS == "detail_activity") {
                detailBean =
                    Gson().fromJson(
                        addMsg,
                        ContractListBean.Contract_listBean::class.java
                    )
                if(detailBean!=null) {
                    tv_bill_name.text = detailBean?.name
                    tv_start_time.text = detailBean?.start_time
                    tv_end_time.text = detailBean?.end_time
                    btn_home_rend_add.visibility=View.INVISIBLE
                    line_user_name.isClickable=false
                    tv_start_time.isClickable=false
                    tv_end_time.isClickable=false
                    // A null contract_image makes the !! throw, and the outer catch then skips the
                    // rest of this branch.
                    if(!detailBean!!.contract_image!!.isEmpty()){
                        ImgFileUrl.addAll(detailBean!!.contract_image!!)
                        // Capping the selection at the number of existing images means the viewer
                        // cannot add more.
                        imgAdapter?.setSelectMax(ImgFileUrl.size)
                        imgAdapter?.setGone(true)
                        imgAdapter?.notifyDataSetChanged()
                    }else{
                        recycler_tenant.visibility=View.INVISIBLE
                    }

                }else{
                    Log.e(TAG,"detailBean == NULL")
                }
            } else {

                try {
                msgbean= Gson().fromJson(addMsg, TenantDetailListBean::class.java)
                if(msgbean!=null) {
                    msgbean!!.tenant_list.forEach { it ->
                        tenantNameList.add(it.name)
                    }
                    // An empty tenant_list throws here and is swallowed by the inner catch, so
                    // user_Id stays empty and submitting only shows a toast.
                    tv_bill_name.text = msgbean!!.tenant_list[0].name
                    user_Id = msgbean!!.tenant_list[0].userid
                }
                } catch (e: Exception) {}
                tv_start_time.text = getTime(Date())
                // default end date: one year after the start date
                var calendar = Calendar.getInstance()
                var sdf = SimpleDateFormat("yyyy-MM-dd")
                // The parse succeeds only if getTime writes yyyy-MM-dd text; a mismatch throws to
                // the outer catch and leaves the end date unset.
                calendar.time = sdf.parse(tv_start_time.text.toString())
                var calendarMax = Calendar.getInstance()
                // Keeps the month and day and adds one to the year, so the end date is exactly one
                // year after the start date.
                calendarMax.set(calendar.get(Calendar.YEAR) + 1, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                tv_end_time.text = getTime(calendarMax.time)
            }
        } catch (e: Exception) {}
        initTimePicker()
        if (intent != null) {
            qdtext.text = intent.getStringExtra("building_name")
        }
        ht.setTitleLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.line_user_name -> {
                // With zero or one tenant there is nothing else to choose, so a toast is shown
                // instead of the popup.
                if (tenantNameList.size == 1||tenantNameList.size==0) {
                    showToast(this, "无多余的租客可选")
                } else {
                    RankingPopupWindow(this,tenantNameList,tv_bill_name.text.toString(), object : RankingPopupWindow.Listener {
                            override fun onItemClickListener(position: Int) {
                                tv_bill_name.text = tenantNameList[position]
                                // Works because tenantNameList was filled in the same order as
                                // tenant_list.
                                user_Id = msgbean!!.tenant_list.get(position).userid
                            }
                        },line_user_name,2.1,40)
                }
            }
            R.id.tv_start_time -> {
                // Passing the target view lets the picker's select callback know which TextView to
                // update.
                pvTime?.show(tv_start_time)
            }
            R.id.tv_end_time -> {
                pvTime?.show(tv_end_time)
            }

            R.id.btn_home_rend_add -> {
                if (user_Id == "") {
                    showToast(this, "请选择租客")
                    return
                }
                var contractImage = ""
                if(ImgFileUrl.size>0) {
                    for (i in ImgFileUrl){
                        // Keeps only the part after the last slash of each URL, followed by a
                        // comma.
                        contractImage += i.substring(i.lastIndexOf("/")+1) + ","
                    }
                    // Drops the trailing comma, so the URLs ".../a.jpg" and ".../b.png" become
                    // "a.jpg,b.png". With no images the string stays empty.
                    contractImage = contractImage.subSequence(0,contractImage.length - 1).toString()
                }
                // The dates are sent exactly as displayed, so the text set by the picker and by
                // onCreate is the request format.
                putContractPersenter?.addContractMsg(getRequestBody(PutContract(userid, apartment_id.toString(), user_Id, contractImage, tv_start_time.text.toString(), tv_end_time.text.toString(), 1, 1)))
            }
        }
    }

    private fun intiImg() {
        imgAdapter = ImageSelectUrlGridAdapter(this, object : ImageSelectUrlGridAdapter.OnAddPicClickListener {
            override fun onAddPicClick() {
                // Counts how many more images may be picked before reaching the limit of four; for
                // example, with one image already uploaded, three more can be picked.
                val selectMax =  4 - ImgFileUrl.size
                showImage(this@ContractAddAcitvity, selectMax, 101)
            }
        })
        imgAdapter?.setSelectList(ImgFileUrl)
        imgAdapter?.setSelectMax(4)
        imgAdapter?.setOnItemClickListener(object : ImageSelectUrlGridAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                // The preview list is rebuilt from the current URLs each time, so it reflects
                // uploads that arrived since the last preview.
                mSelectList.clear()
                for (i in ImgFileUrl) {
                    val localMedia = LocalMedia()
                    localMedia.path = i
                    mSelectList.add(localMedia)
                }
                PictureSelector.create(this@ContractAddAcitvity)
                    .themeStyle(R.style.picture_default_style)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(position, mSelectList)
            }
        })
        // Four columns match the four-image limit, so a full selection fills one row.
        recycler_tenant.layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        recycler_tenant.adapter = imgAdapter
    }

    fun showImage1() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(1)
            .minSelectNum(1)
            .selectionMode(2)
            .previewImage(true)
            .imageSpanCount(3)
            .previewVideo(false)
            .isCamera(true)
            .isZoomAnim(true)
            .withAspectRatio(1, 1)
            .hideBottomControls(false)
            .compress(true)
            .isGif(false)
            .showCropFrame(false)
            .openClickSound(true)
            .minimumCompressSize(100)
            .forResult(101)
    }

    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // The picker allows dates from January 1 of last year through January 1 five years ahead.
        // Both Calendars are set after selectedDate is read, so they share the current year as
        // their base.
        endDate.set(selectedDate.get(Calendar.YEAR) + 5, 0, 1)
        startDate.set(selectedDate.get(Calendar.YEAR) - 1, 0, 1)
        // The date and the view passed to show() come back here, so the cast to TextView works for
        // both date fields.
        pvTime = TimePickerBuilder(this,
            OnTimeSelectListener { date, v ->//选中事件回调
                (v as TextView).text = getTime(date)
            })
            .setLayoutRes(
                R.layout.dialog_select_time,
                CustomListener { v ->
                    val submitTv = v.findViewById<TextView>(R.id.tv_dialog_select_finish)
                    // Because the custom layout replaces the default buttons, the finish button
                    // must call returnData itself to trigger the select callback before
                    // dismissing.
                    submitTv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            pvTime?.returnData()
                            pvTime?.dismiss()
                        }
                    })
                })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(false)
            .setTextColorOut(
                ContextCompat.getColor(
                    this,
                    R.color.textTipColor
                )
            )
            .setTextColorCenter(
                ContextCompat.getColor(
                    this,
                    R.color.colorPrimary
                )
            )
            .setContentTextSize(15)
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .isDialog(true)
            .setOutSideCancelable(true)
            .setBgColor(Color.WHITE)
            .build()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored; only request code 101, the one used by both image pickers,
        // is handled.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                101 -> {
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    try {
                        for (media in selectList) {
                            // The compressed file takes priority over the Android Q copy, and
                            // media.path is the last fallback when neither is set.
                            var path: String? = media.androidQToPath
                            if (media.isCompressed) {
                                path = media.compressPath
                            }
                            if (path == null) {
                                path = media.path
                            }
                            // Each image goes out in its own multipart request with a single
                            // "file" part, so several uploads may be in flight at once.
                            val builder = MultipartBody.Builder()
                            builder.setType(MultipartBody.FORM)
                            val file = File(path)
                            val image =
                                RequestBody.create(MediaType.parse("multipart/form-data"), file)
                            builder.addFormDataPart("file", file.name, image)
                            // The upload result arrives in putImgFileSuccess, which is the only
                            // place a picked image is added to ImgFileUrl.
                            imgFilePersenter.putImgFile(builder.build().parts())
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    override fun addContractMsgSuccess(result: BaseBean<EmptyBean>) {
        val tip = getString(R.string.tip_add_success)
        showToast(this,tip)
        // RESULT_OK tells the launching screen that a contract was added.
        setResult(RESULT_OK)
        finish()
    }

    override fun changeContractMsgSuccess(result: BaseBean<EmptyBean>) {
    }

    override fun onDestroy() {
        super.onDestroy()
        putContractPersenter?.detachView()
        imgFilePersenter?.detachView()
    }

    override fun putImgFileSuccess(result: BaseBean<ImgFileBean>) {
        // New URLs are appended, so the grid order follows the order in which uploads succeed.
        ImgFileUrl.add(result.data.file_url)
        imgAdapter?.notifyDataSetChanged()
    }
}
