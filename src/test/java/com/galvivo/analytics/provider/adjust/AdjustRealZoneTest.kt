/*
 * Starts in the REAL zone with only the section's key and secret fields, one of which is not a
 * number. The test expects the provider enabled, a setAppSecret failure logged, and a production
 * session using the section key.
 */
package com.galvivo.analytics.provider.adjust

import com.galvivo.core.Configuration
import com.galvivo.core.configuration.HiveZoneType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdjustRealZoneTest {

    @Test
    fun initUsesTheSectionKeyAndProductionAndGoesOnWithoutABadSecret() {
        Configuration.zone = HiveZoneType.REAL
        val provider = TestHost.start("""{"@key":"sectionKey12","@secretId":"1","@info1":"2","@info2":"x","@info3":"4","@info4":"5"}""")
        assertTrue(provider.isEnable())
        TestHost.await("setAppSecret failed")
        TestHost.await("Path: /session", "app_token sectionKey12", "environment production")
    }
}
