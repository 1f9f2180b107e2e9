/*
 * Collects one payee receiving account and submits it through PayeePersenter. The entered values
 * go into a Payee_info_listBean, together with the file name of a payment-code image that
 * ImgFilePersenter uploaded earlier. onCreate reads the "skname" extra to pick the payee type and
 * which form is shown, and attaches both presenters; onDestroy detaches them. Tapping the image
 * asks for permissions and then opens the picker, whose result is uploaded, and the returned URL
 * is kept in imgUrlFile. Tapping save calls skAdd or yhkAdd according to type, and a successful
 * putPayee returns RESULT_OK to the caller.
 */
package com.valsadex.owner.ui.activity.my

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.ImgFilePersenter
import com.valsadex.owner.mvp.presenter.PayeePersenter
import com.valsadex.owner.mvp.view.ImgFileVeiw
import com.valsadex.owner.mvp.view.PayeeVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.ImgFileBean
import com.valsadex.owner.network.response.PayeeInfoBeasn
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.utils.getPicturePath
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showImage
import com.valsadex.owner.utils.showToast

import java.io.File

import kotlinx.android.synthetic.main.activity_add_wx.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class PaymentFsAcitvity : BaseActivity(),
        PayeeVeiw.View,
        View.OnClickListener,
        EasyPermissions.PermissionCallbacks,
        ImgFileVeiw.View {

    private val mPermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA)

    /**
     * Stays empty until an upload succeeds, then holds the full returned URL; submitting
     * overwrites it with only the last path segment.
     */
    private var imgUrlFile: String? = ""

    private var payeePersenter = PayeePersenter()

    private var skCard: String = ""
    private var skBz: String = ""

    /**
     * Payee kind sent in the request: 2 or 3 when the extra matches the first or second label in
     * onCreate, otherwise 1.
     */
    private var type: Int = 1

    private var stringExtra: String = ""

    private var imgFilePersenter = ImgFilePersenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_add_wx)

        //上传图片
        imgFilePersenter.attachView(this)

        sk.setTitleLeftClickListener(View.OnClickListener { finish() })

        payeePersenter.attachView(this)
        // This local val shadows the field of the same name, so the field keeps its empty value.
        val stringExtra = intent.getStringExtra("skname")
        Log.e(TAG, "stringExtra:$stringExtra")
        // Any other value, null included, leaves type at 1 and the default single-account form.
        when (stringExtra) {
            "支付宝" -> {
                type = 2
                sk_name.text = "支付宝"
                sk_card.hint = "请输入支付宝账号"
            }
            "银行卡" -> {
                // The second label hides the single-account form and shows the card form whose
                // fields yhkAdd reads.
                payee_wz.visibility = View.GONE
                payee_yhk.visibility = View.VISIBLE
                type = 3
            }
        }
        setOnClickListener(this, btn_payee_keep, img_add_user_code)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //添加权限
            R.id.img_add_user_code -> {
                initPermission()
            }
            R.id.btn_payee_keep -> {
                // Only skAdd uses these captured values; yhkAdd reads its own form fields
                // directly.
                skCard = sk_card.text.toString()
                skBz = sk_bz.text.toString()

                when (type) {
                    2 -> {
                        type = 2
                        skAdd()
                    }
                    3 -> {
                        type = 3
                        yhkAdd()
                    }
                    else -> {
                        skAdd()
                    }
                }
            }
        }
    }

    /**
     * EasyPermissions calls this again once all of request 100 is granted, so the picker then
     * opens without a second tap.
     */
    @AfterPermissionGranted(100)
    private fun initPermission() {
        if (!hasPermission(*mPermissions)) {
            EasyPermissions.requestPermissions(this,
                    "该权限用于保存图片",
                    100, *mPermissions)
        } else {
            // Request code 101 must match the check in onActivityResult, or the picked image is
            // never uploaded.
            showImage(this, 1, 101)
        }
    }

    private fun hasPermission(vararg permission: String): Boolean {
        return EasyPermissions.hasPermissions(this, *permission)
    }

    /**
     * Requires both a non-empty account and an uploaded image, and shows a toast and stops on
     * whichever is missing first.
     */
    fun skAdd() {
        if (skCard == "") {
            showToast(this, getString(R.string.tip_un_add))
            Log.e(TAG, " skCard == \"\" ")
        } else {
            if (imgUrlFile.isNullOrEmpty()) {
                showToast(this, "请选择收款码")
                return
            }

            // Keeps only the text after the last "/", so ".../a/b/c.png" becomes "c.png"; a value
            // without "/" stays whole because lastIndexOf gives -1 and substring starts at 0.
            imgUrlFile = imgUrlFile!!.substring(imgUrlFile!!.lastIndexOf("/") + 1)
            payeePersenter.putPayee(getRequestBody(PayeeInfoBeasn.Payee_info_listBean("", type, skCard, "", "", "", skBz, imgUrlFile.toString())))
        }
    }

    override fun putPayeeSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "添加成功")
        // RESULT_OK tells the launching screen that a payee was added.
        setResult(RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //图片选择结果回调
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // Each picked item is sent as its own multipart request with a single "file" part;
            // several picks overwrite imgUrlFile in the order responses arrive.
            val picturePickerList = PictureSelector.obtainMultipleResult(data);
            try {
                for (localMedia in picturePickerList) {
                    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    val picturePath = localMedia.getPicturePath()
                    val file = File(picturePath)
                    val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    builder.addFormDataPart("file", file.name, requestFile)
                    imgFilePersenter.putImgFile(builder.build().parts())
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Card number, name and bank are required, but the image is not; with no upload, the initial
     * empty string is sent.
     */
    fun yhkAdd() {
        //发送银行卡信息
        if (payee_card.text.isNullOrEmpty() ||
                payee_ckrName.text.isNullOrEmpty() ||
                payee_khh.text.isNullOrEmpty()) {
            showToast(this, getString(R.string.tip_un_add))
            Log.e(TAG, "${payee_card.text.isNullOrEmpty()}  ${payee_ckrName.text.isNullOrEmpty()}  ${payee_khh.text.isNullOrEmpty()}")
        } else {
            imgUrlFile = imgUrlFile?.substring(imgUrlFile!!.lastIndexOf("/") + 1)
            payeePersenter.putPayee(
                    getRequestBody(PayeeInfoBeasn.Payee_info_listBean("", type,
                            payee_card.text.toString(),
                            payee_ckrName.text.toString(),
                            payee_khh.text.toString(),
                            payee_khzh.text.toString(),
                            payee_bz.text.toString(),
                            imgUrlFile.toString()
                    )))
        }
    }


    /**
     * This screen only adds payees, so the change, delete and fetch callbacks do nothing.
     */
    override fun changePayeeSuccess(result: BaseBean<EmptyBean>) {


    }

    override fun delPayeeSuccess(result: BaseBean<EmptyBean>) {
    }

    override fun getPayeeInfoSuccess(result: BaseBean<PayeeInfoBeasn>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing, so a
        // later tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                    .setTitle("申请权限")
                    .setRationale("没有相关权限应用将无法正常运行，点击确定进入权限设置界面来进行更改")
                    .build()
                    .show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun putImgFileSuccess(result: BaseBean<ImgFileBean>) {
        // The full URL is kept for submit; the add-picture icon serves as both the placeholder and
        // the error image.
        imgUrlFile = result.data.file_url
        Glide.with(this)
                .load(imgUrlFile)
                .apply(RequestOptions().placeholder(R.mipmap.btn_add_picture)
                        .error(R.mipmap.btn_add_picture))
                .into(img_add_user_code)
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁上传图片
        imgFilePersenter.detachView()
        payeePersenter.detachView()
    }

}
