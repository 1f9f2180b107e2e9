/*
 * Top-level helpers and extensions for toasts, JSON request bodies, turning server responses into
 * load states, ID-number checks, image picking, bitmap capture and saving, media paths, and
 * permission and network checks. dataConvert reads the shared ExceptionHandle.errorCode, and
 * getRequestBody reads Constant.isBeta. Extensions marked with @JvmName get distinct JVM names.
 */
package com.valsadex.owner.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Environment
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.valsadex.owner.common.state.State
import com.valsadex.owner.common.state.StateType
import com.valsadex.owner.network.IdTokenMessage
import com.valsadex.owner.network.response.BaseBean
import com.valsadex.xqwkpm.util.ExceptionHandle

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.UUID
import java.util.regex.Pattern

import okhttp3.RequestBody

import pub.devrel.easypermissions.EasyPermissions

/**
 *@Description 扩展方法
 */

/**
 * 展示Toast
 */
fun Fragment.showToast(content: String) {
    CustomToast(activity?.applicationContext, content).show()
}
fun Context.showToast(content: String) {
    CustomToast(this, content).show()
}
/**
 * Without the distinct JVM name this would clash with the Fragment.showToast extension, which
 * compiles to the same signature. A null fragment shows nothing.
 */
@JvmName("showToastOf")
fun showToast(fragment: Fragment?, content: String) {
    fragment?.showToast(content)
}
@JvmName("showToastIn")
fun showToast(context: Context?, content: String) {
    CustomToast(context, content).show()
}
/**
 * 获取Post传输方法
 */
fun getRequestBody(message: Any): RequestBody {
    // In beta builds the JSON text goes through IdTokenMessage.getAuthcodeSignature before being
    // wrapped; otherwise the raw JSON is sent, both with Constant.BODY_TYPE.
    return if (Constant.isBeta) {
        RequestBody.create(
            Constant.BODY_TYPE,
            IdTokenMessage.getAuthcodeSignature(Gson().toJson(message))
        )
    } else {
        RequestBody.create(Constant.BODY_TYPE, Gson().toJson(message))
    }
}

@JvmName("requestBodyOf")
fun Any.getRequestBody(): RequestBody = getRequestBody(this)

/**
 * 统一处理数据转换
 */
fun <T> BaseBean<T>.dataConvert(loadState: MutableLiveData<State>): T {
    // Branches on the shared ExceptionHandle.errorCode, not on a field of this bean, so that code
    // must already reflect this response. postValue lets this run on a background thread.
    when (ExceptionHandle.errorCode) {
        0 -> {
            // An empty list posts EMPTY but is still returned; any other data posts SUCCESS.
            if (data is List<*> && (data as List<*>).isEmpty()) {
                loadState.postValue(State(StateType.EMPTY))
            } else {
                loadState.postValue(State(StateType.SUCCESS))
            }
            return data
        }
        // 401：登录失效，直接返回数据
        401 -> {
            return data
        }
        else -> {
            // The message is posted as ERROR first and then thrown, so callers must catch it.
            loadState.postValue(State(StateType.ERROR, msg))
            throw Exception(msg)
        }
    }
}

/**
 * 时间获取
 */

fun getTime(date: Date): String { //可根据需要自行截取数据显示
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    return sdf.format(date)
}

/**
 * get App versionName
 */
fun getVerName(context: Context): String {
    var verName = ""
    try {
        verName = context.getPackageManager()
            .getPackageInfo(context.getPackageName(), 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return verName
}

@JvmName("verNameOf")
fun Context.getVerName(): String = getVerName(this)

fun isIdNum(idNum: String): Boolean {
    // Accepts 15 characters, or 18 characters where only the last may be a letter; the later
    // patterns then read the birth date from the digits after the first six.
    if (!Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])").matcher(idNum).matches()) {
        return false
    }
    var year = 0
    var month = 0
    var day = 0
    if (idNum.length == 15) {
        //简单验证15位身份证
        println("一代身份证：$idNum")
        val pattern = Pattern.compile("\\d{6}(\\d{2})(\\d{2})(\\d{2}).*")
        val m = pattern.matcher(idNum)
        if (m.find()) {
            // The 15-character form holds a two-digit year taken as 19xx: the digits 850312 after
            // the prefix give 1985, month 3, day 12.
            year = Integer.valueOf("19" + m.group(1))
            month = Integer.valueOf(m.group(2))
            day = Integer.valueOf(m.group(3))
        } else {
            return false
        }
    }
    if (idNum.length == 18) {
        //简单验证18位身份证
        println("二代身份证：$idNum")
        val pattern = Pattern.compile("\\d{6}(\\d{4})(\\d{2})(\\d{2}).*")
        val m = pattern.matcher(idNum)
        if (m.find()) {
            year = Integer.valueOf(m.group(1))
            month = Integer.valueOf(m.group(2))
            day = Integer.valueOf(m.group(3))
        } else {
            return false
        }
    }
    //验证年范围
    val currentYear = Calendar.getInstance()[Calendar.YEAR]
    // Years must lie within the last hundred: currentYear-100 itself is rejected, and currentYear
    // is accepted.
    if (year <= currentYear - 100 || year > currentYear) {
        return false
    }
    //验证月份
    if (month < 1 || month > 12) {
        return false
    }
    println(String.format("生日：%d年%d月%d日", year, month, day))
    //验证日期
    var maxDate = 31
    when (month) {
        // Gregorian leap rule: 2000 gets 29 days, 1900 gets 28.
        2 -> maxDate = if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
            //闰年
            29
        } else {
            //非闰年
            28
        }
        4, 6, 9, 11 -> maxDate = 30
    }
    println("$month"+"月份有："+maxDate+"天")

    if (day < 1 || day > maxDate) {
        return false
    }
    return true
}


/**
 * 打开图像库
 */
fun showImage(activity: Activity, number: Int, resultCode: Int) {
    try {
        // The selected images come back to the activity under the resultCode passed to forResult;
        // any exception while opening the gallery becomes a toast.
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(number)
            .minSelectNum(1)
            .selectionMode(2)
            .previewImage(true)
            .imageSpanCount(3)
            .previewVideo(false)
            .isCamera(true)
            .isZoomAnim(true)
            .withAspectRatio(1, 1)
            .hideBottomControls(false)
            .compress(true)
            .isGif(false)
            .showCropFrame(false)
            .openClickSound(true)
            .minimumCompressSize(100)
            .forResult(resultCode)
    } catch (e: Exception) {
        activity.showToast("打开图像库失败，请查看权限")
    }
}

/**
 * 获取视图缓存图片
 */
fun getCacheBitmapFromView(view: View): Bitmap? {
    view.setDrawingCacheEnabled(true)
    view.buildDrawingCache(true)
    val drawingCache = view.getDrawingCache()
    var bitmap: Bitmap? = null
    if (drawingCache != null) {
        // The cache is copied so the result survives turning the cache off. With no cache, the
        // result is null and the cache stays enabled.
        bitmap = Bitmap.createBitmap(drawingCache)
        view.setDrawingCacheEnabled(false)
    }
    return bitmap
}
fun buildTransaction(type: String?): String {
    // Appends the current millisecond count to the type, so "img" gives img followed by that
    // number; a null type gives the bare number.
    return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
}
/**
 * 把bitmap转换为字节数组
 */
fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    val output = ByteArrayOutputStream()
    // PNG is lossless, so the quality 100 has no effect; recycling comes after compression has
    // already written the pixels into the stream.
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
    if (needRecycle) {
        bmp.recycle()
    }
    val result = output.toByteArray()
    try {
        output.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}
fun getPath(): String? {
    val path = (Environment.getExternalStorageDirectory().toString()
            + "/Pictures/"
            + "xqwklandlord" + "/")
    val file = File(path)
    return if (file.mkdirs()) {
        path
    } else path
}
/**
 * 保存Bitmap图片到本地并返回保存地址
 */
fun saveBitmap(context: Context, mBitmap: Bitmap): String? {
    var savePath = ""
    // With external storage mounted the fixed sdcard path is used; otherwise the app's private
    // files directory is used.
    savePath = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        "/sdcard/xqwklandlord/pic/"
    } else {
        context.applicationContext.filesDir
            .absolutePath + "/xqwklandlord/pic/"
    }
    val filePic: File
    try {
        filePic = File(savePath + generateFileName() + ".jpeg")
        if (!filePic.exists()) {
            filePic.parentFile.mkdirs()
            filePic.createNewFile()
        }
        val fos: FileOutputStream = FileOutputStream(filePic)
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.flush()
        fos.close()
    } catch (e: IOException) {
        e.printStackTrace()
        // Any IO failure returns null and shows no toast; on success the function shows a toast
        // and returns the absolute path.
        return null
    }
    Toast.makeText(context, "保存图片于:" + filePic.absolutePath, Toast.LENGTH_SHORT).show()
    return filePic.absolutePath
}
fun generateFileName(): String {
    return UUID.randomUUID().toString()
}
/**
 * 获取图片路径
 */
fun LocalMedia.getPicturePath(): String {
    var picturePath = ""
    // Takes the first usable path in this order: compressed, cropped, the original if its file
    // exists, a non-empty getAndroidQToPath, then the real path or "". Here getPath() resolves to
    // the LocalMedia member.
    picturePath = when {
        this.isCompressed -> {
            this.compressPath
        }
        this.isCut -> {
            this.cutPath
        }
        File(this.getPath() ?: "").exists() -> {
            this.getPath()
        }
        this.getAndroidQToPath() != null && this.getAndroidQToPath()
            .isNotEmpty() -> {
            this.getAndroidQToPath()
        }
        else -> {
            this.getRealPath() ?: ""
        }
    }
    return picturePath
}
fun hasPermission(context: Context, vararg permission: String): Boolean {
    return EasyPermissions.hasPermissions(context, *permission)
}
/**
 * 获取网络状态是否可用
 */
fun isConnected(context: Context?): Boolean {
    // A null context or a missing service counts as not connected.
    val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    val info = cm.activeNetworkInfo
    return info != null && info.isConnected
}
/**
 * 获取网络状态是否可用
 */
fun isNetworkConnected(context: Context): Boolean {
    val mConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val mNetworkInfo = mConnectivityManager.activeNetworkInfo
    return if (mNetworkInfo != null) {
        mNetworkInfo.isAvailable
    } else false
}
