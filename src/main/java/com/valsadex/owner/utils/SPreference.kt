/*
 * A property delegate that reads and writes one key of the app's "default" SharedPreferences file.
 * It picks the typed getter or putter from the runtime type of the default or value. setContext
 * must run before any delegated property is touched, or the lateinit context throws. Each access
 * fetches the preferences again, so all delegates on one key see the same stored value.
 */
package com.valsadex.owner.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 属性委托：var x by SPreference("key", default)
 */
class SPreference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        private const val FILE_NAME = "default"

        @SuppressLint("StaticFieldLeak")
        private lateinit var context: Context

        private val prefs: SharedPreferences
            get() = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

        fun setContext(context: Context) {
            this.context = context.applicationContext
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = getPreference(name, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putPreference(name, value)
    }

    @Suppress("UNCHECKED_CAST")
    private fun getPreference(name: String, default: T): T = with(prefs) {
        // A missing key yields the default, and a Float or any other type throws, e.g.
        // SPreference("k", 1.5f).
        val res: Any = when (default) {
            is String -> getString(name, default) ?: default
            is Boolean -> getBoolean(name, default)
            is Int -> getInt(name, default)
            is Long -> getLong(name, default)
            else -> throw IllegalArgumentException("SPreference: unsupported type")
        }
        res as T
    }

    private fun putPreference(name: String, value: T) = with(prefs.edit()) {
        when (value) {
            is String -> putString(name, value)
            is Boolean -> putBoolean(name, value)
            is Int -> putInt(name, value)
            is Long -> putLong(name, value)
            else -> throw IllegalArgumentException("SPreference: unsupported type")
        }
        // apply writes to disk in the background, but the in-memory value is visible to the next
        // read at once.
        apply()
    }
}
