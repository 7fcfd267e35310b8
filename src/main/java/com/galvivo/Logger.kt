/*
 * Writes debug and warning messages to Android's log under the tag HIVE.
 */
package com.galvivo

import android.util.Log

object Logger {
    fun d(message: String) = Log.d("HIVE", message)
    fun w(message: String) = Log.w("HIVE", message)
}
