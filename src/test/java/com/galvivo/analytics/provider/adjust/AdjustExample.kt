/*
 * Walks the Adjust provider from start to consent, running each call as a job and printing the
 * Adjust log lines it caused. Jobs run in order and share the seen counter, so each job prints
 * only lines logged after the previous job. A job that never sees its expected text still ends
 * after about ten seconds without failing.
 */
package com.galvivo.analytics.provider.adjust

import android.content.Intent
import android.net.Uri
import com.galvivo.Analytics
import com.galvivo.analytics.provider.AnalyticsProviderAdapter
import com.galvivo.core.Configuration
import com.galvivo.module.HiveModuleManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * Not a test: the module at work, with TestHost playing the app and the analytics core and the Adjust SDK
 * offline. Prints job by job what the SDK queued. Run: mvn -B -q test -Dtest=AdjustExample
 */
@RunWith(RobolectricTestRunner::class)
class AdjustExample {
    /**
     * Count of Adjust log lines already read by earlier jobs.
     */
    private var seen = 0

    /** Calls a job, waits for Adjust log lines holding each of [until], and prints its packages. */
    private fun job(name: String, vararg until: String, call: () -> Unit) {
        println("\n== $name")
        call()
        var lines = emptyList<String>()
        // Up to 100 polls, 100 ms apart. The lines kept after the loop are the last ones read,
        // even on timeout.
        for (i in 0 until 100) {
            lines = ShadowLog.getLogsForTag("Adjust").drop(seen).map { it.msg }
            // With no until texts, all is true at once, so the unmapped event's job reads once and
            // moves on.
            if (until.all { text -> lines.any { text in it } }) break
            Thread.sleep(100)
        }
        // Skips past what this job read, so the next job sees only newer lines.
        seen += lines.size
        // Shows package paths and expected texts, or a note when none appear.
        lines.filter { line -> "Path:" in line || until.any { it in line } }.ifEmpty { listOf("(nothing queued)") }.forEach(::println)
    }

    @Test
    fun run() {
        Configuration.adjustKey = "exampleKey12"
        Configuration.serverId = "server1"
        val section = """{"events":{"event":[{"@name":"login","@value":"tokLogin"},{"@name":"purchase","@value":"tokBuy"}]}}"""
        lateinit var provider: AnalyticsProviderAdapter
        job("init", "/sdk_click", "/session") { provider = TestHost.start(section) }
        // Throws unless exactly one module is registered.
        val module = HiveModuleManager.modules.single() as AdjustInitializer
        println("\n== ${module.getHiveModuleName()} ${module.getVersionInfo()}")
        job("sendEvent(login)", "/event") { provider.sendEvent("login") }
        // level_up has no token in the section, so nothing should be queued.
        job("sendEvent(level_up), not mapped") { provider.sendEvent("level_up") }
        job("sendRevenueEvent(purchase)", "/event") {
            provider.sendRevenueEvent("purchase", Analytics.AnalyticsRevenue("gem100", "100 Gems", 1.99, "USD", "order1", 1, 1.99))
        }
        job("sendAdRevenueEvent(ADX)", "/ad_revenue") {
            provider.sendAdRevenueEvent(Analytics.AnalyticsAdRevenue("ADX", 0.01, "USD", "unit1", "main_banner"))
        }
        job("setCustomUserId(user1)", "vid=") { provider.setCustomUserId("user1") }
        job("onPause", "Subsession end") { provider.onPause() }
        job("onResume", "Subsession start") { provider.onResume() }
        job("onNewIntent(app://shop)", "/sdk_click") { provider.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse("app://shop"))) }
        job("onReferrerReceive(utm_source=example)", "/sdk_click") {
            provider.onReferrerReceive(RuntimeEnvironment.getApplication(), Intent().putExtra("referrer", "utm_source=example"))
        }
        job("setConsent(ad_user_data granted)", "/third_party_sharing", "/measurement_consent") {
            provider.setConsent(mapOf("ad_user_data" to "granted", "ad_personalization" to "denied"))
        }
    }
}
