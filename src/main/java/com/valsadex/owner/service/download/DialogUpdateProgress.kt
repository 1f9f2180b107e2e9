/*
 * Builds its layout in code: a title, a 0 to 100 horizontal ProgressBar and a percent label. It
 * installs itself as DownloadService.progressListener, so each posted value updates these views on
 * the main thread. The listener is removed in onDestroyView. Because it is a single companion
 * slot, the most recently created dialog is the one that receives updates.
 */
package com.valsadex.owner.service.download

import android.app.DialogFragment
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.valsadex.owner.service.DownloadService

/**
 * Shows how far DownloadService has got with a mandatory update. It cannot be closed while the
 * download runs; after a failure it can.
 */
class DialogUpdateProgress : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back presses and outside taps do nothing until a failure sets this to true again.
        isCancelable = false
        val density = resources.displayMetrics.density
        // 24 dp in pixels, e.g. 48 on a density-2.0 screen.
        val padding = (24 * density).toInt()
        val title = TextView(activity).apply {
            text = "正在下载新版本"
            textSize = 16f
        }
        val bar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
        val percent = TextView(activity).apply {
            text = "0%"
            gravity = Gravity.END
        }
        DownloadService.progressListener = { progress ->
            if (progress < 0) {
                title.text = "下载失败"
                isCancelable = true
            } else {
                bar.progress = progress
                percent.text = "$progress%"
            }
        }
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(title)
            addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(percent, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing stops later posts from touching views that no longer exist.
        DownloadService.progressListener = null
    }
}
