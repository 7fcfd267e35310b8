/*
 * Connects the app's analytics calls to the Adjust SDK through a single shared provider object.
 * init first copies the configured event-name mappings into providerEvent. It then resolves the
 * key and secret parts, where a non-blank Configuration value wins over the provider JSON. Finally
 * it starts the SDK and handles the launch intent's deep link. sendEvent and sendRevenueEvent
 * forward only names found in providerEvent, using the mapped value for the Adjust event.
 * Lifecycle, deep-link and event calls check isEnable(), but referrer, consent and custom user id
 * calls do not.
 */
package com.galvivo.analytics.provider.adjust

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.AdjustReferrerReceiver
import com.adjust.sdk.AdjustThirdPartySharing
import com.galvivo.Analytics
import com.galvivo.Logger
import com.galvivo.analytics.provider.AnalyticsProviderAdapter
import com.galvivo.base.Property
import com.galvivo.core.Configuration
import com.galvivo.core.HiveCoreInitializer
import com.galvivo.core.configuration.HiveZoneType
import com.galvivo.logger.LoggerImpl
import org.json.JSONArray

object AnalyticsProviderAdjust: AnalyticsProviderAdapter(AnalyticsProviderType.ADJUST) {

    /**
     * Callback parameter names attached to every revenue event in sendRevenueEvent.
     */
    object EventKeys {
        const val price = "price"
        const val currency = "currency"
        const val orderId = "order_id"
        const val pid = "pid"
        const val title = "title"
        const val serverId = "server_id"
        const val quantity = "quantity"
        const val revenue = "revenue"
    }

    private const val KEY_name = "@name"
    private const val KEY_value = "@value"
    private const val KEY_secretId = "@secretId"
    private const val KEY_info1 = "@info1"
    private const val KEY_info2 = "@info2"
    private const val KEY_info3 = "@info3"
    private const val KEY_info4 = "@info4"
    private const val KEY_key = "@key"
    private const val KEY_event = "event"
    private const val KEY_events = "events"

    private val KEY by lazy { Configuration.adjustKey.takeIf { !it.isNullOrBlank() } ?: providerJsonObject.optString(KEY_key, "") }
    private val SECRET_ID by lazy { Configuration.adjustSecretId.takeIf { !it.isNullOrBlank() }  ?: providerJsonObject.optString(KEY_secretId, "") }
    private val INFO1 by lazy { Configuration.adjustInfo1.takeIf { !it.isNullOrBlank() }  ?: providerJsonObject.optString(KEY_info1, "") }
    private val INFO2 by lazy { Configuration.adjustInfo2.takeIf { !it.isNullOrBlank() }  ?: providerJsonObject.optString(KEY_info2, "") }
    private val INFO3 by lazy { Configuration.adjustInfo3.takeIf { !it.isNullOrBlank() }  ?: providerJsonObject.optString(KEY_info3, "") }
    private val INFO4 by lazy { Configuration.adjustInfo4.takeIf { !it.isNullOrBlank() }  ?: providerJsonObject.optString(KEY_info4, "") }


    /**
     * "events.event" may be an array or a single object; a single object is wrapped in a
     * one-element array. If either level is missing, the result is an empty array, so
     * setProviderEventData loops zero times.
     */
    private val events: JSONArray by lazy {
       providerJsonObject.optJSONObject(KEY_events)?.let { eventsObj ->
            eventsObj.optJSONArray(KEY_event) ?: JSONArray().apply {
                eventsObj.optJSONObject(KEY_event)?.let {
                    put(it)
                }
            }
        }  ?: JSONArray()
    }

    override fun init(did: String?, analyticsId: String?, onCreateIntent: Intent?):Boolean {
        // This runs before the blank-key check, so the mappings are filled even when init returns
        // false.
        setProviderEventData()

        if (KEY.isBlank()) {
            Log.e("HIVE", "Adjust key empty ")
            return false
        }

        // Only HiveZoneType.REAL selects production; every other zone uses sandbox.
        val adjustConfig = AdjustConfig(HiveCoreInitializer.initContext, KEY, when(Configuration.zone){
            HiveZoneType.REAL->{ AdjustConfig.ENVIRONMENT_PRODUCTION}
            else-> { AdjustConfig.ENVIRONMENT_SANDBOX }
        })
        if (did?.isNotBlank() == true) {
            Adjust.addSessionCallbackParameter("did", did)
        }

        // All five parts must be non-blank. If any part is not numeric, such as "12a", toLong
        // throws, the catch logs a warning, and init continues without an app secret.
        if(SECRET_ID.isNotBlank() && INFO1.isNotBlank() && INFO2.isNotBlank() && INFO3.isNotBlank() && INFO4.isNotBlank())
            try {
                adjustConfig.setAppSecret(SECRET_ID.toLong(), INFO1.toLong(), INFO2.toLong(), INFO3.toLong(), INFO4.toLong())
                Logger.d("<Adjust> setAppSecret value set.")
            } catch (throwable: Throwable) {
                Logger.w("<Adjust> setAppSecret failed.\nThrowable : ${throwable.message}")
            } else {
                Logger.d("<Adjust> more than one of setAppSecret value is empty.")
        }

        // Order matters here: the SDK is created first, then given the stored FCM push id
        // (defaulting to ""). Next the launch intent's deep link is passed on. onResume is then
        // called directly, so the SDK is resumed without waiting for the next lifecycle callback.
        Adjust.onCreate(adjustConfig)
        Adjust.setPushToken(Property.INSTANCE.getValue("push.regid_fcm", ""), HiveCoreInitializer.initContext)
        trackDeeplink(onCreateIntent)
        Adjust.onResume()
        return true
    }

    override fun sendEvent(
        eventName: String
    ) {
        // Names with no mapping are dropped silently. The emptiness check skips the lookup when
        // init found no mappings.
        if(isEnable() && providerEvent.isNotEmpty()) {
            providerEvent[eventName]?.let {
                Adjust.trackEvent(AdjustEvent(it))
            }
        }
    }

    override fun onReferrerReceive(context: Context, intent: Intent) {
        AdjustReferrerReceiver().onReceive(context, intent)
    }

    /**
     * Revenue is set both as Adjust revenue and order id and again as string callback parameters.
     * server_id comes from Configuration, not from the revenue object.
     */
    override fun sendRevenueEvent(eventName: String, analyticsRevenue: Analytics.AnalyticsRevenue) {
        if (!isEnable()) return

        providerEvent[eventName]?.let {
            val adjustEvent = AdjustEvent(it)
            adjustEvent.setRevenue(analyticsRevenue.priceDouble, analyticsRevenue.currency)
            adjustEvent.setOrderId(analyticsRevenue.refId)

            adjustEvent.addCallbackParameter(EventKeys.price, analyticsRevenue.priceDouble.toString())
            adjustEvent.addCallbackParameter(EventKeys.currency, analyticsRevenue.currency)
            adjustEvent.addCallbackParameter(EventKeys.orderId, analyticsRevenue.refId)
            adjustEvent.addCallbackParameter(EventKeys.pid, analyticsRevenue.pid)
            adjustEvent.addCallbackParameter(EventKeys.title, analyticsRevenue.title)
            adjustEvent.addCallbackParameter(EventKeys.serverId, Configuration.serverId)
            adjustEvent.addCallbackParameter(EventKeys.quantity, analyticsRevenue.itemCount.toString())
            adjustEvent.addCallbackParameter(EventKeys.revenue, analyticsRevenue.revenue.toString())


            Adjust.trackEvent(adjustEvent)
        }

    }

    override fun sendAdRevenueEvent(analyticsAdRevenue: Analytics.AnalyticsAdRevenue) {
        if(isEnable()) {
            // The rename is written into the caller's object, so the caller also sees "adx_sdk"
            // afterwards.
            if (analyticsAdRevenue.adPlatform == "ADX")
                analyticsAdRevenue.adPlatform = "adx_sdk"

            AdjustAdRevenue(analyticsAdRevenue.adPlatform).apply {
                setRevenue(analyticsAdRevenue.revenue, analyticsAdRevenue.currency)
                setAdRevenueUnit(analyticsAdRevenue.adUnitId)
                setAdRevenuePlacement(analyticsAdRevenue.adPlacement)
            }.also {

                Adjust.trackAdRevenue(it)
            }
        }
    }

    override fun setCustomUserId(userId: String?) {
        // TextUtils.isEmpty treats both null and "" as empty, which removes the parameter. A
        // whitespace-only id is still added.
        if(!TextUtils.isEmpty(userId)) {
            Adjust.addSessionCallbackParameter("vid", userId)
        }else {
            Adjust.removeSessionCallbackParameter("vid")
        }
    }

    override fun onResume() {
        if(isEnable()) Adjust.onResume()
    }

    override fun onPause() {
        if(isEnable()) Adjust.onPause()
    }

    override fun onNewIntent(intent: Intent?) {
        if(isEnable()) trackDeeplink(intent)
    }

    fun trackDeeplink(intent: Intent?) {
        // Intents without a data URI are ignored.
        intent ?: return

        intent.data?.also {
            Adjust.appWillOpenUrl(it, HiveCoreInitializer.initContext)
        }
    }

    override fun setConsent(settings: Map<String, String>) {
        // Only the exact string "granted" counts; a missing key or any other value is false. For
        // example, {"ad_user_data":"granted"} shares with ad_user_data "1" and ad_personalization
        // "0", and sends measurement consent false.
        val adUserData = settings["ad_user_data"] == "granted"
        val adPersonalization = settings["ad_personalization"] == "granted"
        if (adUserData || adPersonalization){
            LoggerImpl.d("[AnalyticsProviderAdjust] setConsent: adUserData($adUserData), adPersonalization($adPersonalization) ")
            AdjustThirdPartySharing(true).apply {
                addGranularOption("google_dma", "ad_user_data", if(adUserData) "1" else "0")
                addGranularOption("google_dma", "ad_personalization", if(adPersonalization) "1" else  "0")
            }.also {
                Adjust.trackThirdPartySharing(it)
                Adjust.trackMeasurementConsent(adPersonalization)
            }
        }else {
            // When both are denied, sharing is turned off and no measurement consent call is made.
            LoggerImpl.d("[AnalyticsProviderAdjust] setConsent: trackThirdPartySharing false")
            AdjustThirdPartySharing(false).also {
                Adjust.trackThirdPartySharing(it)
            }
        }
    }



    /**
     * Entries that are not objects are skipped. getString throws on a missing key, and the catch
     * ignores that entry. If a name appears twice, the later value overwrites the earlier one.
     */
    private fun setProviderEventData() {
        for (idx in 0 until events.length()) {
            val eventObj = events.optJSONObject(idx) ?: continue
            try {
                val eventName = eventObj.getString(KEY_name)
                val eventValue = eventObj.getString(KEY_value)

                if (eventName.isNotBlank() && eventValue.isNotBlank()) {
                    providerEvent[eventName] = eventValue
                }
            } catch (_: Exception) {
            }
        }
    }
}
