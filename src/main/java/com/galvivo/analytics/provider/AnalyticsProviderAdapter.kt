package com.galvivo.analytics.provider

import android.content.Context
import android.content.Intent
import com.galvivo.Analytics
import org.json.JSONObject

/**
 * providerType is taken by the constructor but not kept in a field.
 */
abstract class AnalyticsProviderAdapter(providerType: AnalyticsProviderType) {

    enum class AnalyticsProviderType { ADJUST }

    /** This provider's section of the SDK configuration, handed over by the analytics core before init. */
    var providerJsonObject = JSONObject()

    /** Event name to provider token. */
    val providerEvent = HashMap<String, String>()

    /** Set by the analytics core to the result of init. */
    var enabled = false

    fun isEnable() = enabled

    /**
     * Reads providerJsonObject, so that must be set first; the result belongs in enabled, as
     * TestHost does.
     */
    abstract fun init(did: String?, analyticsId: String?, onCreateIntent: Intent?): Boolean
    abstract fun sendEvent(eventName: String)
    abstract fun sendRevenueEvent(eventName: String, analyticsRevenue: Analytics.AnalyticsRevenue)
    abstract fun sendAdRevenueEvent(analyticsAdRevenue: Analytics.AnalyticsAdRevenue)
    abstract fun setCustomUserId(userId: String?)
    abstract fun onResume()
    abstract fun onPause()
    abstract fun onNewIntent(intent: Intent?)
    abstract fun onReferrerReceive(context: Context, intent: Intent)
    abstract fun setConsent(settings: Map<String, String>)
}
