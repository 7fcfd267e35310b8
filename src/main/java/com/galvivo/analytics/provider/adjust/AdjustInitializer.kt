/*
 * Registers the Adjust analytics provider at app startup through AndroidX App Startup. create
 * passes this instance to HiveModuleManager for discovery, then references AnalyticsProviderAdjust
 * so the singleton object is loaded. dependencies makes both Hive initializers run first. The same
 * instance then answers module queries by returning the shared provider object and a version map.
 */
package com.galvivo.analytics.provider.adjust

import android.content.Context
import androidx.startup.Initializer
import com.adjust.sdk.Adjust
import com.galvivo.analytics.AnalyticsModule
import com.galvivo.analytics.provider.AnalyticsProviderAdapter
import com.galvivo.base.HiveInitializer
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.ModuleCheckName
import com.galvivo.module.interfaces.analytics.ProviderAdjust

class AdjustInitializer : Initializer<AdjustInitializer>, ProviderAdjust, AnalyticsModule {

    override fun create(context: Context): AdjustInitializer {
        HiveModuleManager.discover(this)
        // Touch the provider object so it gets initialized
        AnalyticsProviderAdjust
        return this
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(HiveCoreInitializer::class.java,HiveInitializer::class.java)
    }

    override fun getProviderModuleInstance(): AnalyticsProviderAdapter {
        return AnalyticsProviderAdjust
    }

    override fun getVersionInfo(): Map<String, String> {
        val versionInfo = HashMap<String,String>()
        versionInfo[ModuleCheckName.hive_Analytics_Adjust] = "24.2.0"
        try {
            // Any Throwable from the SDK version call is swallowed, so the map can end up with
            // only the module's own entry.
            versionInfo[ModuleCheckName.adjust_Sdk] = Adjust.getSdkVersion()
        }catch (e:Throwable){}

        return versionInfo
    }

    override fun getHiveModuleName(): String {
        return super<ProviderAdjust>.getHiveModuleName()
    }

}
