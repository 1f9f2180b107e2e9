/*
 * Fetches a share QR URL for the user id passed in as "uid" and renders it as a 400x400 QR code
 * with the app logo. Tapping the share area then sends a snapshot of it to WeChat as an image.
 * getShareImgViewSuccess sets isSarch when the URL is non-empty. The click handler checks that
 * flag, captures line_share_code into a bitmap, builds a WXMediaMessage with a 200x150 thumbnail
 * and sends it through the IWXAPI created in onCreate.
 */
package com.valsadex.owner.ui.activity.home

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.GetShareImgPersenter
import com.valsadex.owner.mvp.view.GetShareImgVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.ShareImgBean
import com.valsadex.owner.utils.bmpToByteArray
import com.valsadex.owner.utils.buildTransaction
import com.valsadex.owner.utils.getCacheBitmapFromView
import com.valsadex.owner.utils.showToast
import com.yzq.zxinglibrary.encode.CodeCreator
import kotlinx.android.synthetic.main.activity_share_img.*

class ShareImgActivity : BaseActivity(), GetShareImgVeiw.View {

    private var api: IWXAPI? = null
    var bmp: Bitmap? = null
    // Gates sharing, and stays false until a non-empty QR URL arrives.
    private var isSarch: Boolean = false
    private val getShareImgPersenter = GetShareImgPersenter()
    private var user_id: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_img)
        bar_top.setTitleLeftClickListener(View.OnClickListener {
            finish()
        })
        getShareImgPersenter.attachView(this)
        // If the extra is absent, user_id is null and toString() sends the text "null".
        user_id = intent.getStringExtra("uid")
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        getShareImgPersenter.getShareImgView(user_id.toString())

        line_chick_share.setOnClickListener(View.OnClickListener {

            if (isSarch) {
                try {
                    // If capturing the view throws, a toast appears and the click ends with
                    // nothing sent.
                    bmp = getCacheBitmapFromView(line_share_code)

                } catch (e: Exception) {
                    Toast.makeText(this, "分享失败，请重试", Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }
                val mediaObject = WXImageObject(bmp)

                val msg = WXMediaMessage()
                msg.mediaObject = mediaObject

                // The thumbnail is scaled before bmp is recycled, because a recycled bitmap can no
                // longer be read.
                val thumBmp = Bitmap.createScaledBitmap(bmp!!, 200, 150, true)
                bmp?.recycle()
                msg.thumbData = bmpToByteArray(thumBmp, true)

                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("img")
                req.message = msg
                req.scene = 0

                api?.sendReq(req)
            } else {
                showToast(this, "二维码未加载出来，请返回重试")
            }

        })

    }

    override fun getShareImgViewSuccess(result: BaseBean<ShareImgBean>) {
        // An empty URL leaves sharing disabled, yet a QR code is still generated from it.
        if (result.data.tenant_qr_url != "") {
            isSarch = true
        }
        val logo = BitmapFactory.decodeResource(resources, R.mipmap.ic_logo)
        val qrCode = CodeCreator.createQRCode(result.data.tenant_qr_url, 400, 400, logo)
        // The image is set only when createQRCode returns a bitmap; otherwise the view keeps its
        // layout default.
        if (qrCode != null) {
            img_share_ic.setImageBitmap(qrCode)
        }
    }

    // The presenter is detached here, after the base class has finished its own teardown.
    override fun onDestroy() {
        super.onDestroy()
        getShareImgPersenter.detachView()
    }

}
