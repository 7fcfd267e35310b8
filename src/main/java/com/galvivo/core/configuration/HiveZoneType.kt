/*
 * The server zone. Configuration starts in SANDBOX, and tests pair REAL with production.
 */
package com.galvivo.core.configuration

enum class HiveZoneType { SANDBOX, REAL }
