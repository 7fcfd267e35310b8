/*
 * Lets a module hand out its analytics provider adapter.
 */
package com.galvivo.analytics

import com.galvivo.analytics.provider.AnalyticsProviderAdapter

interface AnalyticsModule {
    fun getProviderModuleInstance(): AnalyticsProviderAdapter
}
