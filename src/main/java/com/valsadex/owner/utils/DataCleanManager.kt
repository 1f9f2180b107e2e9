/*
 * Measures and deletes the app's cache directories: the internal one always and the external one
 * only when external storage is mounted. Sizes come from a recursive walk summed in bytes and then
 * turned into short text with a unit. Clearing walks the same directories depth-first and deletes
 * files before their folders.
 */
package com.valsadex.owner.utils

import android.content.Context
import android.os.Environment

import java.io.File
import java.math.BigDecimal

/**
 * 清理缓存
 */
object DataCleanManager {

    //获取Application缓存大小
    fun getTotalCacheSize(context: Context): String {
        // A failure while measuring the internal cache counts as 0 bytes and still lets the
        // external cache be added.
        var cacheSize: Long = try {
            getFolderSize(context.cacheDir)
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            try {
                cacheSize += getFolderSize(context.externalCacheDir)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return getFormatSize(cacheSize.toDouble())
    }

    /**
     * 删除清空缓存
     */
    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
        }
    }

    //删除所有缓存
    private fun deleteDir(dir: File?): Boolean {
        // Children go first because a directory must be empty before it can be deleted, and the
        // first failure stops the walk and returns false.
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                if (!deleteDir(File(dir, children[i]))) {
                    return false
                }
            }
        }
        return dir!!.delete()
    }

    /**
     * 获取文件大小的字节数
     */
    @Throws(Exception::class)
    fun getFolderSize(file: File?): Long {
        var size: Long = 0
        // Errors are printed and swallowed, so the result is the bytes summed before the failure.
        try {
            file!!.listFiles().forEachIndexed { _, element ->
                size += if (element.isDirectory) getFolderSize(element) else element.length()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * 字节换算 B，KB，MB，GB，TB
     */
    fun getFormatSize(size: Double): String {
        val kb = 1024.0
        val mb = kb * 1024.0
        val gb = mb * 1024.0
        val tb = gb * 1024.0
        // Worked case: 1536 bytes gives 1.5, printed as 1.50K, and anything under 1024 bytes
        // prints 0K.
        if (size < kb) {
            return "0K"
        } else if (size < mb) {
            val value = size / kb
            return BigDecimal(value.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K"
        } else if (size < gb) {
            val value = size / mb
            return BigDecimal(value.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M"
        } else if (size < tb) {
            // Three GiB, 3221225472 bytes, gives 3.00GB.
            val value = size / gb
            return BigDecimal(value.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        } else {
            val value = size / tb
            return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
        }
    }

}
