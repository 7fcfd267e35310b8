package com.galvivo.base

import android.content.SharedPreferences

/** Values that the SDK's modules persist, such as the push token under "push.regid_fcm". */
class Property private constructor() {

    companion object {
        const val NAME = "hive.property"
        val INSTANCE = Property()
    }

    /**
     * Null until HiveInitializer runs; until then getValue returns the default.
     */
    internal var preferences: SharedPreferences? = null

    fun getValue(key: String, defaultValue: String): String =
        preferences?.getString(key, defaultValue) ?: defaultValue
}
