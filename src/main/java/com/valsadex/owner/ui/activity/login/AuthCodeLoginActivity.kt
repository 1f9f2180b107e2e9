/*
 * Runs a phone sign-in screen in one of two modes, chosen by the "status_activity" intent extra:
 * "user_login" sends the mobile number and auth code to phoneLogin, while "wx_login" parses a
 * wxInfoBean from the "context_msg" JSON and sends it with the number and code to wxBindPhone.
 * Every click goes through onClick, and requests go through LoginPersenter, whose results return
 * through the LoginVeiw.View callbacks below. A 60-second countdown, kept in timeNumber and
 * timeDisposable, controls when a new code can be requested. A result code of 0 stores userid and
 * token and opens HomeActivity.
 */
package com.valsadex.owner.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.LoginPersenter
import com.valsadex.owner.mvp.view.LoginVeiw
import com.valsadex.owner.network.IdWorker
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.LoginResponse
import com.valsadex.owner.network.response.PutWXLogin
import com.valsadex.owner.network.response.wxInfoBean
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.activity.HomeActivity
import com.valsadex.owner.utils.HideIMEUtil
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showToast
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_phone_login_and_regist.*
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * 手机号登录界面
 */
class AuthCodeLoginActivity : BaseActivity(), View.OnClickListener, LoginVeiw.View {
    /**
     * True while the password field shows plain text; img_login_psd_show flips it on each click.
     */
    private var psdIsShow = false
    private var timeDisposable: Disposable? = null
    private var wxInfo:wxInfoBean?=null
    /**
     * Equals 60 only when no countdown is running, which is what lets onClick start a new code
     * request.
     */
    private var timeNumber = 60

    private val loginPersenter:LoginPersenter by lazy {  LoginPersenter() }
    /**
     * Reads and writes go through SPreference under the key "token" with "" as default, so the
     * assignments in the success callbacks go to that store.
     */
    private var token: String by SPreference("token","")
    /**
     * Reused for each code request; put replaces the same three keys every time rather than adding
     * new ones.
     */
    private val autoMap= HashMap<String, Any>()

    private var phone:String?=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_login_and_regist)
        // Attached before any click can reach the presenter; detachView in onDestroy ends the
        // pairing.
        loginPersenter.attachView(this)
        setOnClickListener(
            this,
            img_brack,btn_get_auth_code,
            img_login_psd_show,
            btn_login_and_regist
        )
        // STATUS is initialised to "user_login" before onCreate runs, so that mode stays when the
        // extra is absent.
        STATUS=intent.getStringExtra("status_activity") ?: STATUS
        when(STATUS){
            "wx_login"->{
                var stringExtra=intent.getStringExtra("context_msg")
                showToast(this,"请绑定手机号码")
                try {
                    // A missing extra makes !! throw inside the try; the catch only logs, leaving
                    // wxInfo null.
                    Log.e("AuthCodeLoginActivity",stringExtra!!)
                    wxInfo = Gson().fromJson(stringExtra, wxInfoBean::class.java)
                }catch (e:Exception){
                    Log.e("AuthCodeLoginActivity","e:"+stringExtra)
                }
            }
            else->{
                // In this mode "context_msg" carries a phone number that pre-fills the field, with
                // the cursor placed after its last digit.
                phone=intent.getStringExtra("context_msg")
                edit_login_number.setText(phone)
                edit_login_number.setSelection(edit_login_number.text.length)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Any exception here is ignored so onResume still completes.
            HideIMEUtil.wrap(this)
        }catch (e:Exception){

        }
    }

    var STATUS:String?="user_login"

    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.img_brack-> finish()
            R.id.btn_get_auth_code->{
                // Only numbers shorter than 11 characters are rejected; a 12-character entry
                // passes this check.
                if (edit_login_number.length()<11){
                    showToast(this,getString(R.string.phone_lenght_tip))
                    return
                }
                // During a countdown timeNumber is below 60, so repeated clicks send nothing.
                if (timeNumber==60){//定时器结束或为一次申请验证码
                    // Timestamp is in seconds, e.g. 1700000000123 ms becomes 1700000000.
                    autoMap.put("timestamp",System.currentTimeMillis()/1000)
                    autoMap.put("noncestr",IdWorker.getFlowIdWorkerInstance().nextId().toString())

                    autoMap.put("mobile",edit_login_number.text.toString())
                    loginPersenter.getAuthcode(autoMap.getRequestBody())
                    edit_login_auth_code.setFocusable(true)

                    btn_get_auth_code.setEnabled(false)
                    btn_get_auth_code.setText("重新获取("+"${timeNumber}"+"s)")
                    // 每秒倒计时一次，到 0 时恢复按钮
                    timeDisposable=Observable.interval(1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            timeNumber -= 1
                            btn_get_auth_code.setText("重新获取("+"${timeNumber}"+"s)")
                            if (timeNumber==0){
                                btn_get_auth_code.setText("重新获取")
                                btn_get_auth_code.setEnabled(true)
                                timeNumber=60
                                timeDisposable?.dispose()
                            }
                        }
                }
            }
            R.id.img_login_psd_show->{
                if (!psdIsShow){
                    img_login_psd_show.setImageResource(R.mipmap.ic_login_psd)
                    // Swapping the transformation method switches between shown and masked text;
                    // setSelection then puts the cursor at the end again.
                    edit_login_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    edit_login_password.setSelection(edit_login_password.text.length)
                    psdIsShow=true
                }else{
                    img_login_psd_show.setImageResource(R.mipmap.ic_login_psd_close)
                    edit_login_password.transformationMethod = PasswordTransformationMethod.getInstance()
                    edit_login_password.setSelection(edit_login_password.text.length)
                    psdIsShow=false
                }
            }

            R.id.btn_login_and_regist->{
                // Only emptiness is checked here; the code's length is not.
                if (edit_login_number.text.isNullOrEmpty() || edit_login_auth_code.text.isNullOrEmpty()){
                    showToast(this,getString(R.string.tip_un_add))
                    return
                }
                // Any other STATUS value sends no request.
                when(STATUS){
                    "user_login"->{
                        loginPersenter.phoneLogin(
                                mutableMapOf("mobile" to edit_login_number.text.toString(),
                                        "authcode" to edit_login_auth_code.text.toString()).getRequestBody()
                        )
                    }
                    "wx_login"->{
                        loginPersenter.wxBindPhone(
                            PutWXLogin(this.wxInfo!!.wx_userinfo,PutWXLogin.Mobile_infoBean(edit_login_number.text.toString(),edit_login_auth_code.text.toString())).getRequestBody())
                    }
                }
            }
        }
    }

    /**
     * The server message is shown whatever the result code is.
     */
    override fun getAuthcode(result: BaseBean<EmptyBean>) {
        showToast(this,result.msg)
    }

    override fun registerUserSuccess(result: BaseBean<LoginResponse>) {

    }

    /**
     * Code 1 does nothing here; every code other than 0 or 1 goes to showError.
     */
    override fun wxBindPhoneSuccess(result: BaseBean<LoginResponse>) {
        when(result.code){
            0->{
                userid=result.data.userid
                token=result.data.token
                startActivity(Intent(this,HomeActivity::class.java))
                finish()
            }
            1->{

            }
            else-> showError(result.msg,result.code)
        }
    }

    override fun setPsdSuccess(result: BaseBean<EmptyBean>) {
    }

    override fun phoneLoginSuccess(result: BaseBean<LoginResponse>) {
        when(result.code){
            0->{
                userid=result.data.userid
                token=result.data.token
                startActivity(Intent(this,HomeActivity::class.java))
                finish()
            }
            // Code 1 also stores credentials but opens FirstSettingPasswordActivity without
            // finish, so this screen stays on the back stack.
            1->{
                userid=result.data.userid
                token=result.data.token
                startActivity(Intent(this,FirstSettingPasswordActivity::class.java))
            }
            else-> showError(result.msg,result.code)
        }
    }

    override fun onDestroy() {
        // Disposing stops timer ticks from updating the button after the activity is destroyed.
        timeDisposable?.dispose()
        loginPersenter.detachView()
        super.onDestroy()
    }

    /**
     * Loading callbacks are left empty, so requests show no progress indicator here.
     */
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

}
