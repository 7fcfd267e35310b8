/*
 * Checks that a blank Adjust key makes init fail and leaves the provider disabled. The section's
 * event mapping, given as one object instead of a list, is still read.
 */
package com.galvivo.analytics.provider.adjust

import com.galvivo.core.Configuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdjustBlankKeyTest {

    @Test
    fun initFailsOnABlankKeyYetFillsTheMappingOfOneEventObject() {
        Configuration.adjustKey = " "
        val provider = TestHost.start("""{"events":{"event":{"@name":"login","@value":"tokLogin"}}}""")
        assertFalse(provider.isEnable())
        assertEquals(mapOf("login" to "tokLogin"), provider.providerEvent)
    }
}
