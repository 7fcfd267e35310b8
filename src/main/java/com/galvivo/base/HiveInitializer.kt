/*
 * An androidx.startup initializer that opens the hive.property preferences for Property. Until it
 * runs, Property.getValue returns the default. It runs after HiveCoreInitializer.
 */
package com.galvivo.base

import android.content.Context
import androidx.startup.Initializer
import com.galvivo.core.HiveCoreInitializer

class HiveInitializer : Initializer<HiveInitializer> {

    override fun create(context: Context): HiveInitializer {
        Property.INSTANCE.preferences = context.getSharedPreferences(Property.NAME, Context.MODE_PRIVATE)
        return this
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = listOf(HiveCoreInitializer::class.java)
}
