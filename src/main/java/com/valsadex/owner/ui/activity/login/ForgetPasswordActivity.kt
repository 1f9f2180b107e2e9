/*
 * Runs one of two phone-based flows, chosen by the "status_activity" intent extra: registering a
 * new user with phone, SMS code and password, or resetting a forgotten password in two steps that
 * reuse the same two input fields. Every click goes through one onClick dispatcher, which builds a
 * parameter map and hands it to LoginPersenter. The view callbacks at the bottom then handle the
 * results. A 60-second Rx countdown limits how often codes can be requested. The presenter is
 * attached in onCreate and detached in onDestroy, where the countdown is also disposed.
 */
package com.valsadex.owner.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.xuexiang.xui.widget.button.roundbutton.RoundButton
import com.xuexiang.xui.widget.button.shadowbutton.ShadowButton
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.LoginPersenter
import com.valsadex.owner.mvp.view.LoginVeiw
import com.valsadex.owner.network.IdWorker
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.LoginResponse
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.activity.HomeActivity
import com.valsadex.owner.utils.HideIMEUtil
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showToast

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_forget_password.*

import java.util.HashMap
import java.util.concurrent.TimeUnit

class ForgetPasswordActivity : BaseActivity(), View.OnClickListener, LoginVeiw.View {
    /**
     * Read and flipped by both img_login_psd_show and img_set_psd_show, so those two toggles share
     * one shown/hidden state.
     */
    private var psdIsShow = false
    /**
     * Shared in the same way by img_login_psd_show_angain and img_set_new_psd_show.
     */
    private var psdIsShow1 = false
    private val loginPersenter by lazy { LoginPersenter() }
    /**
     * A value of 60 means no countdown is running. Otherwise it holds the seconds left before
     * another code may be requested.
     */
    private var timeNumber = 60
    private var timeDisposable: Disposable? = null
    /**
     * Reused for every request. The auth-code branch overwrites its three keys without clearing,
     * while registration and reset clear it first.
     */
    private val autoMap = HashMap<String, Any>()
    /**
     * Backed by SPreference under the key "token" with "" as the default, so assigning it persists
     * the value.
     */
    private var token: String by SPreference("token", "")
    /**
     * Filled in reset step one, because the phone and code fields are then cleared and reused for
     * the new password.
     */
    private var phoneNumber = ""
    private var autoNumber = ""
    /**
     * False means reset step one (phone plus code); true means step two (new password entered
     * twice).
     */
    private var isResetPassword = false
    /**
     * Overwritten in onCreate by the intent extra, and null if the extra is absent. Any value
     * other than "phone_regist" selects the reset flow.
     */
    private var STATUS: String? = "phone_forget_psd"

    //如果是“phone_regist”是注册逻辑，否则是忘记密码逻辑
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)
        // Attached before the listeners are set, so no click can reach the presenter while it has
        // no view.
        loginPersenter.attachView(this)
        //获取是否是忘记密码Activity
        STATUS = this.intent.getStringExtra("status_activity")
        //注册用户
        if(STATUS == "phone_regist"){
            // Registration mode relabels the header and button and reveals both password rows and
            // the submit button.
            findViewById<TextView>(R.id.tv_forget_top_tip).text = "注册新用户"
            findViewById<LinearLayout>(R.id.line_setting_psd).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.line_setting_register_psd).visibility = View.VISIBLE
            findViewById<ShadowButton>(R.id.btn_login).text = "注   册"
            findViewById<ShadowButton>(R.id.btn_login).visibility = View.VISIBLE
        }
        // One listener serves all eight views; onClick tells them apart by id.
        setOnClickListener(this, img_brack, btn_get_auth_code, btn_login,
            img_login_psd_show,img_login_psd_show_angain,img_set_psd_show,img_set_new_psd_show)
    }

    override fun onResume() {
        super.onResume()
        // Any exception from wrapping is ignored, so resuming never fails here.
        try {
            HideIMEUtil.wrap(this)
        } catch (e: Exception) {
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //返回
            R.id.img_brack -> {
                finish()
            }
            //获取验证码
            R.id.btn_get_auth_code -> {
                //如果手机号长度不足11位
                if (edit_login_number.length() < 11) {
                    showToast(this,getString(R.string.phone_lenght_tip))
                    return
                }
                //倒计时未进行时才发送验证码请求
                if (timeNumber == 60) {
                    // Timestamp in whole seconds, plus a fresh id from IdWorker as a nonce for
                    // each request.
                    autoMap["timestamp"] = System.currentTimeMillis() / 1000
                    autoMap["noncestr"] = IdWorker.getFlowIdWorkerInstance().nextId().toString()
                    autoMap["mobile"] = edit_login_number.text.toString()
                    loginPersenter.getAuthcode(getRequestBody(autoMap))
                    // The button stays disabled for the whole countdown, so repeated taps cannot
                    // send duplicate requests.
                    btn_get_auth_code.isEnabled = false
                    btn_get_auth_code.text = "重新获取(${timeNumber}s)"
                    // The interval ticks off the main thread, so results are observed on the main
                    // thread before they touch the button. For example, the label shows 60s, then
                    // 59s after one second, and after 60 ticks it resets.
                    timeDisposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            timeNumber--
                            btn_get_auth_code.text = "重新获取(${timeNumber}s)"
                            if (timeNumber == 0) {
                                btn_get_auth_code.text = "重新获取"
                                btn_get_auth_code.isEnabled = true
                                timeNumber = 60
                                // timeNumber is back at 60 before disposal, so the next tap passes
                                // the check above and sends again.
                                timeDisposable?.dispose()
                            }
                        }
                }
            }
            R.id.btn_login -> {
                // In reset step two these two fields hold the new password and its confirmation,
                // so this empty check covers every mode and step.
                if (edit_login_number.text.isEmpty() || edit_login_password.text.isEmpty()) {
                    showToast(this, getString(R.string.tip_un_add))
                    return
                }
                //注册用户
                if(STATUS == "phone_regist"){
                    // Equality is checked before length. For example, "12345" typed twice passes
                    // the first check and is rejected by the second.
                    if (edit_psd_number.text.toString() != edit_new_psd_number.text.toString()) {
                        showToast(this, "密码不相等")
                        return
                    }else if (edit_psd_number.text.length <6) {
                        showToast(this, "请输入不少于6位的字符或数字")
                        return
                    }
                    // Clearing drops the timestamp and noncestr left over from the code request.
                    autoMap.clear()
                    autoMap.put("mobile", edit_login_number.text.toString())
                    autoMap.put("authcode", edit_login_password.text.toString())
                    autoMap.put("password",  edit_psd_number.text.toString())
                    loginPersenter.registerUser(getRequestBody(autoMap))
                    // This return keeps registration out of the reset branches below.
                    return
                }
                //重置密码
                if (!isResetPassword) {
                    // Step one sends nothing to the server. Phone and code are only saved, then
                    // the fields are cleared and relabelled for the new password.
                    phoneNumber = edit_login_number.text.toString()
                    autoNumber = edit_login_password.text.toString()
                    this.findViewById<EditText>(R.id.edit_login_number).setText("")
                    this.findViewById<EditText>(R.id.edit_login_password).setText("")
                    findViewById<TextView>(R.id.tv_forget_top_tip).text = "重置密码"
                    findViewById<ShadowButton>(R.id.btn_login).text = "确定"
                    findViewById<TextView>(R.id.tv_forget_psd_tip1).text = "新密码"
                    findViewById<TextView>(R.id.tv_forget_psd_tip2).text = "确认新密码"
                    // Only the button is hidden; a running countdown keeps ticking until it
                    // reaches zero.
                    findViewById<RoundButton>(R.id.btn_get_auth_code).visibility = View.GONE
                    edit_login_number.hint = "请输入新密码"
                    edit_login_password.hint = "请再次确认新密码"
                    findViewById<ImageView>(R.id.img_login_psd_show_angain).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_login_psd_show).visibility = View.VISIBLE
                    // Both fields start masked, with closed-eye icons, whatever their toggles
                    // showed earlier.
                    findViewById<ImageView>(R.id.img_login_psd_show).setImageResource(R.mipmap.ic_login_psd_close)
                    edit_login_number.transformationMethod = PasswordTransformationMethod.getInstance()
                    edit_login_number.setSelection(edit_login_number.text.length)//把光标设置到最后
                    findViewById<ImageView>(R.id.img_login_psd_show_angain).setImageResource(R.mipmap.ic_login_psd_close)
                    edit_login_password.transformationMethod = PasswordTransformationMethod.getInstance()
                    edit_login_password.setSelection(edit_login_password.text.length)//把光标设置到最后
                    isResetPassword = true
                } else {
                    // Unlike registration, step two checks only that the passwords match, not
                    // their length.
                    if (edit_login_number.text.toString() != edit_login_password.text.toString()) {
                        showToast(this, "密码不相等")
                        return
                    }
                    autoMap.clear()
                    // The code and phone saved in step one are sent together with the new password
                    // in a single setPsd request.
                    autoMap["authcode"] = autoNumber
                    autoMap["mobile"] = phoneNumber
                    autoMap["password"] = edit_login_password.text.toString()
                    loginPersenter.setPsd(getRequestBody(autoMap))
                }
            }
            //点击登录密码显示点击效果
            R.id.img_login_psd_show -> {
                // Toggles masking of edit_login_number. Because of the shared flag, a tap here
                // after img_set_psd_show was used flips from that toggle's state.
                if (!psdIsShow) {
                    findViewById<ImageView>(R.id.img_login_psd_show).setImageResource(R.mipmap.ic_login_psd)
                    edit_login_number.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    edit_login_number.setSelection(edit_login_number.text.length)//把光标设置到最后
                    psdIsShow = true
                } else {
                    findViewById<ImageView>(R.id.img_login_psd_show).setImageResource(R.mipmap.ic_login_psd_close)
                    edit_login_number.transformationMethod = PasswordTransformationMethod.getInstance()
                    edit_login_number.setSelection(edit_login_number.text.length)//把光标设置到最后
                    psdIsShow = false
                }
            }
            //点击再次登录密码显示点击效果
            R.id.img_login_psd_show_angain -> {
                if (!psdIsShow1) {
                    findViewById<ImageView>(R.id.img_login_psd_show_angain).setImageResource(R.mipmap.ic_login_psd)
                    edit_login_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    edit_login_password.setSelection(edit_login_password.text.length)//把光标设置到最后
                    psdIsShow1 = true
                } else {
                    findViewById<ImageView>(R.id.img_login_psd_show_angain).setImageResource(R.mipmap.ic_login_psd_close)
                    edit_login_password.transformationMethod = PasswordTransformationMethod.getInstance()
                    edit_login_password.setSelection(edit_login_password.text.length)//把光标设置到最后
                    psdIsShow1 = false
                }
            }
            //点击设置登录密码显示点击效果
            R.id.img_set_psd_show -> {
                // Hands the field and the new state to showPsd, which also swaps the matching
                // icon.
                if (!psdIsShow) {
                    showPsd(true, edit_psd_number)
                    psdIsShow = true
                } else {
                    showPsd(false, edit_psd_number)
                    psdIsShow = false
                }
            }
            //点击设置再次登录密码显示点击效果
            R.id.img_set_new_psd_show -> {
                if (!psdIsShow1) {
                    showPsd(true, edit_new_psd_number)
                    psdIsShow1 = true
                } else {
                    showPsd(false, edit_new_psd_number)
                    psdIsShow1 = false
                }
            }
        }
    }

    /**
     * Switches the field between visible and masked text. The icon changed is the toggle
     * beside the field that is passed.
     */
    fun showPsd(isShow: Boolean, textVeiw: EditText) {
        // The icon is chosen by reference identity: any field other than edit_psd_number updates
        // the img_set_new_psd_show icon.
        val icon = findViewById<ImageView>(if (textVeiw === edit_psd_number) R.id.img_set_psd_show else R.id.img_set_new_psd_show)
        if (isShow) {
            icon.setImageResource(R.mipmap.ic_login_psd)
            textVeiw.transformationMethod = HideReturnsTransformationMethod.getInstance()
            textVeiw.setSelection(textVeiw.text.length)//把光标设置到最后
        } else {
            icon.setImageResource(R.mipmap.ic_login_psd_close)
            textVeiw.transformationMethod = PasswordTransformationMethod.getInstance()
            textVeiw.setSelection(textVeiw.text.length)//把光标设置到最后
        }
    }

    /**
     * Required by LoginVeiw.View but unused in this screen.
     */
    override fun phoneLoginSuccess(result: BaseBean<LoginResponse>) {

    }
    override fun wxBindPhoneSuccess(result: BaseBean<LoginResponse>) {

    }

    /**
     * Shows the server's message whatever the outcome; the countdown is already running either
     * way.
     */
    override fun getAuthcode(result: BaseBean<EmptyBean>) {
        showToast(this, result.msg)
    }

    /**
     * On success the activity closes, returning the user to the previous screen.
     */
    override fun setPsdSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "重置密码成功")
        finish()
    }

    override fun registerUserSuccess(result: BaseBean<LoginResponse>) {
        // A nonzero code is treated as failure and passed to showError with the message. Only code
        // 0 logs the user in.
        if (result.code != 0) {
            showError(result.msg, result.code)
        } else {
            userid = result.data.userid
            // Assigning token persists it through SPreference before HomeActivity starts.
            token = result.data.token
            showToast(this,result.msg)
            startActivity(Intent(this@ForgetPasswordActivity, HomeActivity::class.java))
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loginPersenter.detachView()
        // Disposing stops the interval, so no tick updates the button after the activity is
        // destroyed.
        timeDisposable?.dispose()
    }

}
