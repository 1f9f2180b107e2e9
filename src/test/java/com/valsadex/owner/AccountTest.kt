/*
 * Robolectric tests that drive the account screens through their views against a test server. They
 * then check the server's state and the app's "default" preferences, where the session userid and
 * token live. Each test opens activities with start, takes the intent a screen launched with next,
 * and waits with waitUntil or waitToast for asynchronous work. Reads of server.state() hold its
 * lock because that JSON can change while the test runs.
 */
package com.valsadex.owner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.valsadex.owner.ui.activity.HomeActivity
import com.valsadex.owner.ui.activity.login.AuthCodeLoginActivity
import com.valsadex.owner.ui.activity.login.FirstSettingPasswordActivity
import com.valsadex.owner.ui.activity.login.ForgetPasswordActivity
import com.valsadex.owner.ui.activity.login.LoginActivity
import com.valsadex.owner.ui.activity.my.PersonMsgAcitvity
import com.valsadex.owner.ui.activity.my.SettingActivity
import com.valsadex.owner.ui.fragment.MyFragment
import com.valsadex.owner.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Account jobs: SMS login, first password, register, reset password, WeChat login, profile, logout from settings. */
class AccountTest : AppTest() {

    /** Short number refused; a known user logs in with the code (→ Home), a new one must set a password first. */
    @Test
    fun smsCodeLogin() {
        // The account is registered first, so the SMS login below takes the known-user branch.
        val known = newPhone()
        register(known)
        val login = start(LoginActivity::class.java).get()
        // Seven digits: the SMS screen, opened with the intent Login built, must carry the number
        // over and then refuse it.
        login.type(R.id.edit_login_number, "1380013")
        login.click(R.id.tv_btn_login_auth_code)
        val sms = start(AuthCodeLoginActivity::class.java, next(login)).get()
        assertEquals("1380013", sms.text(R.id.edit_login_number))
        sms.click(R.id.btn_get_auth_code)
        assertEquals(app.getString(R.string.phone_lenght_tip), toast())

        sms.type(R.id.edit_login_number, known)
        sms.click(R.id.btn_get_auth_code)
        waitToast("验证码已发送")
        sms.type(R.id.edit_login_auth_code, smsCode(known))
        sms.click(R.id.btn_login_and_regist)
        // The SMS screen closes after login, so waiting for isFinishing means the response has
        // been handled.
        waitUntil { sms.isFinishing }
        assertEquals(HomeActivity::class.java.name, next(sms)!!.component!!.className)

        val fresh = newPhone()
        // This case opens the SMS screen directly, with the extras it reads for a login and a
        // prefilled number.
        val sms2 = start(AuthCodeLoginActivity::class.java, Intent(app, AuthCodeLoginActivity::class.java)
            .putExtra("status_activity", "user_login").putExtra("context_msg", fresh)).get()
        sms2.click(R.id.btn_get_auth_code)
        // The test waits on the server's record of the code rather than a toast, so the code
        // exists before smsCode asks for it.
        waitUntil { synchronized(server.state()) { server.state().getAsJsonObject("sms_codes").has(fresh) } }
        sms2.type(R.id.edit_login_auth_code, smsCode(fresh))
        sms2.click(R.id.btn_login_and_regist)
        waitUntil { shadowOf(sms2).peekNextStartedActivity() != null }
        assertEquals(FirstSettingPasswordActivity::class.java.name, next(sms2)!!.component!!.className)
        // A new user is already signed in before setting a password, because the saved token is
        // the server's token for that number.
        assertEquals(user("mobile", fresh)["token"].asString, prefs().getString("token", ""))
    }

    /** A new user's two entries must match; then the password is set, the token replaced, and Home opens. */
    @Test
    fun firstPassword() {
        val phone = newPhone()
        api("POST", "send/authcode", mapOf("mobile" to phone))
        val data = api("POST", "login/authcode", mapOf("mobile" to phone, "authcode" to smsCode(phone))).getAsJsonObject("data")
        // Signs the new user in through the API and writes the session the way the app stores it,
        // skipping the login screens.
        prefs().edit().putString("userid", data["userid"].asString).putString("token", data["token"].asString).commit()
        val first = start(FirstSettingPasswordActivity::class.java).get()
        first.type(R.id.edit_login_number, "abc123")
        first.type(R.id.edit_login_password, "abc124")
        first.click(R.id.btn_login)
        assertEquals("密码不相等", toast())
        first.type(R.id.edit_login_password, "abc123")
        first.click(R.id.btn_login)
        waitUntil { shadowOf(first).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, next(first)!!.component!!.className)
        val token = prefs().getString("token", "")
        // Setting the password issues a new token, so the stored one must differ from the login
        // token and match the server's current one.
        assertTrue(token != data["token"].asString && token == user("mobile", phone)["token"].asString)
        assertEquals(0, api("POST", "login/password", mapOf("mobile" to phone, "password" to "abc123"))["code"].asInt)
    }

    /** Register from the Login link; a password under 6 characters is refused; success → Home, signed in. */
    @Test
    fun registerNewUser() {
        val login = start(LoginActivity::class.java).get()
        login.click(R.id.tv_btn_register)
        // Register and reset share ForgetPasswordActivity. Here the code goes in
        // edit_login_password and the two passwords go in the other two fields.
        val reg = start(ForgetPasswordActivity::class.java, next(login)).get()
        val phone = newPhone()
        reg.type(R.id.edit_login_number, phone)
        reg.click(R.id.btn_get_auth_code)
        waitToast("验证码已发送")
        reg.type(R.id.edit_login_password, smsCode(phone))
        // Five characters is one under the six-character minimum, and the toast is checked without
        // waiting.
        reg.type(R.id.edit_psd_number, "12345")
        reg.type(R.id.edit_new_psd_number, "12345")
        reg.click(R.id.btn_login)
        assertEquals("请输入不少于6位的字符或数字", toast())
        reg.type(R.id.edit_psd_number, "123456")
        reg.type(R.id.edit_new_psd_number, "123456")
        reg.click(R.id.btn_login)
        waitToast("注册成功")
        assertEquals(HomeActivity::class.java.name, next(reg)!!.component!!.className)
        assertEquals(user("mobile", phone)["userid"].asString, prefs().getString("userid", ""))
    }

    /** Phone + code, then the new password twice → "重置密码成功"; the new password then logs in. */
    @Test
    fun resetForgottenPassword() {
        val phone = newPhone()
        register(phone, "old123")
        val login = start(LoginActivity::class.java).get()
        login.click(R.id.tv_btn_forget_psd)
        val reset = start(ForgetPasswordActivity::class.java, next(login)).get()
        reset.type(R.id.edit_login_number, phone)
        reset.click(R.id.btn_get_auth_code)
        waitToast("验证码已发送")
        reset.type(R.id.edit_login_password, smsCode(phone))
        // The first submit checks phone and code and switches the same screen to its reset step,
        // which the title text confirms.
        reset.click(R.id.btn_login)
        assertEquals("重置密码", reset.text(R.id.tv_forget_top_tip))
        // In the reset step the same two fields take the new password and its repeat.
        reset.type(R.id.edit_login_number, "new456")
        reset.type(R.id.edit_login_password, "new456")
        reset.click(R.id.btn_login)
        waitToast("重置密码成功")
        assertTrue(reset.isFinishing)

        // The Login activity opened at the start is still live, so it logs in with the new
        // password.
        login.type(R.id.edit_login_number, phone)
        login.type(R.id.edit_login_password, "new456")
        login.click(R.id.btn_login)
        waitUntil { login.isFinishing }
        assertEquals(HomeActivity::class.java.name, next(login)!!.component!!.className)
    }

    /** Without WeChat the app says so; WeChat's SendAuth answer reaches WXEntryActivity, and Login then signs in via login/wechat. */
    @Test
    fun wechatLogin() {
        val ctl = start(LoginActivity::class.java)
        val login = ctl.get()
        login.click(R.id.lien_weixin_login)
        // WeChat is not installed in the test environment, so the app reports that and goes no
        // further.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast())

        // Stopping Login first lets the later restart and resume act on the code WXEntryActivity
        // stores.
        ctl.pause().stop()
        // errCode 0 is ERR_OK, the only result WXEntryActivity stores.
        val resp = SendAuth.Resp().apply { errCode = 0; code = "wx-auth-42"; state = "wechat_sdk_demo_test" }
        // The SDK's own sender adds the checksum handleIntent verifies; WeChat marks its intents with wx_token_key.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        // nextStartedActivity is the intent the send produced; WXEntryActivity handles it, stores
        // the code and finishes.
        val entry = start(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).get()
        assertTrue(entry.isFinishing)
        ctl.restart().resume()
        waitUntil { login.isFinishing }
        assertEquals(HomeActivity::class.java.name, next(login)!!.component!!.className)
        // The server records the WeChat user with the auth code as its openid, and the app keeps
        // that user's token.
        assertEquals(user("openid", "wx-auth-42")["token"].asString, prefs().getString("token", ""))
    }

    /** From the My tab, pick and upload an avatar, change the nickname → "修改成功"; the My tab then shows both. */
    @Test
    fun editNicknameAndAvatar() {
        val phone = newPhone()
        signIn(phone)
        val homeCtl = start(HomeActivity::class.java)
        val home = homeCtl.get()
        // Page 3 of the home pager is the My tab, and its fragment is found by type, not by
        // position.
        home.findViewById<ViewPager>(R.id.view_pager_home).currentItem = 3
        val my = home.supportFragmentManager.fragments.first { it is MyFragment }.requireView()
        // Before any edit the name line shows the phone twice, nickname first and then number.
        waitUntil { my.findViewById<TextView>(R.id.my_name).text.toString() == "$phone $phone" }
        my.findViewById<View>(R.id.line_my_person).performClick()
        // Home is stopped while the profile screen runs, so resuming it later reloads the My tab.
        homeCtl.pause().stop()
        val person = start(PersonMsgAcitvity::class.java, next(home)).get()

        person.click(R.id.line_rend_name)
        // Tapping the avatar row starts the picker for a result, and feeding back one LocalMedia
        // answers it with this file.
        val picker = shadowOf(person).nextStartedActivityForResult
        val png = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        val media = LocalMedia().apply { path = png.path; mimeType = "image/png" }
        shadowOf(person).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        val field = PersonMsgAcitvity::class.java.getDeclaredField("imgUrlFile").apply { isAccessible = true }
        // The private imgUrlFile, read by reflection, becomes non-empty once the upload has
        // returned the stored file name.
        waitUntil { !(field.get(person) as String?).isNullOrEmpty() }
        person.type(R.id.tv_user_name, "新昵称")
        person.click(R.id.btn_change_img)
        waitToast("修改成功")
        assertTrue(person.isFinishing)

        homeCtl.restart().resume()
        waitUntil { my.findViewById<TextView>(R.id.my_name).text.toString() == "新昵称 $phone" }
        my.findViewById<View>(R.id.line_my_person).performClick()
        val icon = next(home)!!.getStringExtra("imgUrl")!!
        // The URL is the server root plus files/ plus the uploaded name, and the server keeps the
        // picked file's own name as original.
        assertEquals(server.rootUrl() + "files/" + field.get(person), icon)
        assertEquals(png.name, synchronized(server.state()) {
            server.state().getAsJsonObject("files").getAsJsonObject(icon.substringAfterLast('/'))["original"].asString
        })
    }

    /** Logout from SettingActivity, confirmed, clears the session and opens Login. */
    @Test
    fun logoutFromSettings() {
        signIn()
        val setting = start(SettingActivity::class.java).get()
        // btn_brack asks for confirmation in a dialog, and btn_dialog_flow_add is the confirm
        // button.
        setting.click(R.id.btn_brack)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_flow_add).performClick()
        assertTrue(setting.isFinishing)
        assertEquals(LoginActivity::class.java.name, next(setting)!!.component!!.className)
        // The default "x" makes this pass only if logout writes empty strings, because a removed
        // key would read "x".
        assertEquals("", prefs().getString("userid", "x"))
        assertEquals("", prefs().getString("token", "x"))
    }

    /**
     * This is the same file SPreference uses, so the test sees what the app's delegates wrote.
     */
    private fun prefs() = app.getSharedPreferences("default", Context.MODE_PRIVATE)

    private fun user(key: String, value: String) = synchronized(server.state()) {
        server.state().getAsJsonArray("users").map { it.asJsonObject }.first { it[key].asString == value }
    }

    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
}
