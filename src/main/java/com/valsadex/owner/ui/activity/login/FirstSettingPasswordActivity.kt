/*
 * Lets a user set a new password by reusing the forget-password layout: the layout is relabelled,
 * the auth-code button is hidden, and each of the two password fields can be switched between
 * masked and plain text. The confirm button checks that both fields are filled and equal. It then
 * sends the stored token and the new password to the presenter as a request body. The success
 * callback saves the returned token and opens HomeActivity. The presenter is attached in onCreate
 * and detached in onDestroy, so its callbacks are expected only between those two calls.
 */
package com.valsadex.owner.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.xuexiang.xui.widget.button.roundbutton.RoundButton
import com.xuexiang.xui.widget.button.shadowbutton.ShadowButton
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.FirstSetPsdPersenter
import com.valsadex.owner.mvp.view.FistSetPsdVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.FirstSetPsdResponse
import com.valsadex.owner.network.setOnClickListener
import com.valsadex.owner.ui.activity.HomeActivity
import com.valsadex.owner.utils.HideIMEUtil
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showToast

class FirstSettingPasswordActivity : BaseActivity(), View.OnClickListener, FistSetPsdVeiw.View {

    /**
     * Whether the first field, edit_login_number, shows plain text; it starts false to match the
     * masked state that initPsdView sets up.
     */
    private var psdIsShow = false
    /**
     * Same flag for the confirmation field, edit_login_password.
     */
    private var psdIsShow1 = false
    /**
     * Backed by the "token" preference with an empty default; it is sent as "oneskey" and replaced
     * by the token returned on success.
     */
    private var token: String by SPreference("token","")
    private var isResetPassword = false

    /**
     * Lazy, so the presenter is created on its first use, the attachView call in onCreate.
     */
    private val firstSetPsdPersenter by lazy {
        FirstSetPsdPersenter()
    }

    /**
     * The loading hooks required by the view contract do nothing on this screen.
     */
    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)
        // Attached before the listeners are wired in initPsdView, so any click that reaches the
        // presenter finds a view already attached.
        firstSetPsdPersenter.attachView(this)
        initPsdView()

    }

    override fun onResume() {
        super.onResume()
        try {
            // Any exception from wrap is swallowed so that resuming still completes.
            HideIMEUtil.wrap(this)
        } catch (e: Exception) {
        }
    }


    /**
     * Registers this activity as the click listener for back, confirm and both eye icons. It
     * replaces the layout's texts for this flow and starts both fields masked with the closed-eye
     * icon.
     */
    private fun initPsdView() {
        setOnClickListener(this, findViewById(R.id.img_brack), findViewById(R.id.btn_login),findViewById(R.id.img_login_psd_show),findViewById(R.id.img_login_psd_show_angain))

        findViewById<TextView>(R.id.tv_forget_top_tip).text = "设置密码"
        findViewById<ShadowButton>(R.id.btn_login).text = "确定"
        findViewById<TextView>(R.id.tv_forget_psd_tip1).text = "新密码"
        findViewById<TextView>(R.id.tv_forget_psd_tip2).text = "确认新密码"
        // No verification code is needed when setting the first password.
        findViewById<RoundButton>(R.id.btn_get_auth_code).visibility = View.GONE//获取验证码
        findViewById<EditText>(R.id.edit_login_number).hint = "请输入新密码"
        findViewById<EditText>(R.id.edit_login_password).hint = "请再次确认新密码"
        findViewById<ImageView>(R.id.img_login_psd_show_angain).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_login_psd_show).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_login_psd_show).setImageResource(R.mipmap.ic_login_psd_close)
        findViewById<EditText>(R.id.edit_login_number).transformationMethod =
            PasswordTransformationMethod.getInstance()
        // Moves the cursor to the end of the text after the transformation method is changed.
        findViewById<EditText>(R.id.edit_login_number).setSelection(findViewById<EditText>(R.id.edit_login_number).text.length)
        findViewById<ImageView>(R.id.img_login_psd_show_angain).setImageResource(R.mipmap.ic_login_psd_close)
        findViewById<EditText>(R.id.edit_login_password).transformationMethod =
            PasswordTransformationMethod.getInstance()
        findViewById<EditText>(R.id.edit_login_password).setSelection(findViewById<EditText>(R.id.edit_login_password).text.length)

        isResetPassword = true
    }


    /**
     * A null view gives a null id, which matches no branch, so the click is ignored.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.img_brack -> {
                this.finish()
            }
            R.id.img_login_psd_show -> {
                // When the field is masked, this branch shows the open-eye icon and plain text;
                // otherwise it restores the mask and the closed icon. The flag flips after the
                // field is updated.
                if (!psdIsShow) {
                    findViewById<ImageView>(R.id.img_login_psd_show).setImageResource(R.mipmap.ic_login_psd)
                    findViewById<EditText>(R.id.edit_login_number).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    findViewById<EditText>(R.id.edit_login_number).setSelection(
                        findViewById<EditText>(
                            R.id.edit_login_number
                        ).text.length
                    )
                    psdIsShow = true
                } else {
                    findViewById<ImageView>(R.id.img_login_psd_show).setImageResource(R.mipmap.ic_login_psd_close)
                    findViewById<EditText>(R.id.edit_login_number).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    findViewById<EditText>(R.id.edit_login_number).setSelection(
                        findViewById<EditText>(
                            R.id.edit_login_number
                        ).text.length
                    )
                    psdIsShow = false
                }
            }
            // The same toggle for the confirmation field, tracked by psdIsShow1.
            R.id.img_login_psd_show_angain -> {
                if (!psdIsShow1) {
                    findViewById<ImageView>(R.id.img_login_psd_show_angain).setImageResource(R.mipmap.ic_login_psd)
                    findViewById<EditText>(R.id.edit_login_password).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    findViewById<EditText>(R.id.edit_login_password).setSelection(
                        findViewById<EditText>(
                            R.id.edit_login_password
                        ).text.length
                    )
                    psdIsShow1 = true
                } else {
                    findViewById<ImageView>(R.id.img_login_psd_show_angain).setImageResource(R.mipmap.ic_login_psd_close)
                    findViewById<EditText>(R.id.edit_login_password).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    findViewById<EditText>(R.id.edit_login_password).setSelection(
                        findViewById<EditText>(
                            R.id.edit_login_password
                        ).text.length
                    )
                    psdIsShow1 = false
                }
            }
            R.id.btn_login -> {
                // Both fields must be non-empty before they are compared; otherwise a toast is
                // shown and nothing is sent.
                if (findViewById<EditText>(R.id.edit_login_number).text.isEmpty() || findViewById<EditText>(
                        R.id.edit_login_password
                    ).text.isEmpty()
                ) {
                    showToast(this, getString(R.string.tip_un_add))
                    return
                }
                // Compares the full strings, so "abc1" against "abc2" shows the mismatch toast and
                // returns without a request.
                if (findViewById<EditText>(R.id.edit_login_number).text.toString() != findViewById<EditText>(R.id.edit_login_password).text.toString()) {
                    showToast(this, "密码不相等")
                    return
                }
                // Only the first field's text is sent as "password", which equals the second after
                // the check above. The current token goes under "oneskey".
                firstSetPsdPersenter.firstLoginSetPsd(
                    getRequestBody(
                        mutableMapOf(
                            "oneskey" to token,
                            "password" to findViewById<EditText>(R.id.edit_login_number).text.toString()
                        )
                    )
                )
            }
        }
    }

    /**
     * Stores the new token before navigating; this activity is not finished here, so it stays on
     * the back stack beneath HomeActivity.
     */
    override fun firstLoginSetPsdSuccess(result: BaseBean<FirstSetPsdResponse>) {
        token = result.data.token
        startActivity(Intent(this@FirstSettingPasswordActivity,HomeActivity::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after super so the presenter no longer holds this destroyed activity.
        firstSetPsdPersenter.detachView()
    }
}
