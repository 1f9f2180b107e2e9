/*
 * Runs the sign-in screen: password login, links to code login, password reset and registration,
 * and WeChat authorization. Clicks reach onClick, which sends requests to the presenter. The
 * presenter answers through psdLoginSuccess, psdLoginWXSuccess or showError, and both success
 * paths store userid and token and then open HomeActivity. WeChat login takes two steps: the click
 * sets isWeiXinLogin and sends an auth request, and a later onResume posts a non-empty
 * responseInfo to the presenter and clears both values. On first launch a consent dialog with
 * tappable agreement titles is shown, and declining it closes the screen.
 */
package com.valsadex.owner.ui.activity.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.PsdLoginPersenter
import com.valsadex.owner.mvp.view.PsdLoginVeiw
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.BaseMsgBean
import com.valsadex.owner.network.response.LoginResponse
import com.valsadex.owner.network.response.PutWeiCharBean
import com.valsadex.owner.ui.activity.HomeActivity
import com.valsadex.owner.utils.AgreementDialog
import com.valsadex.owner.utils.HideIMEUtil
import com.valsadex.owner.utils.QMUITouchableSpan
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), View.OnClickListener, PsdLoginVeiw.View {
    // Lazily built presenter; onCreate attaches this view before any request can be made, and
    // onDestroy detaches it.
    private val psdLoginPersenter: PsdLoginPersenter by lazy { PsdLoginPersenter() }
    private var psdIsShow = false
    // Backed by SPreference under the key "token" with an empty default, so the success callbacks
    // write through that delegate rather than a plain field.
    private var token: String by SPreference("token", "")
    // Holds the number typed before switching to code login; it stays empty until that click, and
    // onRestart only refills the field when it is non-empty.
    private var logingPhone = ""
    private var isFirstUse = false
    // Set by the WeChat button and cleared in onResume, so a stored response is only posted after
    // this screen has started a WeChat request.
    private var isWeiXinLogin = false
    private var api:IWXAPI?=null
    // Read in onResume as the WeChat result and reset to empty after it is posted, so the same
    // value is not sent twice.
    var responseInfo: String by SPreference("responseInfo","")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        psdLoginPersenter.attachView(this)
        //第二个参数是指你应用在微信开放平台上的AppID，建议保存到 常量文件中或者SP
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false)
        //将应用的AppID注册到微信
        api!!.registerApp("YOUR_WECHAT_APP_ID");
        setOnClickListener(
            this, img_login_psd_show, btn_login,
            tv_btn_login_auth_code, tv_btn_forget_psd, tv_btn_register ,lien_weixin_login
        )
        //判断是否第一次使用APP,显示隐私政策协议
        val sharedPreferences = getSharedPreferences("isFirstUse", Context.MODE_PRIVATE)
        // A missing key defaults to true, so a fresh install shows the dialog; only the agree
        // branch writes false, so the dialog keeps appearing until the user agrees.
        isFirstUse = sharedPreferences.getBoolean("isFirstUse", true)
        if (isFirstUse) {

            val dialog = AgreementDialog(
                this,
                generateSp(
                    "请你务必审慎阅读、充分理解\'服务协议\'和\'隐私政策\'各条款，" +
                            "包括但不限于:为了向你提供即时通讯，内容分享等服务，我们需要收集你的" +
                            "设备信息、操作日志等各人信息。你可以在\'设置\'中查找、变更、删除各人" +
                            "信息并管理你的授权。\n你可阅读《用户协议》和《隐私政策》了解详细信息。" +
                            "如你同意，请点击\'同意\'开始接受我们的服务。"
                )
                , null, "服务协议和隐私政策"
            ).setBtName("同意", "暂不使用")
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        when (p0?.id) {
                            R.id.tv_dialog_ok -> {
                                val edit = sharedPreferences.edit()
                                edit.putBoolean("isFirstUse", false)
                                // commit writes synchronously, so the flag is saved before the
                                // click handler returns.
                                edit.commit()
                            }
                            R.id.tv_dialog_no -> {
                                // Declining closes the screen without saving the flag, so the
                                // dialog appears again on the next start.
                                finish()
                            }

                        }
                    }

                })
            dialog.show()
        }


    }

    override fun onRestart() {
        super.onRestart()
        // Restores the number the user carried into code login when they come back to this screen.
        if (logingPhone != "") {
            edit_login_number.setText(logingPhone)
        }
    }


    //微信授权登陆的回调功能
    override fun onResume() {
        super.onResume()
        try {
            HideIMEUtil.wrap(this)
        } catch (e: java.lang.Exception) {

        }
        //微信登录
        if (responseInfo != "" && isWeiXinLogin) {
            // Cleared before the request, so another onResume while the request is running cannot
            // post it again.
            isWeiXinLogin =false
            //登录成功,获取token
            psdLoginPersenter.psdLoginWX(
                getRequestBody(
                    PutWeiCharBean(
                        responseInfo
                    )
                )
            )

            responseInfo =""
        }
    }


    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.btn_login -> {
                // The only check is that both fields are non-empty; the raw text is sent as the
                // mobile and password entries of the request body.
                if (edit_login_number.text.toString() != "" && edit_login_password.text.toString() != "") {
                    psdLoginPersenter.psdLogin(
                        getRequestBody(hashMapOf("mobile" to edit_login_number.text.toString(), "password" to edit_login_password.text.toString()))
                    )
                } else {
                    showToast(this, "请将登录信息填写完整")
                }

            }
            R.id.tv_btn_login_auth_code -> {
                // Saved so that onRestart can put it back into the field after the user returns.
                logingPhone = edit_login_number.text.toString()
                startActivity(
                    Intent(this, AuthCodeLoginActivity::class.java)
                        .putExtra("status_activity", "user_login")
                        .putExtra("context_msg", logingPhone)
                )
            }
            // Reset and registration both open ForgetPasswordActivity; only the status_activity
            // extra ("phone_forget_psd" or "phone_regist") tells them apart.
            R.id.tv_btn_forget_psd -> {
                startActivity(
                    Intent(
                        this,
                        ForgetPasswordActivity::class.java
                    ).putExtra("status_activity", "phone_forget_psd")
                )
            }
            R.id.tv_btn_register -> {
                startActivity(
                    Intent(
                        this,
                        ForgetPasswordActivity::class.java
                    ).putExtra("status_activity", "phone_regist")
                )
            }
            R.id.img_login_psd_show -> {

                // psdIsShow tracks the current mode: each tap swaps the icon and the
                // transformation method, then moves the cursor back to the end of the password.
                if (!psdIsShow) {
                    //设置为 查看密码
                    img_login_psd_show.setImageResource(R.mipmap.ic_login_psd)
                    edit_login_password.transformationMethod = HideReturnsTransformationMethod.getInstance();
                    edit_login_password.setSelection(edit_login_password.text.length)
                    psdIsShow = true
                } else {

                    img_login_psd_show.setImageResource(R.mipmap.ic_login_psd_close)
                    edit_login_password.transformationMethod =
                        PasswordTransformationMethod.getInstance();
                    edit_login_password.setSelection(edit_login_password.text.length)
                    psdIsShow = false
                }


            }
            //微信账号登陆
            R.id.lien_weixin_login ->{
                // The auth request, with the snsapi_userinfo scope, is sent only when the WeChat
                // client is installed; otherwise a toast is shown.
                if (!api!!.isWXAppInstalled) {
                    Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show()

                }else{
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo_test"
                    api!!.sendReq(req)
                }
                isWeiXinLogin = true
            }
        }
    }

    // Stores the id and token from the typed response, then finishes this screen after starting
    // HomeActivity, so Back does not return to login.
    override fun psdLoginSuccess(result: BaseBean<LoginResponse>) {
        userid = result.data.userid
        token = result.data.token
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }


    // A non-zero code goes to showError; otherwise data is untyped, so it is serialized back to
    // JSON and parsed as LoginResponse before the same steps as password login.
    override fun psdLoginWXSuccess(result: BaseMsgBean) {
        if (result.code != 0) {
            showError(result.msg, result.code)
        }else{
            val resultBean = Gson().fromJson<LoginResponse>(Gson().toJson(result.data), LoginResponse::class.java)
            userid = resultBean.userid
            token = resultBean.token
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
    }

    // Only shows the message as a toast; errorCode is not used.
    override fun showError(errorMsg: String, errorCode: Int) {
        showToast(this, errorMsg)
    }

    // No progress indicator; this and dismissLoading do nothing.
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun onDestroy() {
        super.onDestroy()
        psdLoginPersenter.detachView()
    }


    // Marks every 《用户协议》 and 《隐私政策》 in content with a tappable span that opens its web page
    // through a VIEW intent. Each loop resumes searching at the end of the previous match, so
    // repeated titles each get their own span; the end is start + 6, the length of either
    // bracketed title, e.g. a match starting at 40 covers 40 up to 46.
    private fun generateSp(content: String): SpannableString {
        val sp = SpannableString(content)
        // 为每一处《用户协议》设置可点击的链接
        var kf_end_index = 0
        while (true) {
            val kf_start_index = content.indexOf("《用户协议》", kf_end_index)
            // indexOf returns -1 once no occurrence remains after kf_end_index, which ends the
            // loop.
            if (kf_start_index <= -1) {
                break
            }
            kf_end_index = kf_start_index + 6
            val clickableSpan_btlj = object : QMUITouchableSpan(
                ContextCompat.getColor(this, R.color.color_yzm), 0,
                0, 0
            ) {
                override fun onSpanClick(widget: View) {
                    val uri = Uri.parse("https://www.owner-app.example/doc/app/service.htm")
                    val intent = Intent()
                    intent.setData(uri)
                    intent.setAction("android.intent.action.VIEW")
                    startActivity(intent)
                }
            }
            // INCLUSIVE_EXCLUSIVE: text inserted at the span's start joins it, and text inserted
            // at its end does not.
            sp.setSpan(
                clickableSpan_btlj,
                kf_start_index,
                kf_end_index,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

        }


        // 为每一处《隐私政策》设置可点击的链接
        var kf_end_index1 = 0
        while (true) {
            val kf_start_index1 = content.indexOf("《隐私政策》", kf_end_index1)
            if (kf_start_index1 <= -1) {
                break
            }
            // Same six-character width as the first title, so the same arithmetic applies.
            kf_end_index1 = kf_start_index1 + 6
            val clickableSpan_btlj1 = object : QMUITouchableSpan(
                ContextCompat.getColor(this, R.color.color_yzm), 0,
                0, 0
            ) {
                override fun onSpanClick(widget: View) {
                    val uri = Uri.parse("https://www.owner-app.example/doc/app/privacy.htm")
                    val intent = Intent()
                    intent.setData(uri)
                    intent.setAction("android.intent.action.VIEW")
                    startActivity(intent)
                }
            }
            sp.setSpan(
                clickableSpan_btlj1,
                kf_start_index1,
                kf_end_index1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return sp
    }

}
