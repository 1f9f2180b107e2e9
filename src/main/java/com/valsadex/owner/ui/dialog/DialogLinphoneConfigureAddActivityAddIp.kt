/*
 * Builds a centred, full-width dialog for editing a device's network settings. The init block
 * inflates the layout and wires both buttons to this builder, and setIpString fills the MAC label
 * and the four editable fields. Confirming hands the dialog and the four edited strings to the
 * OnListener. setListener must be called before the confirm button is tapped, because mListener is
 * lateinit and reading it unset throws.
 */
package com.valsadex.owner.ui.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.valsadex.owner.R

/**
 * 修更ip
 */
class DialogLinphoneConfigureAddActivityAddIp {
    class Builder(activity: FragmentActivity)
        : BaseDialogFragment.Builder<Builder>(activity), View.OnClickListener {
        /** 编辑框  */
        private val tv_mac: TextView
        /**
         * The four editable fields are read back as plain text on confirm, with no format checks
         * applied here.
         */
        private val edit_ip: EditText
        private val edit_subnet_mask: EditText
        private val edit_gateway: EditText
        private val edit_dns: EditText
        private val btn_ok: Button
        private val btn_no: Button
        /** 监听器  */
        private lateinit var mListener: OnListener
        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.btn_item_configure_cancel -> {
                    dismiss()
                }
                // Confirm does not dismiss the dialog itself; closing it is left to the listener,
                // which receives the Dialog for that purpose.
                R.id.btn_item_configure_ok -> {
                    val dialog = dialog
                    mListener.onCompleted(
                        dialog, edit_ip.text.toString(), edit_subnet_mask.text.toString()
                        , edit_gateway.text.toString(), edit_dns.text.toString()
                    )
                }
            }
        }
        /**
         * 设置ip
         */
        fun setIpString(
            tv_mac: String?,
            edit_ip: String?,
            edit_subnet_mask: String?,
            edit_gateway: String?,
            edit_dns: String?
        ): Builder {
            // Each argument replaces the current text of its view, and the MAC is shown with a
            // fixed label prefix in a TextView, while the other four stay editable.
            this.tv_mac.setText("MAC地址：" + tv_mac)
            this.edit_ip.setText(edit_ip.toString())
            this.edit_subnet_mask.setText(edit_subnet_mask.toString())
            this.edit_gateway.setText(edit_gateway.toString())
            this.edit_dns.setText(edit_dns.toString())
            return this
        }

        /**
         * 设置监听
         */
        fun setListener(l: OnListener): Builder {
            mListener = l
            return this
        }

        /**
         * Runs after the property declarations, so the view fields are assigned here.
         * setContentView must come before the findViewById calls, since they look up views in that
         * layout.
         */
        init {
            setContentView(R.layout.item_configure_add_ip)
            setAnimStyle(R.style.ScaleAnimStyle)
            setGravity(Gravity.CENTER)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            tv_mac = findViewById(R.id.tv_mac_adress)
            edit_ip = findViewById(R.id.edit_item_configure_add_ip)
            edit_subnet_mask = findViewById(R.id.edit_item_configure_add_subnet_mask)
            edit_gateway = findViewById(R.id.edit_item_configure_add_gateway)
            edit_dns = findViewById(R.id.edit_item_configure_add_dns)
            btn_ok = findViewById(R.id.btn_item_configure_ok)
            btn_no = findViewById(R.id.btn_item_configure_cancel)
            // Both buttons route to onClick above, which tells them apart by view id.
            btn_ok.setOnClickListener(this)
            btn_no.setOnClickListener(this)
        }
    }

    /**
     * 监听器接口
     */
    interface OnListener {
        /**
         * 完成按钮
         */
        fun onCompleted(
            dialog: Dialog, edit_ip: String,
            edit_subnet_mask: String, edit_gateway: String, edit_dns: String
        )
    }
}
