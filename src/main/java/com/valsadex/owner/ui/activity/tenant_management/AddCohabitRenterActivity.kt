/*
 * Photo handling runs in three steps: a tap on a slot opens the picker with 102 for the front or
 * 103 for the back, onActivityResult uploads the chosen file as a multipart part through the
 * presenter for that code, and putImgFileSuccess stores the returned URL and shows it in the slot
 * chosen by imgStatus. Save reads and checks the three text fields, then returns a RoommateBean as
 * JSON under result_context_msg and finishes. When the intent carries a roommate as JSON under
 * context_msg, onCreate shows it and sets isAddMsg, which makes both photo taps do nothing.
 */
package com.valsadex.owner.ui.activity.tenant_management

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.ImgFilePersenter
import com.valsadex.owner.mvp.view.IBaseView
import com.valsadex.owner.mvp.view.ImgFileVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.ImgFileBean
import com.valsadex.owner.network.response.PutTenantBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.utils.SpannableStringUtils
import com.valsadex.owner.utils.showImage
import com.valsadex.owner.utils.showToast

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 添加同住人
 * 填写同住人姓名、电话、身份证号并上传证件正反面照片, 保存后将结果返回上一页.
 * 带入已有同住人信息时只做展示, 不可编辑.
 */
class AddCohabitRenterActivity : BaseActivity(), ImgFileVeiw.View, View.OnClickListener {

    private var roommateBean: PutTenantBean.RoommateBean? = null //存放同住人信息的bean对象
    /**
     * Set only after an existing roommate is parsed and shown; while true, onClick ignores both
     * photo slots.
     */
    private var isAddMsg = false
    private val imgFilePersenter = ImgFilePersenter()
    /** Uploads the back photo, so its answer fills the back slot even while a front upload runs. */
    private val imgBackPersenter = ImgFilePersenter()
    /**
     * 102 is the front photo and 103 the back; putImgFileSuccess treats every value other than 103
     * as front. It is 103 only while an answer of imgBackPersenter is handled.
     */
    private var imgStatus = 102//当前加载的是哪一张图片,也是准备加载哪一张图片
    /**
     * Uploaded photo URLs for front and back; they stay empty until an upload succeeds and are
     * sent on save as they are.
     */
    private var papers_image1 = ""
    private var papers_image2 = ""

    /**
     * Copied from the three fields on each save tap, just before validation.
     */
    private var name = ""
    private var pho = ""
    private var card = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_cohabit_renter)
        val topBar = findViewById<CustomTitleBar>(R.id.bar_top)

        topBar.setTitleLeftClickListener {
            finish()
        }

        // Each hint is the label in the tip color followed by 必填 in red, so the required mark
        // shows while a field is empty.
        val builderName = SpannableStringUtils.getBuilder("同住人姓名     ").setForegroundColor(ContextCompat.getColor(this,R.color.textTipColor)).append("必填").setForegroundColor(ContextCompat.getColor(this,R.color.red_tip)).create()
        val builderPho = SpannableStringUtils.getBuilder("同住人手机号码   ").setForegroundColor(ContextCompat.getColor(this,R.color.textTipColor)).append("必填").setForegroundColor(ContextCompat.getColor(this,R.color.red_tip)).create()
        val builderCard = SpannableStringUtils.getBuilder("同住人身份证号码   ").setForegroundColor(ContextCompat.getColor(this,R.color.textTipColor)).append("必填").setForegroundColor(ContextCompat.getColor(this,R.color.red_tip)).create()

        val tvRenterName = findViewById<EditText>(R.id.tv_build_name)
        val tvRenterPho = findViewById<EditText>(R.id.tv_build_pho)
        val tvRenterCard = findViewById<EditText>(R.id.tv_build_card)

        tvRenterName.hint = builderName
        tvRenterPho.hint = builderPho
        tvRenterCard.hint = builderCard

        // The activity itself answers front uploads; imgStatus is 102 outside the wrapper below,
        // so these answers fill the front slot.
        imgFilePersenter.attachView(this)
        // The wrapper delegates every IBaseView method to the activity and overrides only
        // putImgFileSuccess, setting imgStatus to 103 around the shared handler and back to 102
        // afterwards so a later front answer is not taken for a back one.
        imgBackPersenter.attachView(object : ImgFileVeiw.View, IBaseView by this {
            override fun putImgFileSuccess(result: BaseBean<ImgFileBean>) {
                imgStatus = 103
                this@AddCohabitRenterActivity.putImgFileSuccess(result)
                imgStatus = 102
            }
        })


        // One handler serves both photo slots and the save button; onClick tells them apart by
        // view id.
        setOnClickListener(this,findViewById<ImageView>(R.id.img_roommate_befor),
                findViewById<ImageView>(R.id.img_roommate_back),findViewById<Button>(R.id.tv_build_bcbtn))

        val objStr = intent.getStringExtra("context_msg")
        findViewById<TextView>(R.id.tv_build_nam).text = intent.getStringExtra("building_name").toString()
        // Without context_msg the page is in add mode: fields stay editable and photos can be
        // picked.
        if(objStr != null){
            // A parse failure lands in the empty catch and leaves the page in add mode.
            try {
                roommateBean = Gson().fromJson(objStr, PutTenantBean.RoommateBean::class.java)
                if(roommateBean != null){
                    val requestOptions = RequestOptions()
                    requestOptions.placeholder(R.mipmap.tenant_zwzp)
                    requestOptions.error(R.mipmap.tenant_zwzp)
                    // Both stored photo URLs load with the same image as placeholder and as error
                    // fallback.
                    Glide.with(this).load(roommateBean!!.papers_image1).apply(requestOptions).into(findViewById<ImageView>(R.id.img_roommate_befor))
                    Glide.with(this).load(roommateBean!!.papers_image2).apply(requestOptions).into(findViewById<ImageView>(R.id.img_roommate_back))
                    Log.e(TAG,"roommate loaded")
                    // Read-only mode: the fields are disabled and the save button hidden, so no
                    // save can run for an existing roommate.
                    tvRenterName.isEnabled = false
                    tvRenterPho.isEnabled = false
                    tvRenterCard.isEnabled = false

                    tvRenterName.setText(roommateBean!!.name)
                    tvRenterPho.setText(roommateBean!!.mobile)
                    tvRenterCard.setText(roommateBean!!.papers_number)

                    val btnSave = findViewById<Button>(R.id.tv_build_bcbtn)
                    btnSave.visibility = View.INVISIBLE
                    isAddMsg = true
                }
            }catch (e:Exception){}
        }

    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Opens the gallery for exactly one image with camera, 1:1 crop ratio and compression;
     * onActivityResult uploads only for codes 102 and 103.
     */
    fun showImage1(forResult: Int) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .selectionMode(2)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .imageSpanCount(3)// 每行显示个数 int
                .previewVideo(false)// 是否可预览视频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
                .compress(true)// 是否压缩 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .openClickSound(true)// 是否开启点击声音 true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(forResult)//结果回调onActivityResult code
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.img_roommate_befor ->{
                // 102 here and 103 below are the same values onActivityResult switches on to
                // choose front or back.
                if(isAddMsg) return
                showImage(this,1,102)
            }
            R.id.img_roommate_back ->{//后面
                if(isAddMsg) return
                showImage(this,1,103)
            }
            R.id.tv_build_bcbtn ->{
                //保存
                name = findViewById<EditText>(R.id.tv_build_name).text.toString()
                pho = findViewById<EditText>(R.id.tv_build_pho).text.toString()
                card = findViewById<EditText>(R.id.tv_build_card).text.toString()
                // Checks run in order and stop at the first failure with a toast: name, phone
                // present, phone at least 11 characters, ID number present. Example: phone 12345
                // passes the empty check but fails the length check, so nothing is returned.
                if(TextUtils.isEmpty(name)){
                    showToast(this,"姓名不能为空"); return
                }
                if(TextUtils.isEmpty(pho)){
                    showToast(this,"电话不能为空"); return
                }
                if(findViewById<EditText>(R.id.tv_build_pho).length() < 11){
                    showToast(this,"电话不规范");return
                }
                if(TextUtils.isEmpty(card)){
                    showToast(this,"身份证不能为空");return
                }
                // The photo URLs are included even when empty, so a roommate saved without uploads
                // carries two empty strings.
                val obj = PutTenantBean.RoommateBean(name,pho,card, papers_image1, papers_image2)
                val data = Intent().putExtra("result_context_msg",Gson().toJson(obj))
                setResult(RESULT_OK,data)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick arrives with another result code and uploads nothing.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Front pick: the file goes to imgFilePersenter, whose answers fill the front
                // slot.
                102 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    try {
                        for(item in selectList){
                            //multipart/form-data  类型与后台上传图片一致
                            val mBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                            // Path choice: androidQToPath first, replaced by compressPath when the
                            // item was compressed, then item.path if still null. Example: an
                            // uncompressed item with no androidQToPath is uploaded from item.path.
                            var path = item.androidQToPath
                            if (item.isCompressed) {
                                path = item.compressPath
                            }
                            if (path == null) {
                                path = item.path
                            }
                            val file = File(path)
                            val imgBody =
                                RequestBody.create(MediaType.parse("multipart/form-data"), file)
                            // The form holds one part named file with the file's own name; only
                            // its parts list goes to the presenter.
                            mBody.addFormDataPart("file", file.name, imgBody)
                            val mParts = mBody.build().parts()
                            // Each selected item starts its own upload.
                            imgFilePersenter.putImgFile(mParts)
                        }
                    }catch (e:Exception){
                    }
                }
                // Back pick: same steps, sent through imgBackPersenter so the answer is routed to
                // the back slot.
                103 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    try {
                        for(item in selectList){
                            //multipart/form-data  类型与后台上传图片一致
                            val mBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                            var path = item.androidQToPath
                            if (item.isCompressed) {
                                path = item.compressPath
                            }
                            if (path == null) {
                                path = item.path
                            }
                            val file = File(path)
                            val imgBody =
                                RequestBody.create(MediaType.parse("multipart/form-data"), file)
                            mBody.addFormDataPart("file", file.name, imgBody)
                            val mParts = mBody.build().parts()
                            imgBackPersenter.putImgFile(mParts)
                        }
                    }catch (e:Exception){
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both presenters were attached in onCreate, so both are detached here.
        imgFilePersenter.detachView()
        imgBackPersenter.detachView()
    }

    /**
     * 这里需要区分两张图片
     */
    override fun putImgFileSuccess(result: BaseBean<ImgFileBean>) {
        val img = findViewById<ImageView>(R.id.img_roommate_befor)
        val imgBak = findViewById<ImageView>(R.id.img_roommate_back)
        // imgStatus chooses the slot: an answer to imgBackPersenter arrives with 103 and sets
        // papers_image2 and the back view, and any other answer sets papers_image1 and the front
        // view. The URL is stored before the image loads, so save uses it even if the display
        // fails.
        if(imgStatus == 103) {
            papers_image2 = result.data.file_url
            Glide.with(this).load(result.data.file_url).apply(
                RequestOptions().centerCrop().placeholder(R.color.color_f4).diskCacheStrategy(
                    DiskCacheStrategy.ALL))
                .into(imgBak)
        }
        else {
            papers_image1 = result.data.file_url
            Glide.with(this).load(result.data.file_url).apply(
                RequestOptions().centerCrop().placeholder(R.color.color_f4).diskCacheStrategy(
                    DiskCacheStrategy.ALL))
                .into(img)
        }
    }
}
