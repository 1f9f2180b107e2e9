/*
 * Acts as the launch screen: it makes the status and navigation bars translucent, makes sure four
 * permissions are held through EasyPermissions, then asks the presenter for the home number of the
 * stored userid. A successful response, or any error other than 401, opens HomeActivity, while a
 * 401 shows a toast and opens LoginActivity. The presenter is attached in onCreate before the
 * permission check, because that check can request data straight away, and it is detached in
 * onDestroy. The activity finishes itself in onStop once all permissions are held.
 */
package com.valsadex.owner.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.airbnb.lottie.LottieAnimationView
import com.valsadex.owner.R
import com.valsadex.owner.mvp.presenter.HomeFragmentPersenter
import com.valsadex.owner.mvp.view.HomeFragmentVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.HomeNumberBean
import com.valsadex.owner.ui.activity.login.LoginActivity
import com.valsadex.owner.utils.SPreference
import com.valsadex.owner.utils.showToast

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class SplashActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks, HomeFragmentVeiw.View {

    private lateinit var mLottieAnimationView: LottieAnimationView
    private lateinit var mSplashContainer: ViewGroup
    /**
     * Read and written through the SPreference delegate under the key "userid", with an empty
     * string as the default.
     */
    private var userid: String by SPreference("userid", "")

    private var homeFragmentPersenter = HomeFragmentPersenter()

    private lateinit var mContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = applicationContext
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        setContentView(R.layout.activity_splash)
        // Must come before initView, since initView calls startIntent straight away when the
        // permissions are already granted.
        homeFragmentPersenter.attachView(this)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        mSplashContainer = findViewById<ViewGroup>(R.id.splash_container)
        initView()
    }

    /**
     * Property initializers run at construction, so this array is ready before onCreate, even
     * though it is declared below it.
     */
    private val mPermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.INTERNET,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    /**
     * Request code 100 matches the one passed to requestPermissions, so EasyPermissions calls this
     * method again once every permission is granted, and that call reaches startIntent.
     */
    @AfterPermissionGranted(100)
    private fun initPermission() {
        if (!hasPermission(*mPermissions)) {
            EasyPermissions.requestPermissions(
                    this,
                    "读写权限(用于读取和保存用户数据)和联网权限",
                    100,
                    *mPermissions
            )
        } else {
            startIntent()
        }
    }

    private fun hasPermission(vararg permission: String) =
            EasyPermissions.hasPermissions(this, *permission)


    /**
     * The settings dialog appears only after a permanent denial; an ordinary denial does nothing
     * here.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                    .setTitle("申请权限")
                    .setRationale("没有相关权限应用将无法正常运行，点击确定进入权限设置界面来进行更改")
                    .build()
                    .show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // initPermission, annotated with @AfterPermissionGranted, runs startIntent once all are granted.
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from the settings screen the check runs again, so it either continues or asks
        // once more.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            initPermission()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Hands the results to EasyPermissions, which dispatches them to the callbacks above and
        // to the annotated initPermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun initView() {
        initPermission()
    }

    private fun startIntent() {
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
        homeFragmentPersenter.getHomeNumber(userid)
    }

    override fun onStop() {
        super.onStop()
        // While permissions are still missing the activity stays alive, so it can take the
        // settings result. Once they are held, leaving the screen, for example for HomeActivity,
        // finishes it.
        if (hasPermission(*mPermissions)) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        homeFragmentPersenter.detachView()
    }

    /**
     * The result is not read; the splash is closed by onStop after HomeActivity covers it.
     */
    override fun getHomeNumberSuccess(result: BaseBean<HomeNumberBean>) {
        startActivity(Intent(this, HomeActivity::class.java))
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    /**
     * Only 401 sends the user to login; any other code still opens HomeActivity, so a failed
     * request does not block entry.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        when (errorCode) {
            401 -> {
                showToast(this, "登录过时，请重新登录")
                finish()
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
            else -> {
                startActivity(Intent(this, HomeActivity::class.java))
            }
        }
    }
}
