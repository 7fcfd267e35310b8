/*
 * Global settings the app sets before analytics init. Every key starts null, and zone starts as
 * SANDBOX.
 */
package com.galvivo.core

import com.galvivo.core.configuration.HiveZoneType

/** Settings the app sets at run time. */
object Configuration {
    var adjustKey: String? = null
    var adjustSecretId: String? = null
    var adjustInfo1: String? = null
    var adjustInfo2: String? = null
    var adjustInfo3: String? = null
    var adjustInfo4: String? = null
    var zone = HiveZoneType.SANDBOX
    var serverId: String? = null
}
