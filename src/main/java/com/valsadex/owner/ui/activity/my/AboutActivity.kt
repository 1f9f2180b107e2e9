/*
 * Shows the app's name, version, contact and document links, and checks for updates through
 * UpdatePersenter. A version request is built from the installed version, a fixed device type and
 * the package name. It is sent once in onCreate and again on each tap of line_update, and both
 * answers arrive in getappUpdateMessageSuccess. The isUpdate flag decides how an answer is used:
 * before any tap it only toggles the update badge, and after a tap it opens the update dialog or a
 * toast.
 */
package com.valsadex.owner.ui.activity.my

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.view.View

import com.bigkoo.pickerview.view.OptionsPickerView
import com.tencent.bugly.beta.Beta
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.UpdatePersenter
import com.valsadex.owner.mvp.view.UpdateView
import com.valsadex.owner.network.response.UpdateBean
import com.valsadex.owner.service.DownloadService
import com.valsadex.owner.service.download.DialogUpdateProgress
import com.valsadex.owner.ui.dialog.BaseDialog
import com.valsadex.owner.ui.dialog.BaseDialogFragment
import com.valsadex.owner.utils.getVerName
import com.valsadex.owner.utils.showToast
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity(), UpdateView.View {


    override fun showLoading() {
    }

    override fun dismissLoading() {
    }


    private var timeOption: OptionsPickerView<String>? = null

    private var messageBate = mutableListOf("bate", "release")

    // False until the first tap on line_update and never set back, so every later answer is
    // handled as user-requested, including a late answer to the onCreate request.
    private var isUpdate: Boolean = false

    // Reused for both requests; put replaces the same three keys, so the map never grows.
    private var updateMap = HashMap<String, String>()

    private val updatePersenter: UpdatePersenter by lazy {
        UpdatePersenter()
    }

    private var isforce: Boolean = false
    private lateinit var ApkUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // Attached before the first request so its answer can reach this view; it is detached
        // again in onDestroy.
        updatePersenter.attachView(this)

        //请求版本号
        updateMap.put("version", this.getVerName())
        updateMap.put("device_type", "owner_android")
        updateMap.put("appid", this.packageName)
        updatePersenter.getappUpdateMessage(updateMap)

        // The badge can appear from the Beta upgrade info before the server answers, and the
        // server answer can also reveal it.
        if (Beta.getUpgradeInfo() != null) {
            img_have_update.visibility = View.VISIBLE
        }
        img_about_icon.setImageResource(R.mipmap.ic_logo)
        bar_top.setTitleLeftClickListener(View.OnClickListener {
            finish()
        })
        updateTextView()

        tv_relation_our.setOnClickListener {
            startActivity(Intent(this, RelationOuerActivity::class.java))
        }

        // Both document links open their page with ACTION_VIEW, so any app that handles the URL
        // may show it.
        fwqy.setOnClickListener {
            val intent = Intent()
            intent.data = Uri.parse("https://www.owner-app.example/doc/owner/service.htm")
            intent.action = Intent.ACTION_VIEW
            startActivity(intent)
        }

        bhzd.setOnClickListener {
            val intent = Intent()
            intent.data = Uri.parse("https://www.owner-app.example/doc/owner/privacy.htm")
            intent.action = Intent.ACTION_VIEW
            startActivity(intent)
        }

        line_update.setOnClickListener {
            isUpdate=true
            //请求版本号
            updateMap.put("version", this.getVerName())
            updateMap.put("device_type", "owner_android")
            updateMap.put("appid", this.packageName)
            updatePersenter.getappUpdateMessage(updateMap)
        }

    }

    private fun updateTextView(): Unit {
        // Labelled "beta" when the API host differs from the release host
        val buildInfo = if ("https://api.owner-app.example/owner/v1/" == "https://api.owner-app.example/owner/v1/") "" else "beta"
        tv_about_versions.text = "${resources.getString(R.string.app_name)} v${this.getVerName()} $buildInfo"
    }

    override fun getappUpdateMessageSuccess(result: UpdateBean) {
        if (isUpdate == true) {
            // An updateStatus of 1 opens the update dialog; any other value only shows the
            // latest-version toast.
            if (result.data!!.updateinfo!!.updateStatus==1) {

                // The badge is hidden once the dialog offers the update.
                img_have_update.visibility = View.INVISIBLE

                BaseDialogFragment.Builder(this).setContentView(R.layout.dialog_update).setText(R.id.tv_messageVison, "更新版本号：" + result.data!!.updateinfo!!.lastVersion).setText(R.id.tv_dialog_update_message, result.data!!.updateinfo!!.updateInfo.toString()).

                        setOnClickListener(R.id.btn_dialog_update_yes, object : BaseDialog.OnClickListener<View> {
                            override fun onClick(dialog: BaseDialog, view: View) {
                                dialog.dismiss()
                                val intent = Intent(this@AboutActivity, DownloadService::class.java)
                                // The URL is passed to DownloadService before the service is
                                // started. ApkUrl is read only when the button is pressed, and by
                                // then it has been set further down from this same answer.
                                DownloadService.setApkUrl(this@AboutActivity.ApkUrl)
                                startService(intent)
                                // For a forced update (mustUpdate 1), a progress dialog is shown
                                // as well as starting the download.
                                if (result.data!!.updateinfo!!.mustUpdate==1) {
                                    val dialogUpdateProgress = DialogUpdateProgress()
                                    dialogUpdateProgress.show(this@AboutActivity.fragmentManager, "updatemessageprogress")
                                }
                            }
                        }).setOnClickListener(R.id.btn_dialog_update_cancel, object : BaseDialog.OnClickListener<View> {
                            override fun onClick(dialog: BaseDialog, view: View) {
                                // For a forced update, declining ends the app's process instead of
                                // just closing the dialog.
                                if (result.data!!.updateinfo!!.mustUpdate==1) {
                                    dialog.dismiss()
                                    Process.killProcess(Process.myPid())
                                    System.exit(0)
                                    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                                    manager.killBackgroundProcesses(packageName)
                                } else {

                                    dialog.dismiss()

                                }
                            }
                        }).show()

                // Set after show() but before any button can be pressed, so the confirm handler
                // uses this answer's URL.
                ApkUrl = result.data!!.updateinfo!!.appUrl
                if (result.data!!.updateinfo!!.mustUpdate==1) {
                    isforce = true
                }
            } else {
                showToast(this, "该版本已是最近版本")
            }

        } else {
            // On the automatic check, an available update only reveals the badge and never hides
            // it.
            if (result.data!!.updateinfo!!.updateStatus==1) {
                img_have_update.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        updatePersenter.detachView()
    }

}
