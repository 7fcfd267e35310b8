/*
 * Stands in for the app and the analytics core. start registers and initializes the Adjust module
 * with the SDK offline, and the log helpers let tests wait for what it queues, since packages show
 * up in the log later.
 */
package com.galvivo.analytics.provider.adjust

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.startup.AppInitializer
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustFactory
import com.adjust.sdk.LogLevel
import com.galvivo.analytics.AnalyticsModule
import com.galvivo.analytics.provider.AnalyticsProviderAdapter
import com.galvivo.base.Property
import com.galvivo.module.HiveModuleManager
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Plays the app's and the analytics core's parts around the module, with the Adjust SDK offline. */
object TestHost {
    private val space = Regex("\\s+")

    fun start(section: String): AnalyticsProviderAdapter {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        Adjust.setOfflineMode(true)
        // Locked at verbose, so the module's own setup cannot lower it and hide the package dumps
        // that tests match.
        AdjustFactory.getLogger().setLogLevel(LogLevel.VERBOSE, false)
        AdjustFactory.getLogger().lockLogLevel()
        // commit writes the token before the initializers run. Tests expect push_token pushToken.
        app.getSharedPreferences(Property.NAME, Context.MODE_PRIVATE).edit().putString("push.regid_fcm", "pushToken").commit()
        AppInitializer.getInstance(app).initializeComponent(AdjustInitializer::class.java)
        // Throws unless exactly one analytics module is registered.
        val provider = HiveModuleManager.modules.filterIsInstance<AnalyticsModule>().single().getProviderModuleInstance()
        provider.providerJsonObject = JSONObject(section)
        // The section is set before init, and init's result becomes enabled, as the adapter's
        // fields describe.
        provider.enabled = provider.init("did1", null, Intent(Intent.ACTION_VIEW, Uri.parse("app://start")))
        return provider
    }

    /** The Adjust and HIVE log messages so far, white space folded. */
    fun logs() = ShadowLog.getLogs().map { it.msg.replace(space, " ") }

    /**
     * The latest match wins, so a repeated path yields the newest package.
     */
    fun find(logs: List<String>, vararg parts: String) = logs.lastOrNull { message -> parts.all { it in message } }

    /**
     * Polls 100 times, 100 ms apart, then fails with a message listing every log.
     */
    fun await(vararg parts: String): String {
        repeat(100) {
            find(logs(), *parts)?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("nothing logged with ${parts.toList()} in ${logs()}")
    }
}
