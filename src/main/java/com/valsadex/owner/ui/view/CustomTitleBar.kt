/*
 * Builds a title bar from the layout item_base_title and sets up its left, title and right child
 * views once, in the constructor, from the CustomTitleBar XML attributes. After that, callers
 * attach click listeners to the side views, fetch them as Buttons or replace the title text.
 */
package com.valsadex.owner.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.valsadex.owner.R
import kotlinx.android.synthetic.main.item_base_title.view.*

class CustomTitleBar : LinearLayout {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // The layout is attached to this view first, because the synthetic title_bar_* properties
        // look up children inside it and every later line depends on them.
        LayoutInflater.from(context).inflate(R.layout.item_base_title, this, true)
        val array = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar)
        if (array != null) {
            setBackgroundResource(array.getResourceId(R.styleable.CustomTitleBar_barBackgroundDrawable, R.color.colorPrimary))
            gravity = Gravity.CENTER_VERTICAL
            // The left side defaults to visible and the right side to hidden, and INVISIBLE still
            // keeps the view's space in the row.
            if (array.getBoolean(R.styleable.CustomTitleBar_barLeftVisible, true)) {
                title_bar_left.visibility = View.VISIBLE
            } else {
                title_bar_left.visibility = View.INVISIBLE
            }
            title_bar_left.background = null
            val text = array.getText(R.styleable.CustomTitleBar_barLeftTextValue)
            if (!(text == null || text.isEmpty())) {
                title_bar_left.text = text
                // A missing color falls back to -1, which as an ARGB int is opaque white.
                val color = array.getColor(R.styleable.CustomTitleBar_barLeftTextColor, -1)
                title_bar_left.setTextColor(color)
            }
            // Unless the attribute overrides it, the left view shows dw_back at its start side.
            val resourceId = array.getResourceId(R.styleable.CustomTitleBar_barLeftDrawableRight, R.mipmap.dw_back)
            if (resourceId != -1) {
                title_bar_left.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0)
            }
            val resourceId2 = array.getResourceId(R.styleable.CustomTitleBar_barTitleDrawable, -1)
            // A title drawable replaces the text, so the text color and single-line setting are
            // then left untouched.
            if (resourceId2 != -1) {
                title_bar_title.setBackgroundResource(resourceId2)
            } else {
                val title = array.getString(R.styleable.CustomTitleBar_barTitleText)
                if (!(title == null || title.isEmpty())) {
                    val text1 = findViewById<View>(R.id.title_bar_title) as TextView
                    text1.text = title
                }
                val color = array.getColor(R.styleable.CustomTitleBar_barTitleTextColor, -1)
                title_bar_title.setTextColor(color)
                title_bar_title.maxLines = 1
            }
            if (array.getBoolean(R.styleable.CustomTitleBar_barRightVisible, false)) {
                title_bar_right.visibility = View.VISIBLE
            } else {
                title_bar_right.visibility = View.INVISIBLE
            }
            title_bar_right.background = null
            val rightText = array.getString(R.styleable.CustomTitleBar_barRightTextValue)
            if (!(rightText == null || rightText.isEmpty())) {
                title_bar_right.text = rightText
                val color = array.getColor(R.styleable.CustomTitleBar_barRightTextColor, -1)
                title_bar_right.setTextColor(color)
            }
            // The drawable goes in the right-hand compound slot of the right view.
            val resourceId6 = array.getResourceId(R.styleable.CustomTitleBar_barRightDrawableLeft, -1)
            if (resourceId6 != -1) {
                title_bar_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, resourceId6, 0)
            }
            // Recycling has to come after the last attribute read, because the array cannot be
            // used afterwards.
            array.recycle()
        }
    }

    fun setTitleLeftClickListener(onClickListener: OnClickListener) {
        title_bar_left.setOnClickListener(onClickListener)
    }

    fun setTitleRightClickListener(onClickListener: OnClickListener) {
        title_bar_right.setOnClickListener(onClickListener)
    }

    // The cast throws ClassCastException if the layout's left view is not a Button.
    fun getTitleBarLeftBtn(): Button {
        return title_bar_left as Button
    }

    fun getTitleBarRightBtn(): Button {
        return title_bar_right as Button
    }

    // JvmName renames these getters so they do not clash on the JVM with getTitleBarLeftBtn and
    // getTitleBarRightBtn.
    val titleBarLeftBtn: Button @JvmName("titleBarLeft") get() = getTitleBarLeftBtn()
    val titleBarRightBtn: Button @JvmName("titleBarRight") get() = getTitleBarRightBtn()

    fun setTitleBarText(title: String) {
        val text = findViewById<View>(R.id.title_bar_title) as TextView
        text.text = title
    }
}
