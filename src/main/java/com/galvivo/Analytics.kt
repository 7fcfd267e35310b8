/*
 * Data a caller fills to report purchase revenue or ad revenue to analytics providers.
 */
package com.galvivo

class Analytics {

    class AnalyticsRevenue(
        val pid: String,
        val title: String,
        val priceDouble: Double,
        val currency: String,
        val refId: String,
        val itemCount: Int,
        val revenue: Double
    )

    /**
     * Tests expect the Adjust provider to rewrite an adPlatform of ADX to adx_sdk in place.
     */
    class AnalyticsAdRevenue(
        var adPlatform: String,
        val revenue: Double,
        val currency: String,
        val adUnitId: String,
        val adPlacement: String
    )
}
