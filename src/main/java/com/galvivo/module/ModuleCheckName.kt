/*
 * Key names of the map that getVersionInfo returns, as the tests show.
 */
package com.galvivo.module

object ModuleCheckName {
    const val hive_Analytics_Adjust = "hive_Analytics_Adjust"
    const val adjust_Sdk = "adjust_Sdk"
}
