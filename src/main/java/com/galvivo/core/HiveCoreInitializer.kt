/*
 * A startup initializer with no dependencies that keeps the application context in initContext.
 * Reading initContext before create throws.
 */
package com.galvivo.core

import android.content.Context
import androidx.startup.Initializer

class HiveCoreInitializer : Initializer<HiveCoreInitializer> {

    companion object {
        lateinit var initContext: Context
    }

    override fun create(context: Context): HiveCoreInitializer {
        initContext = context.applicationContext
        return this
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
