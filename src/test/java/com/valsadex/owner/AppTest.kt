package com.valsadex.owner

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.luck.picture.lib.tools.DoubleUtils
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Shared test setup: the backend stand-in on a free loopback port, a signed-in landlord, waiting for replies. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: BackendServer by lazy {
            BackendServer.start(0).also {
                System.setProperty("owner.base_url", it.baseUrl())
                System.setProperty("owner.camera_url", it.cameraUrl())
            }
        }
        private var phones = 13800000000L
        private val http = OkHttpClient()
    }

    val app: Application get() = RuntimeEnvironment.getApplication()
    lateinit var userid: String

    @Before
    fun startBackend() {
        server
        // Nothing left from earlier tests: a fresh default EventBus
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        clearPickerGuard()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.INTERNET)
    }

    /** PictureSelector ignores an open within 800 ms of the last one (a double tap); tests tap faster. */
    fun clearPickerGuard() =
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)

    fun newPhone() = (phones++).toString()

    /** Calls the stand-in directly (test setup only); returns the whole reply. */
    fun api(method: String, path: String, body: Any? = null): JsonObject {
        val json = if (body is String) body else com.google.gson.Gson().toJson(body ?: JsonObject())
        val rb = if (method == "GET") null else RequestBody.create(MediaType.parse("application/json"), json)
        val req = Request.Builder().url(server.baseUrl() + path).method(method, rb).build()
        http.newCall(req).execute().use { return JsonParser().parse(it.body()!!.string()).asJsonObject }
    }

    /** The SMS code the stand-in generated and kept for this phone. */
    fun smsCode(phone: String): String = synchronized(server.state()) {
        server.state().getAsJsonObject("sms_codes").get(phone).asString
    }

    /** Registers a landlord through the stand-in; returns its userid. */
    fun register(phone: String, password: String = "123456"): String {
        api("POST", "send/authcode", mapOf("mobile" to phone))
        val r = api("POST", "user/register", mapOf("mobile" to phone, "password" to password, "authcode" to smsCode(phone)))
        return r.getAsJsonObject("data").get("userid").asString
    }

    /** A registered landlord whose session the app holds, as after a login. */
    fun signIn(phone: String = newPhone()): String {
        register(phone)
        val data = api("POST", "login/password", mapOf("mobile" to phone, "password" to "123456")).getAsJsonObject("data")
        userid = data.get("userid").asString
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putString("userid", userid).putString("token", data.get("token").asString).commit()
        return userid
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in ${seconds}s")
            Thread.sleep(20)
        }
    }

    /** Text of the latest CustomToast. */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_prompt)?.text?.toString()

    fun waitToast(text: String) = waitUntil { toast() == text }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup()

    /** The next activity the given one started, or null. */
    fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
