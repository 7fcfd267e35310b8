/*
 * Tests each provider call against what the offline Adjust SDK logs. All tests share one provider,
 * started lazily by the first test that reads it. The start sets Configuration, hands over a
 * section with good, duplicate and bad event entries, waits for the session and click packages,
 * and snapshots the log.
 */
package com.galvivo.analytics.provider.adjust

import android.content.Intent
import android.net.Uri
import com.galvivo.Analytics
import com.galvivo.analytics.provider.adjust.TestHost.await
import com.galvivo.analytics.provider.adjust.TestHost.logs
import com.galvivo.base.Property
import com.galvivo.core.Configuration
import com.galvivo.module.HiveModuleManager
import com.galvivo.module.ModuleCheckName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsProviderAdjustTest {

    companion object {
        /**
         * A log snapshot from the start, so the start packages can be checked whichever test
         * triggered it.
         */
        lateinit var startLogs: List<String>

        val provider by lazy {
            with(Configuration) {
                // The tests expect this key, not the section's sectionKey12, as app_token.
                adjustKey = "configKey123"
                adjustSecretId = "1"; adjustInfo1 = "2"; adjustInfo2 = "3"; adjustInfo3 = "4"; adjustInfo4 = "5"
                serverId = "server1"
            }
            // The entries are two good ones, a non-object, one with no value, one with a blank
            // name and a duplicate login.
            TestHost.start("""{"@key":"sectionKey12","events":{"event":[{"@name":"login","@value":"tokLogin"},
                {"@name":"buy","@value":"tokBuy"},"notAnObject",{"@name":"noValue"},{"@name":" ","@value":"tokBlank"},
                {"@name":"login","@value":"tokLogin2"}]}}""").also {
                // Waiting here means tests begin only after the start packages are logged.
                await("Path: /session")
                await("Path: /sdk_click")
                startLogs = logs()
            }
        }
    }

    @Test
    fun startRegistersTheModuleAndReadiesTheProvider() {
        // The provider is the AnalyticsProviderAdjust object, and the module hands out the same
        // one.
        assertSame(AnalyticsProviderAdjust, provider)
        assertSame(AnalyticsProviderAdjust, (HiveModuleManager.modules.single() as AdjustInitializer).getProviderModuleInstance())
        // The push token that TestHost stored is readable through Property after start.
        assertEquals("pushToken", Property.INSTANCE.getValue("push.regid_fcm", ""))
    }

    @Test
    fun moduleInfo() {
        // Reading provider forces the lazy start, which registers the module.
        provider
        val module = HiveModuleManager.modules.single() as AdjustInitializer
        assertEquals(mapOf(ModuleCheckName.hive_Analytics_Adjust to "24.2.0", ModuleCheckName.adjust_Sdk to "android4.32.0"), module.getVersionInfo())
        assertEquals("ProviderAdjust", module.getHiveModuleName())
    }

    @Test
    fun initStartsTheSdkWithTheConfiguredValues() {
        assertTrue(provider.isEnable())
        // The did from init goes out as a callback parameter, and the stored push token goes out
        // with the session.
        assertNotNull(TestHost.find(startLogs, "Path: /session", "app_token configKey123", "environment sandbox",
            "callback_params {\"did\":\"did1\"}", "push_token pushToken"))
        assertNotNull(TestHost.find(startLogs, "Path: /sdk_click", "deeplink app://start"))
        assertNotNull(TestHost.find(startLogs, "setAppSecret value set."))
    }

    @Test
    fun eventMappingsSkipBadEntriesAndKeepTheLaterDuplicate() {
        // Bad entries are skipped, and the later login token replaces the earlier one.
        assertEquals(mapOf("login" to "tokLogin2", "buy" to "tokBuy"), provider.providerEvent)
    }

    @Test
    fun sendEventSendsOnlyMappedNamesWhileEnabled() {
        provider.sendEvent("unmapped")
        // While disabled, even the mapped login must not be sent. enabled is restored for the
        // other tests.
        provider.enabled = false
        provider.sendEvent("login")
        provider.enabled = true
        provider.sendEvent("buy")
        await("Path: /event", "event_token tokBuy")
        // Exactly one /event shows that neither earlier call queued a package.
        assertEquals(1, logs().count { "Path: /event" in it })
    }

    @Test
    fun sendRevenueEvent() {
        // Adjust revenue is the unit price 1.99, logged as 1.99000. The total of 3.98 for 2 items
        // travels only as a parameter.
        provider.sendRevenueEvent("buy", Analytics.AnalyticsRevenue("pid1", "Gems", 1.99, "USD", "order1", 2, 3.98))
        val sent = await("Path: /event", "event_token tokBuy", "revenue 1.99000", "currency USD", "deduplication_id order1")
        listOf("price\":\"1.99", "currency\":\"USD", "order_id\":\"order1", "pid\":\"pid1", "title\":\"Gems",
            "server_id\":\"server1", "quantity\":\"2", "revenue\":\"3.98").forEach { assertTrue(it, it in sent) }
    }

    @Test
    fun sendAdRevenueEventRenamesAdx() {
        val adRevenue = Analytics.AnalyticsAdRevenue("ADX", 0.01, "USD", "unit1", "place1")
        provider.sendAdRevenueEvent(adRevenue)
        await("Path: /ad_revenue", "source adx_sdk", "revenue 0.01", "currency USD", "ad_revenue_unit unit1", "ad_revenue_placement place1")
        // The caller's own object is changed to adx_sdk.
        assertEquals("adx_sdk", adRevenue.adPlatform)
    }

    @Test
    fun setCustomUserIdAddsAndRemovesVid() {
        provider.setCustomUserId("user1")
        provider.sendEvent("login")
        await("Path: /event", "\"vid\":\"user1\"")
        // An empty id removes vid from later events.
        provider.setCustomUserId("")
        provider.sendEvent("buy")
        // The tokBuy event, sent after the empty id, must carry no vid.
        assertFalse("vid" in await("Path: /event", "event_token tokBuy"))
    }

    @Test
    fun onPauseAndOnResume() {
        provider.onPause()
        await("Subsession end")
        provider.onResume()
        await("Subsession start")
    }

    @Test
    fun onNewIntentTracksTheDeepLink() {
        provider.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse("app://deep")))
        await("Path: /sdk_click", "deeplink app://deep")
    }

    @Test
    fun onReferrerReceive() {
        provider.onReferrerReceive(RuntimeEnvironment.getApplication(), Intent().putExtra("referrer", "utm_source=test"))
        await("Path: /sdk_click", "referrer utm_source=test")
    }

    @Test
    fun setConsentCountsOnlyGranted() {
        // All denied disables sharing.
        provider.setConsent(mapOf("ad_user_data" to "denied"))
        await("Path: /third_party_sharing", "sharing disable")
        // Only the value granted counts, so yes is sent as 0.
        provider.setConsent(mapOf("ad_user_data" to "granted", "ad_personalization" to "yes"))
        // With ad_user_data granted, sharing is enabled and measurement disabled.
        await("Path: /third_party_sharing", "{\"ad_user_data\":\"1\",\"ad_personalization\":\"0\"}", "sharing enable")
        await("Path: /measurement_consent", "measurement disable")
        // A key that is left out is sent as 0.
        provider.setConsent(mapOf("ad_personalization" to "granted"))
        await("Path: /third_party_sharing", "{\"ad_user_data\":\"0\",\"ad_personalization\":\"1\"}", "sharing enable")
        await("Path: /measurement_consent", "measurement enable")
        // Two measurement packages mean the first, all-denied call sent none.
        assertEquals(2, logs().count { "Path: /measurement_consent" in it })
    }
}
