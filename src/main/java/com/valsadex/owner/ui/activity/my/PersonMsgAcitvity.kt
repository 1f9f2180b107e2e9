/*
 * Shows and edits the signed-in user's profile: a name field, a round avatar and the login
 * account, all taken from intent extras. Avatar changes go in two steps. Picking an image (request
 * code 101) uploads it through imgFilePersenter, and putImgFileSuccess keeps the returned URL in
 * imgUrlFile and shows it. The save button then sends that file name and the edited name through
 * getCapacityPersenter.changeMsg, and changeMsgSuccess returns RESULT_OK and closes the screen.
 * Both presenters are attached in onCreate and detached in onDestroy, so their callbacks only
 * reach this activity while it exists.
 */
package com.valsadex.owner.ui.activity.my

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.valsadex.owner.R
import com.valsadex.owner.base.view.BaseActivity
import com.valsadex.owner.mvp.presenter.GetCapacityPersenter
import com.valsadex.owner.mvp.presenter.ImgFilePersenter
import com.valsadex.owner.mvp.view.GetCapacityVeiw
import com.valsadex.owner.mvp.view.ImgFileVeiw
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.owner.network.response.CapacityBean
import com.valsadex.owner.network.response.EmptyBean
import com.valsadex.owner.network.response.ImgFileBean
import com.valsadex.owner.network.response.PutChangePersonBean
import com.valsadex.owner.network.response.UserMsgBean
import com.valsadex.owner.ui.view.CustomTitleBar
import com.valsadex.owner.utils.getRequestBody
import com.valsadex.owner.utils.showImage
import com.valsadex.owner.utils.showToast

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/*
个人信息页面
 */
class PersonMsgAcitvity:BaseActivity(), EasyPermissions.PermissionCallbacks,GetCapacityVeiw.View,ImgFileVeiw.View {
    private var userName:String?  = ""
    private var imgUrl:String?  = ""
    private var loginType:String?  = ""
    private var loginNumber:String?  = ""
    private var getCapacityPersenter: GetCapacityPersenter = GetCapacityPersenter()
    /**
     * Empty until an upload succeeds. It then holds the server's file URL, which the save button
     * cuts down to its last path segment.
     */
    private var imgUrlFile:String? = ""
    /**
     * Requested together under request code 100 in initPermission.
     */
    private val mPermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, //读写权限
        Manifest.permission.INTERNET, //网络
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    private  val   imgFilePersenter: ImgFilePersenter =  ImgFilePersenter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_msg)
        getCapacityPersenter.attachView(this)
        imgFilePersenter.attachView(this)
        findViewById<CustomTitleBar>(R.id.bar_top).setTitleLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // These extras come from the caller, and any missing one leaves its field null.
        userName = intent.getStringExtra("userName")
        imgUrl = intent.getStringExtra("imgUrl")
        loginType = intent.getStringExtra("loginType")
         loginNumber = intent.getStringExtra("loginNumber")

        findViewById<EditText>(R.id.tv_user_name).setText(userName.toString())

        initPermission()

        // Placeholder and error both fall back to the toux drawable, and CircleCrop makes the
        // avatar round.
        val options = RequestOptions()
        options.placeholder(R.mipmap.toux)
        options.error(R.mipmap.toux)
        options.getOptions()
        Glide.with(this)
            .load(imgUrl)
            .apply(options)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
           .into(findViewById<ImageView>(R.id.img_ic))

        findViewById<Button>(R.id.btn_change_img).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // An empty value is sent unchanged, so saving without a new upload posts an empty
                // image name. Example: "files/2/a.jpg" becomes "a.jpg". A value with no slash
                // gives lastIndexOf -1 + 1 = 0, so tapping again keeps the same name.
                if (!imgUrlFile.isNullOrEmpty() ){
                    imgUrlFile = imgUrlFile!!.substring(imgUrlFile!!.lastIndexOf("/")+1)

                }

                getCapacityPersenter.changeMsg(getUserid(), getRequestBody(PutChangePersonBean(imgUrlFile.toString() ,
                    findViewById<EditText>(R.id.tv_user_name).text.toString()
                )))
            }
        })
        // Only "wx" changes the label; any other login type keeps the layout's default text.
        if (loginType.equals("wx")){
            findViewById<TextView>( R.id.tv_login_tip).text = "微信账号"
        }

        findViewById<TextView>( R.id.tv_login_type).text = loginNumber

        findViewById<LinearLayout>( R.id.line_rend_name).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Uses request code 101, the only code onActivityResult handles.
                showImage(this@PersonMsgAcitvity,1,101)
            }
        })

    }

    /*
  打开相册
   */

        fun showImage1() {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .selectionMode(2)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .imageSpanCount(3)// 每行显示个数
                .previewVideo(false)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .withAspectRatio(1, 1)
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .compress(true)// 是否压缩
                .isGif(false)// 是否显示gif图片
                .showCropFrame(false)// 是否显示剪切矩形
                .openClickSound(true)// 是否开启点击声音
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(101)
    }

    /**
     * EasyPermissions calls this method again once every permission under request code 100 is
     * granted.
     */
    @AfterPermissionGranted(100)
    private fun initPermission() {
        // Prompts only when at least one of mPermissions is missing.
        if (!hasPermission(*mPermissions)) {
            EasyPermissions.requestPermissions(
                this as Activity,
                "相机权限(用于拍照)", 100, *mPermissions
            )

        }
    }


    private fun hasPermission(vararg permission: String): Boolean {
        return EasyPermissions.hasPermissions(this, *permission)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

        // A permission denied with "don't ask again" can only be changed in system settings, so
        // the dialog sends the user there. Ordinary denials show nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this as Activity)
                .setTitle("申请权限")
                .setRationale("没有相关权限应用将无法正常运行，点击确定进入权限设置界面来进行更改")
                .build()
                .show()

        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {


    }

    override fun getCapacitySuccess(result: BaseBean<CapacityBean>) {

    }

    override fun getUserMsgSuccess(result: BaseBean<UserMsgBean>) {

    }

    override fun changeMsgSuccess(result: BaseBean<EmptyBean>) {
        showToast(this, "修改成功")
        // Sets RESULT_OK before finishing so the caller can tell that the profile changed.
        setResult(RESULT_OK)
        finish()

    }

    override fun onDestroy() {
        super.onDestroy()
        getCapacityPersenter.detachView()
        imgFilePersenter.detachView()
    }

    override fun putImgFileSuccess(result: BaseBean<ImgFileBean>) {
        // Only the URL is stored here. The profile itself is not changed until the save button is
        // tapped.
        imgUrlFile=result.data.file_url
        val options = RequestOptions()
        options.placeholder(R.mipmap.toux)
        options.error(R.mipmap.toux)
        options.getOptions()

        Glide.with(this)
            .load(result.data.file_url)
            .apply(options)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(findViewById<ImageView>(R.id.img_ic))

    }

    override  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, and cancelled picks, are ignored.
        if (resultCode == RESULT_OK && requestCode==101) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            try {
            for (media in selectList) {
                // Each selected item gets its own form body and its own upload call.
                val builder: MultipartBody.Builder = MultipartBody.Builder().setType(
                    MultipartBody.FORM
                )
                // Path order: the Android Q path, then the compressed path if the image was
                // compressed, then the original path if the result is still null.
                var path: String? = media.androidQToPath
                if (media.isCompressed) {
                    path = media.compressPath
                }

                if (path == null) {
                    path = media.path
                }

                    val file = File(path)

                    val requestFile =
                        RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    // The server receives the file under the form field name "file".
                    builder.addFormDataPart("file", file.getName(), requestFile)
                    imgFilePersenter.putImgFile(builder.build().parts())

                }
            }catch (e:Exception){}
        }
    }


}
